package de.lanvevex.mapman.gui;

/**
 * Something drawn with a scaling (the value shown at the ends of the colour or plot range) that the
 * user may change, and that may offer to scale itself to its data.
 */
public interface Scalable {
    void setScaling(float scaling);

    float getScaling();

    boolean allowsAutoScaling();

    boolean isAutoScales();

    void setAutoScales(boolean autoScales);
}
