/*
 * Places each point by its index in a grid whose column count columns derives from the point
 * count; box gives one point's square and bounds the whole grid. draw, the position methods and
 * getInfoLocations each fetch the points anew through dataPoints and find the point under a
 * position by testing every box in indexAt. Layout and hit tests therefore agree as long as they
 * get the same datasize and dataspace. markMode and showSymbols only change drawing.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * One coloured box (or round symbol) per data point of the area, in a square grid starting at the
 * area's position: datasize pixels a box, dataspace pixels between boxes. An area without data
 * shows one empty box. Marked data points (search hits, a marked bin) are framed in
 * AnnotatedImage.MARKED_COLOR (MARK_FRAME) or filled with it (MARK_FILL) while selection is
 * enabled.
 */
public class PointVisualizer extends ImageAreaVisualizer {
    public static final int MARK_FRAME = 0;
    public static final int MARK_FILL = 1;

    /**
     * A value other than MARK_FRAME or MARK_FILL draws marked points like unmarked ones.
     */
    private int markMode;
    private boolean showSymbols = false;

    public PointVisualizer(float scaling, FixedColorModel model, int markMode) {
        super(scaling, model);
        this.markMode = markMode;
    }

    public void setMarkedMode(int markMode) {
        this.markMode = markMode;
    }

    public void setShowSymbols(boolean showSymbols) {
        this.showSymbols = showSymbols;
    }

    private static int columns(int count) {
        // Smallest square grid that fits: 10 points give ceil(3.16) = 4 columns, and 0 points
        // still give 1 column.
        return Math.max(1, (int) Math.ceil(Math.sqrt(count)));
    }

    /**
     * the box of the point with the given index among count points
     */
    private static Rectangle box(AnnotatedImageArea area, int index, int count, int datasize, int dataspace) {
        int columns = columns(count);
        // Indices run left to right, then down. With 10 points, datasize 8 and dataspace 2, index
        // 5 sits in column 1, row 1, at area.x + 10, area.y + 10.
        return new Rectangle(area.x + (index % columns) * (datasize + dataspace), area.y + (index / columns) * (datasize + dataspace), datasize, datasize);
    }

    private static Rectangle bounds(AnnotatedImageArea area, int count, int datasize, int dataspace) {
        int columns = columns(count);
        // Rows are rounded up and are at least 1, so an empty area keeps the size of one box; the
        // trailing dataspace is cut off. With 10 points, 4 columns, 3 rows, datasize 8 and
        // dataspace 2, the grid is 38 by 28.
        int rows = Math.max(1, (count + columns - 1) / columns);
        return new Rectangle(area.x, area.y, columns * (datasize + dataspace) - dataspace, rows * (datasize + dataspace) - dataspace);
    }

