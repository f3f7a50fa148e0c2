package de.lanvevex.swing;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * A solid border whose colour can be changed; the component must be repainted to show it.
 */
public class JColoredBorder extends MatteBorder {

    public JColoredBorder(final int top, final int left, final int bottom, final int right, final Color color) {
        super(top, left, bottom, right, color);
    }

    public void setColor(final Color color) {
        this.color = color;
    }
}
