package de.lanvevex.mapman.image;

/**
 * A plot line computed from other lines (mean, mean plus or minus standard deviation) rather than
 * backed by data.
 */
public class ExtraPlotLine extends PlotLine {
    public ExtraPlotLine(float[] values) {
        super(values);
    }
}
