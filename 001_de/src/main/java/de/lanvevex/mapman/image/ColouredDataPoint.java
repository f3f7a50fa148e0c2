package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.SourceDataPoint;

import java.awt.Color;

/**
 * A data point with the colour its value gets: the value divided by the scaling, through the
 * colour model; a missing value (NaN) is grey.
 */
public class ColouredDataPoint {
    public static final Color MISSING_COLOR = Color.GRAY;

    private final SourceDataPoint dataPoint;
    private final Color color;
    private final int number;

    /**
     * @param number the number of the point among those drawn for its area, counted from 1
     */
    public ColouredDataPoint(SourceDataPoint dataPoint, float scaling, ColorModel model, int number) {
        this.dataPoint = dataPoint;
        this.number = number;
        this.color = Float.isNaN(dataPoint.getValue()) ? MISSING_COLOR : model.calcColor(dataPoint.getValue() / scaling);
    }

    public SourceDataPoint getDataPoint() {
        return dataPoint;
    }

    public int getNumber() {
        return number;
    }

    public Color getColor() {
        return color;
    }
}
