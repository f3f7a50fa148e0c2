/*
 * Draws and describes an area as a histogram. draw, getInfoByCoordinates and getInfoLocations each
 * fetch the area's points anew through dataPoints and count them with counts and classOf. They
 * place bars with bounds and barWidth, and lower gives the class edges used for colours and
 * labels. Nothing is cached, so a new scaling set through setScaling shows at the next call.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A histogram of the area's values: CLASSES bars over -scaling..+scaling (values beyond fall into
 * the outer bars, missing values are left out), each bar in the colour of its class middle and as
 * high as its share of the values. The histogram is datasize/2 pixels a bar wide and 2 * datasize
 * pixels high.
 */
public class HistogramVisualizer extends ImageAreaVisualizer {
    private static final int CLASSES = 8;

    public HistogramVisualizer(float scaling, FixedColorModel model) {
        super(scaling, model);
    }

    /**
     * Never below 2 pixels: datasize 10 gives 5, datasize 3 gives 2 instead of 1.
     */
    private static int barWidth(int datasize) {
        return Math.max(2, datasize / 2);
    }

    private static Rectangle bounds(AnnotatedImageArea area, int datasize) {
        return new Rectangle(area.x, area.y, CLASSES * barWidth(datasize), 2 * datasize);
    }

    private int[] counts(MappedDataPoint[] points) {
        int[] counts = new int[CLASSES];
        for (MappedDataPoint point : points) {
            if (!Float.isNaN(point.getValue())) {
                counts[classOf(point.getValue())]++;
            }
        }
        return counts;
    }

    private int classOf(float value) {
        // Maps -scaling..+scaling onto 0..CLASSES and clamps, which puts out-of-range values into
        // the outer bars. With scaling 2, value 0.6 gives floor(2.6 / 4 * 8) = 5, value 2 gives 8
        // and is clamped to 7, and -5 gives -6 and becomes 0.
        int c = (int) Math.floor((value + scaling) / (2 * scaling) * CLASSES);
        return Math.max(0, Math.min(CLASSES - 1, c));
    }

    private float lower(int c) {
        // Lower edge of class c; lower(c + 1) is its upper edge and lower(CLASSES) is +scaling.
        // With scaling 2, lower(5) = -2 + 5 * 2 * 2 / 8 = 0.5.
        return -scaling + c * 2 * scaling / CLASSES;
    }

    private int classAt(int x, AnnotatedImageArea area, int datasize) {
        // Expects x inside bounds, which getInfoByCoordinates ensures by calling contains first;
        // there it gives 0..CLASSES-1.
        return (x - area.x) / barWidth(datasize);
    }

    public boolean contains(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        // The hit area is the whole histogram rectangle, including the empty space above bars and
        // classes with no values.
        return bounds(annotatedImageArea, datasize).contains(x, y);
    }

    public void draw(Graphics g, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace, Color bgcolor, boolean selected, boolean selectionEnabled) {
        Rectangle r = bounds(annotatedImageArea, datasize);
        int[] counts = counts(dataPoints(mappedDataProvider, annotatedImageArea));
        // Total of the counted values only, so NaN points do not lower any bar; bars are drawn
        // only for non-zero counts, so total is above 0 wherever it divides.
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        g.setColor(bgcolor);
        g.fillRect(r.x, r.y, r.width, r.height);
        int bar = barWidth(datasize);
        for (int c = 0; c < CLASSES; c++) {
            if (counts[c] > 0) {
                // Integer division would round a small share down to 0, so a non-empty class gets
                // at least 1 pixel. With height 20 and 1 value of 40, 20 * 1 / 40 = 0 becomes 1.
                int height = Math.max(1, r.height * counts[c] / total);
                // Colour of the class middle, the lower edge plus half the class width; with
                // scaling 2, class 5 is coloured as 0.75.
                g.setColor(color(lower(c) + scaling / CLASSES));
                g.fillRect(r.x + c * bar, r.y + r.height - height, bar, height);
            }
        }
        g.setColor(selected ? Color.BLACK : Color.DARK_GRAY);
        // Width and height minus 1 keep the frame inside the filled rectangle.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    public String getHtmlByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        String info = getInfoByCoordinates(x, y, mappedDataProvider, annotatedImageArea, datasize, dataspace);
        return info == null ? null : "<html>" + info + "</html>";
    }

    public String getInfoByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        if (!contains(x, y, mappedDataProvider, annotatedImageArea, datasize, dataspace)) {
            return null;
        }
        int c = classAt(x, annotatedImageArea, datasize);
        // Counts are recomputed on each call, so the text matches the bar drawn from the same
        // data.
        int[] counts = counts(dataPoints(mappedDataProvider, annotatedImageArea));
        return annotatedImageArea.getIdentifier() + ": " + counts[c] + " values from " + lower(c) + " to " + lower(c + 1);
    }

    public String getIdByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        // Bars stand for many points, so no single identifier is returned.
        return null;
    }

    public String getLinkOutByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        return null;
    }

    public InfoLocation[] getInfoLocations(MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        Rectangle r = bounds(annotatedImageArea, datasize);
        int[] counts = counts(dataPoints(mappedDataProvider, annotatedImageArea));
        // One location per class, empty classes included, each with an empty identifier and the
        // full histogram height.
        InfoLocation[] locations = new InfoLocation[CLASSES];
        for (int c = 0; c < CLASSES; c++) {
            locations[c] = new InfoLocation(counts[c] + " values from " + lower(c) + " to " + lower(c + 1), "", r.x + c * barWidth(datasize), r.y, barWidth(datasize), r.height);
        }
        return locations;
    }
}
