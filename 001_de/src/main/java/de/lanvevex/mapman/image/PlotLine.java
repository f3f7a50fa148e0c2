package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * One line of values in a cluster plot, with its colour, selection and drawing order. NaN values
 * are missing. Lines of higher hierarchy are drawn first, that is underneath; a selected line has
 * the lowest hierarchy and its own colour, so it shows on top.
 */
public class PlotLine {
    public static final Color DEFAULT_COLOR = Color.DARK_GRAY;
    public static final Color SELECTED_COLOR = Color.BLUE;

    protected float[] values;
    private Color color = DEFAULT_COLOR;
    private boolean selected = false;

    public PlotLine(float[] values) {
        this.values = values;
    }

    public int getLength() {
        return values.length;
    }

    /**
     * @return the value at index, NaN when missing
     */
    public float getValue(int index) {
        return values[index];
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the selection colour for a selected line, else the line's colour
     */
    public Color getColor() {
        return selected ? SELECTED_COLOR : color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @return 0 for a selected line, else 1
     */
    public int getHierarchy() {
        return selected ? 0 : 1;
    }
}
