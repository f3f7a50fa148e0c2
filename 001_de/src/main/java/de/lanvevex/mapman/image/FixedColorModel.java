package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * The predefined colour models: a colour for -1, one for 0 and one for +1, blended linearly in
 * between. Models numbered 8 and up have a dark middle colour.
 */
public enum FixedColorModel implements ColorModel {
    BlueRed(0, Color.BLUE, Color.WHITE, Color.RED),
    RedBlue(1, Color.RED, Color.WHITE, Color.BLUE),
    GreenRed(2, Color.GREEN, Color.WHITE, Color.RED),
    RedGreen(3, Color.RED, Color.WHITE, Color.GREEN),
    GreenBlackRed(8, Color.GREEN, Color.BLACK, Color.RED);

    private final int no;
    private final Color low;
    private final Color middle;
    private final Color high;

    FixedColorModel(int no, Color low, Color middle, Color high) {
        this.no = no;
        this.low = low;
        this.middle = middle;
        this.high = high;
    }

    /**
     * the number under which the model is saved
     */
    public int no() {
        return no;
    }

    /**
     * the model saved under the given number
     */
    public static FixedColorModel getByNo(int no) {
        for (FixedColorModel model : values()) {
            if (model.no == no) {
                return model;
            }
        }
        throw new IllegalArgumentException("No colour model number " + no);
    }

    public Color calcColor(float value) {
        if (Float.isNaN(value)) {
            return middle;
        }
        float v = Math.max(-1f, Math.min(1f, value));
        Color end = v < 0 ? low : high;
        float f = Math.abs(v);
        return new Color(
                Math.round(middle.getRed() + (end.getRed() - middle.getRed()) * f),
                Math.round(middle.getGreen() + (end.getGreen() - middle.getGreen()) * f),
                Math.round(middle.getBlue() + (end.getBlue() - middle.getBlue()) * f));
    }
}
