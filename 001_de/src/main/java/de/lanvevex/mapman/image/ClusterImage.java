/*
 * Renders a set of value series as a line chart of fixed pixel size, and adds mean and
 * standard-deviation lines when there are at least three series. setPlotLines collects the series
 * and their value bounds, rescale turns every value into pixel coordinates held as PolyLine
 * objects, and draw paints them. Opaque images are painted through a cached RGB image that is only
 * patched when the selection changes, while transparent images are painted directly. min and max
 * form the vertical scale shared by rescale, drawScale and the labels. setMin and setMax only
 * store a bound, so rescale must follow before drawing or hit testing, and getHit maps a pixel
 * back to the series drawn there.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.util.CompactNumberFormat;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

public class ClusterImage {
    /**
     * Holds the last full drawing for opaque images; invalidateCache forces a full redraw on the
     * next draw and is set by every rescale.
     */
    private BufferedImage cachedView =  null;
    private   boolean invalidateCache = true;
    private static final boolean HIGH_QUALITY = true;
    private static final CompactNumberFormat numberFormatter = new CompactNumberFormat(3);
    private static final Color scbgColor = Color.WHITE;
    private static final Color scColor = Color.BLACK;
    private static final Color dataPointColor = Color.LIGHT_GRAY;
    private static final Color averageColor = Color.RED;
    /**
     * Same RGB as averageColor at half opacity, so what lies under the deviation lines shows
     * through.
     */
    private static final Color stdDevColor = new Color(
        averageColor.getColorComponents(new float[3])[0],
        averageColor.getColorComponents(new float[3])[1],
        averageColor.getColorComponents(new float[3])[2],
        0.5f
    );
    /**
     * Dashed one-pixel stroke, 8 on, 3 off, 2 on, 3 off, used for the vertical grid lines at the
     * interior sample positions.
     */
    private final Stroke dataPointStroke = new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1,new float[]{8,3,2,3},0);
    private final Stroke dataStroke = new BasicStroke((float)0.5);
    private final Stroke selectStroke = new BasicStroke(1);
    /**
     * The input series, followed by the three statistics lines when there were at least three
     * inputs; polyLines holds one pixel polyline per entry, in the same order until drawNow sorts
     * it.
     */
    private PlotLine[] plotLine;
    private float dataMin = Float.MAX_VALUE;
    private float dataMax = -Float.MAX_VALUE;
    private float min = Float.MAX_VALUE;
    private float max = -Float.MAX_VALUE;
    private java.awt.Dimension dim;
    private PolyLine[] polyLines;
    /**
     * The polylines drawn as selected in the last paint, compared with the current selection flags
     * to decide whether the cached image needs a selection redraw.
     */
    private Vector<PolyLine> selectedLines = new Vector();
    private Insets insets = new Insets(0, 0, 0, 0);
    /**
     * range is max minus min as a magnitude, factor the pixels per value unit, step the horizontal
     * pixel distance between samples, and length the sample count of the first series.
     */
    private float range;
    private float factor;
    private float step;
    private int length;
    private String label;
    private boolean transparent;

    /**
     * setPlotLines calls rescale, which reads dim and insets, so dim must be assigned before it.
     */
    public ClusterImage(PlotLine[] plotLines, java.awt.Dimension dim, String label, boolean transparent) {
        this.dim = dim;
        this.label = label;
        setPlotLines(plotLines);
        this.transparent = transparent;
    }

    public String getLabel() {
        return this.label;
    }
    public void invalidate() {
        invalidateCache = true;
    }

    /**
     * With four input series the array grows to seven, with the mean at index 4 and the positive
     * and negative deviation lines at 5 and 6; fewer than three inputs are kept without
     * statistics.
     */
    public void setPlotLines(PlotLine[] plotLines) {
        selectedLines = new Vector();
        if (plotLines.length < 3) {
            plotLine = plotLines;
        } else {
            PlotLineStat plotLineStat;
            plotLine = new PlotLine[plotLines.length + 3];
            System.arraycopy(plotLines, 0, plotLine, 0, plotLines.length);
            plotLineStat = new PlotLineStat(plotLines);
            plotLineStat.getMeanLine().setColor(averageColor);
            plotLineStat.getStdDevPos().setColor(stdDevColor);
            plotLineStat.getStdDevNeg().setColor(stdDevColor);
            plotLine[plotLine.length - 3] = plotLineStat.getMeanLine();
            plotLine[plotLine.length - 2] = plotLineStat.getStdDevPos();
            plotLine[plotLine.length - 1] = plotLineStat.getStdDevNeg();
        }
        // No input series gives a default scale of -1 to 1; otherwise the bounds span every value
        // of every line, the statistics lines included.
        if (plotLines.length == 0) {
            max = 1;
            min = -1;
        } else {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;

            for (int setIndex = 0; setIndex < plotLine.length; setIndex++) {
                for (int index = 0; index < plotLine[setIndex].getLength(); index++) {
                    float value = plotLine[setIndex].getValue(index);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // dataMin and dataMax keep the data bounds; min and max are the current scale and
        // may be overridden by setMin and setMax. autoScale restores them.
        dataMin = min;
        dataMax = max;
        rescale();
    }

    public PlotLine[] getPlotLines() {
        return plotLine;
    }

    /**
     * Returns the data bound found by setPlotLines, not the scale currently set by setMax.
     */
    public float getMax() {
        return dataMax;
    }

    /**
     * Only stores the scale bound; rescale must run before the new bound affects drawing or hit
     * testing.
     */
    public void setMax(float max) {
        this.max =  max;
    }

    public float getMin() {
        return dataMin;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void autoScale() {
        min = dataMin;
        max = dataMax;
        rescale();
    }

    public void setInsets(final Insets insets) {
        this.insets = insets;
        rescale();
    }

    public Insets getInsets() {
        return this.insets;
    }

    /**
     * Converts every value to pixels: with height 120, no insets, min -2 and max 2, range is 4 and
     * factor 30, so the value 1 lands at y = 120 - 3 * 30 = 30, and higher values get smaller y.
     */
    public void rescale() {
        invalidate();
        polyLines = new PolyLine[plotLine.length];
        range = Math.abs(max - min);
        factor = (dim.height - (insets.bottom + insets.top)) / range;
        // polyLines has already been replaced by an empty array here, so drawing and getHit work
        // on an empty image.
        if (plotLine.length == 0) {
            return;
        }
        length = plotLine[0].getLength();
        // All operands are ints, so step is whole pixels: width 100, no insets, 7 values gives 100
        // / 6 = 16. Every line is laid out using the first line's length; a single value has no
        // step.
        step = length > 1 ? (dim.width - (insets.left + insets.right)) / (length - 1) : 0;
        polyLines = new PolyLine[plotLine.length];

        for(int setIndex = 0; setIndex < plotLine.length; ++setIndex) {
            int[] x = new int[plotLine[setIndex].getLength()];
            int[] y = new int[plotLine[setIndex].getLength()];
            int xpos = 0;
            int polyLineIndex = 0;

            // A NaN value adds no point but still advances xpos, so its neighbours are joined by
            // one straight segment across the gap.
            for(int index = 0; index < plotLine[setIndex].getLength(); ++index) {
                if (!Float.isNaN(plotLine[setIndex].getValue(index))) {
                    if (Float.toString(plotLine[setIndex].getValue(index)).startsWith("N")) {
                        System.out.println(Float.toString(plotLine[setIndex].getValue(index)));
                    }

                    y[polyLineIndex] = dim.height - insets.bottom - (int)((plotLine[setIndex].getValue(index) - min) * factor);
                    x[polyLineIndex] = xpos + insets.left;
                    ++polyLineIndex;
                }

                xpos = (int)(xpos + step);
            }

            // The arrays are trimmed to the number of points actually kept, so PolyLine.draw and
            // onLine see no unused trailing zeros.
            if (polyLineIndex == 0) {
                x = new int[0];
                y = new int[0];
            } else if (x.length != polyLineIndex) {
                int[] tempX = new int[polyLineIndex];
                int[] tempY = new int[polyLineIndex];
                System.arraycopy(x, 0, tempX, 0, polyLineIndex);
                System.arraycopy(y, 0, tempY, 0, polyLineIndex);
                x = tempX;
                y = tempY;
            }

            polyLines[setIndex] = new PolyLine(x, y, plotLine[setIndex]);
        }

    }

    /**
     * The new dimension is kept by reference; an equal size skips rescale, so the cached image
     * survives.
     */
    public void setSize(java.awt.Dimension dim) {
        if (this.dim.width == dim.width &&
                this.dim.height == dim.height) {
            return;
        }
        this.dim = dim;
        rescale();
    }

    public java.awt.Dimension getSize() {
        return dim;
    }

    /**
     * Returns the series of the first polyline that onLine accepts, so where lines overlap the
     * result follows the current order of polyLines, which drawNow sorts by descending hierarchy;
     * returns null when nothing is hit.
     */
    public PlotLine getHit(Point p) {
        for(PolyLine polyLine : polyLines) {
            if (polyLine.onLine(p))
                return polyLine.plotLine;
        }

        return null;
    }
    
    
    /**
     * Transparent images are painted straight onto the target every time. Opaque ones go through
     * cachedView, which is fully rebuilt after invalidation and otherwise only patched when the
     * selection flags changed since the last paint; the cache is drawn at the target's origin with
     * no extra transform.
     */
    public synchronized void draw(Graphics2D graphics, boolean selected) {
        // check if image should be produced non-transparent for caching
        if (transparent)
            drawNow(graphics, selected);
        else {
            // check if cache exists and has to be redrawn
            if (invalidateCache || cachedView == null) {
                cachedView = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
                drawNow(cachedView.createGraphics(), selected);
                invalidateCache = false;
            } else {
                // check if selection has changed
                if (checkSelectionChanged()) {
                    redrawSelection(cachedView.createGraphics(), selected);
                }
            }
            // draw cache
            graphics.drawRenderedImage(cachedView, new AffineTransform());
        }
    }

    /**
     * Returns true when a line drawn as selected is no longer flagged, or when a flagged line was
     * not drawn as selected; PolyLine does not override equals, so membership is tested by
     * identity.
     */
    private boolean checkSelectionChanged() {
        int count = 0;
        // check for previous selection
        for (PolyLine pl : selectedLines) {
            count++;
            if (!pl.plotLine.getSelected()) {
                return true;
            }
        }
        // check for new selection
        for(PolyLine polyLine : polyLines) {
            if (polyLine.plotLine.getSelected()) {
                boolean contains = false;
                for(PolyLine selectedLine : selectedLines) {
                    if (polyLine.equals(selectedLine)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains)
                    return true;
            }
        }
        return false;
    }

    /**
     * When more than half of all lines were selected, for example 6 of 10 since 10 < 12, the whole
     * image is redrawn instead.
     */
    private void redrawSelection(Graphics2D graphics, boolean selected) {
        // if  there are too many selection changes
        if (plotLine.length < selectedLines.size() * 2) {
            drawNow(graphics, selected);
            return;
        }
        // clear selected lines
        for (PolyLine pl : selectedLines) {
            graphics.setColor(pl.plotLine.getColor());
            Stroke oldStroke = graphics.getStroke();
            graphics.setStroke(selectStroke);
            pl.draw(graphics);
            graphics.setStroke(oldStroke);
        }
        selectedLines.removeAllElements();
        for (PolyLine pl : polyLines) {
            if (pl.plotLine.getSelected()) {
                selectedLines.add(pl);
            }
            // ExtraPlotLine lines are repainted on top as well, with the thin data stroke, so they
            // stay visible above the selection.
            if (pl.plotLine.getSelected()  || pl.plotLine instanceof ExtraPlotLine) {
                graphics.setColor(pl.plotLine.getColor());
                Stroke oldStroke = graphics.getStroke();
                graphics.setStroke(pl.plotLine instanceof ExtraPlotLine ? dataStroke : selectStroke);
                pl.draw(graphics);
                graphics.setStroke(oldStroke);
            }
        }
    }

    /**
     * A transparent image that is not selected gets a half-opaque white background so that content
     * under it shows through; the composite is restored before anything else is drawn.
     */
    private void drawNow(Graphics2D graphics, boolean selected) {
        Composite oldComposite = graphics.getComposite();
        if (transparent && !selected)
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        graphics.setColor(scbgColor);
        graphics.fillRect(0, 0, dim.width, dim.height);
        if (transparent && !selected)
            graphics.setComposite(oldComposite);

        drawScale(graphics);
        graphics.setStroke(dataStroke);
        if (HIGH_QUALITY)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // sort lines by descending hierarchy before drawing
        Arrays.sort(polyLines);
        // selectedLines is rebuilt during the paint so that it matches exactly what was drawn as
        // selected.
        selectedLines.removeAllElements();
        // draw lines
        for(PolyLine pl : polyLines) {
            if (pl.plotLine.getSelected()) {
                selectedLines.add(pl);
            }
            graphics.setColor(pl.plotLine.getColor());
            if (pl.plotLine.getSelected()) {
                Stroke oldStroke = graphics.getStroke();
                graphics.setStroke(selectStroke);
                pl.draw(graphics);
                graphics.setStroke(oldStroke);
            } else
                pl.draw(graphics);
        }

        // Font size grows with height and is capped at 12: height 40 gives ceil(5.0) = 5, and
        // height 120 gives 15, which is capped to 12.
        float fontSize = (float)Math.ceil(10.0 * dim.getHeight() / 80.0);
        if (fontSize > 12.0F)
            fontSize = 12.0F;
        graphics.setFont(graphics.getFont().deriveFont(fontSize));
        int fontHeight = graphics.getFontMetrics().getAscent();
        graphics.setColor(scColor);
        // draw label if given
        if (label != null && !label.equals("")) {
            int fontWidth = graphics.getFontMetrics().stringWidth(label);
            // Right-aligned at the right inset, with its baseline one ascent above the top inset.
            graphics.drawString(label, dim.width - (fontWidth + insets.right), insets.top - fontHeight);
        }
        // draw scale bounds
        graphics.drawString(numberFormatter.format(max), insets.left + 2, insets.top + fontHeight);
        graphics.drawString(numberFormatter.format(min), insets.left + 2, dim.height - insets.bottom);
    }
    
    private void drawScale(Graphics2D graphics) {
        Stroke oldStroke = graphics.getStroke();
        graphics.setColor(scColor);
        // y axis
        graphics.drawLine(insets.left-(insets.left > 0 ? 1 : 0), insets.top, insets.left - (insets.left > 0 ? 1 : 0), dim.height - insets.bottom);
        // x axis
        if (min < 0 && max > 0) {
            int zeroLine = dim.height - insets.bottom - (int)((0 - min) * factor);
            graphics.drawLine(insets.left, zeroLine, dim.width - insets.right, zeroLine);
        }
        // data points
        if (dim.width > 40 && polyLines.length > 0 && polyLines[0].x.length > 0) {
            graphics.setStroke(dataPointStroke);
            graphics.setColor(dataPointColor);
            for(int i = 1; i < polyLines[0].x.length - 1; i++) {
                int x = polyLines[0].x[i];
                graphics.drawLine(x, insets.top, x, dim.height - insets.bottom);
            }
        }
        graphics.setStroke(oldStroke);
    }

}
