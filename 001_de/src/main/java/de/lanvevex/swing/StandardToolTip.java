package de.lanvevex.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * Tooltip content showing the tip as label text, which may be HTML.
 */
public class StandardToolTip extends InterActiveToolTipComponent<String> {

    private final JLabel label = new JLabel();

    public StandardToolTip() {
        super.setLayout(new BorderLayout());
        super.add(this.label, BorderLayout.CENTER);
    }

    @Override
    protected void displayTip(final String tip) {
        this.label.setText(tip);
    }
}
