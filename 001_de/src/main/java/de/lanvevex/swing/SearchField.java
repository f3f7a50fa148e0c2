package de.lanvevex.swing;

import javax.swing.JTextField;

/**
 * A text field for a search term; its action listeners are told when Enter is pressed.
 */
public class SearchField extends JTextField {

    public SearchField() {
        super(12);
        super.setMaximumSize(super.getPreferredSize());
    }

    /**
     * @return the search term as typed
     */
    public String getValue() {
        return super.getText();
    }
}
