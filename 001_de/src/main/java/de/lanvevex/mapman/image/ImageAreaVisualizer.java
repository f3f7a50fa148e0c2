package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the data of one annotated area at the area's position, and answers for mouse positions on
 * it. Every method accepts a null provider (no data mapped yet).
 */
public abstract class ImageAreaVisualizer {
    protected float scaling;
    protected ColorModel model;

    public ImageAreaVisualizer(float scaling, ColorModel model) {
        this.scaling = scaling;
        this.model = model;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public void setModel(ColorModel model) {
        this.model = model;
    }

    /**
     * the data points of an area, an empty array when there are none or no data is mapped
     */
    protected static MappedDataPoint[] dataPoints(MappedDataProvider mappedDataProvider, AnnotatedImageArea area) {
        MappedDataPoint[] points = mappedDataProvider == null ? null : mappedDataProvider.getMappedDataPoints(area.getIdentifier(), area.getDataType());
        return points == null ? new MappedDataPoint[0] : points;
    }

    /**
     * the colour of a value, grey when missing
     */
    protected Color color(float value) {
        return Float.isNaN(value) ? ColouredDataPoint.MISSING_COLOR : model.calcColor(value / scaling);
    }

    public abstract boolean contains(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);

    public abstract void draw(Graphics g, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace, Color bgcolor, boolean selected, boolean selectionEnabled);

    /**
     * tooltip text in HTML for the position, or null
     */
    public abstract String getHtmlByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);

    /**
     * plain text about the position, or null
     */
    public abstract String getInfoByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);

    /**
     * the identifier of the data point at the position, or null
     */
    public abstract String getIdByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);

    /**
     * a web address for the position, or null
     */
    public abstract String getLinkOutByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);

    public abstract InfoLocation[] getInfoLocations(MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace);
}
