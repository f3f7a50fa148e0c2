/*
 * Builds a plot line from a mapped data point set and keeps the set, so a line picked in a plot
 * can be traced back to the data behind it.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SourceDataPoint;

/**
 * The plot line of one bin item: its values across the data sets.
 */
public class DataPlotLine extends PlotLine {
    private MappedDataPointSet mappedDataPointSet;

    public DataPlotLine(MappedDataPointSet mappedDataPointSet) {
        super(values(mappedDataPointSet.getSourceDataPoints()));
        this.mappedDataPointSet = mappedDataPointSet;
    }

    /**
     * Copies each point's value in order, so index i of the line is source point i; a NaN passes
     * through as a missing value.
     */
    private static float[] values(SourceDataPoint[] points) {
        float[] values = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            values[i] = points[i].getValue();
        }
        return values;
    }

    public MappedDataPointSet getMappedDataPointSet() {
        return mappedDataPointSet;
    }
}