    private int indexAt(int x, int y, MappedDataPoint[] points, AnnotatedImageArea area, int datasize, int dataspace) {
        // Positions in the gaps between boxes belong to no point and give -1.
        for (int i = 0; i < points.length; i++) {
            if (box(area, i, points.length, datasize, dataspace).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        // Covers the gaps between boxes and the empty cells of the last row too.
        return bounds(annotatedImageArea, dataPoints(mappedDataProvider, annotatedImageArea).length, datasize, dataspace).contains(x, y);
    }

    public void draw(Graphics g, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace, Color bgcolor, boolean selected, boolean selectionEnabled) {
        // The cast needs a Graphics2D for the stroke changes; the stroke in effect on entry is
        // kept so each change below can be undone.
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        // The placeholder box has the same place and size that bounds gives for 0 points.
        if (points.length == 0) {
            Rectangle r = box(annotatedImageArea, 0, 1, datasize, dataspace);
            g.setColor(bgcolor);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.BLACK);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
        for (int i = 0; i < points.length; i++) {
            Rectangle r = box(annotatedImageArea, i, points.length, datasize, dataspace);
            // Marks show only while selection is enabled.
            boolean marked = selectionEnabled && points[i].getBinItem().isMarked();
            // In fill mode the mark colour replaces the value colour.
            g.setColor(marked && markMode == MARK_FILL ? AnnotatedImage.MARKED_COLOR : color(points[i].getValue()));
            if (showSymbols) {
                g.fillOval(r.x, r.y, r.width, r.height);
            } else {
                g.fillRect(r.x, r.y, r.width, r.height);
            }
            // An outline in the background colour, inside the box, sets neighbouring boxes apart
            // even when dataspace is 0.
            g.setColor(bgcolor);
            if (showSymbols) {
                g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
            } else {
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            }
            if (marked && markMode == MARK_FRAME) {
                g.setColor(AnnotatedImage.MARKED_COLOR);
                // A 2 pixel frame drawn one pixel outside the box; the old stroke is restored at
                // once so the next boxes are not drawn with it.
                g2d.setStroke(new BasicStroke(2));
                g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
                g2d.setStroke(oldStroke);
            }
        }
        if (selected) {
            Rectangle r = bounds(annotatedImageArea, points.length, datasize, dataspace);
            g.setColor(Color.BLACK);
            // Dashed 3 pixels on, 3 off, drawn just outside the grid so it does not cover the
            // boxes.
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{3, 3}, 0));
            g.drawRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3);
            g2d.setStroke(oldStroke);
        }
    }

    /**
     * the point under the position with its colour, or null
     */
    public ColouredDataPoint getColouredDataPointByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        int index = indexAt(x, y, points, annotatedImageArea, datasize, dataspace);
        // index + 1 is the point's 1-based number; the colour comes from the current scaling and
        // model.
        return index < 0 ? null : new ColouredDataPoint(points[index], scaling, model, index + 1);
    }

    private static String text(MappedDataPoint point) {
        String description = point.getBinItem().getDescription();
        // The description is added in brackets only when present and not empty; a missing value
        // prints as NaN.
        return point.getIdentifier() + ": " + point.getValue() + (description == null || description.isEmpty() ? "" : " (" + description + ")");
    }

    public String getHtmlByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        int index = indexAt(x, y, points, annotatedImageArea, datasize, dataspace);
        if (index < 0) {
            // Unlike getInfoByCoordinates, this never returns null: off any box, even outside the
            // area, it gives the area's identifier and point count.
            return "<html>" + annotatedImageArea.getIdentifier() + ": " + points.length + " data points</html>";
        }
        return "<html>" + points[index].getBinItem().getHtml() + "<br>value: " + points[index].getValue() + "</html>";
    }

    public String getInfoByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        int index = indexAt(x, y, points, annotatedImageArea, datasize, dataspace);
        if (index >= 0) {
            return text(points[index]);
        }
        // Between boxes but inside the grid gives the area summary; outside the grid gives null.
        return contains(x, y, mappedDataProvider, annotatedImageArea, datasize, dataspace) ? annotatedImageArea.getIdentifier() + ": " + points.length + " data points" : null;
    }

    public String getIdByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        int index = indexAt(x, y, points, annotatedImageArea, datasize, dataspace);
        // Null in the gaps and outside the grid.
        return index < 0 ? null : points[index].getIdentifier();
    }

    /**
     * points have no web address of their own
     */
    public String getLinkOutByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        return null;
    }

    public InfoLocation[] getInfoLocations(MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        MappedDataPoint[] points = dataPoints(mappedDataProvider, annotatedImageArea);
        // One location per point, so an area without data has none; each carries the point's
        // identifier.
        InfoLocation[] locations = new InfoLocation[points.length];
        for (int i = 0; i < points.length; i++) {
            Rectangle r = box(annotatedImageArea, i, points.length, datasize, dataspace);
            locations[i] = new InfoLocation(text(points[i]), points[i].getIdentifier(), r.x, r.y, r.width, r.height);
        }
        return locations;
    }
}
