package de.lanvevex.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A line of small text at the foot of a component.
 */
public class StatusBar extends JLabel {

    public StatusBar(final String text) {
        super(text);
        super.setFont(super.getFont().deriveFont(Font.PLAIN, 10f));
        super.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }
}
