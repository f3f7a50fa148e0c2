package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.SourceDataPoint;

import java.awt.Color;

/**
 * A data point with the colour its value gets: the value divided by the scaling, through the
 * colour model; a missing value (NaN) is grey.
 */
public class ColouredDataPoint {
    public static final Color MISSING_COLOR = Color.GRAY;

    private final Color color;

    /**
     * @param number the number of the point among those drawn for its area, counted from 1; it
     *               does not change the colour
     */
    public ColouredDataPoint(SourceDataPoint dataPoint, float scaling, ColorModel model, int number) {
        this.color = Float.isNaN(dataPoint.getValue()) ? MISSING_COLOR : model.calcColor(dataPoint.getValue() / scaling);
    }

    public Color getColor() {
        return color;
    }
}
