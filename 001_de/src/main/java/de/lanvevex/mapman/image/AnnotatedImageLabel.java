/*
 * Holds the text of a block drawn at a movable origin: a name line, an optional mapping line, one
 * line per data set name, then the info lines. lines() rebuilds that order on each call, so
 * getOuterRect and paint always work on the same lines. getOuterRect sizes the box from the widest
 * line and the line count, plus a 5-pixel margin on each side, and paint draws the lines from the
 * same origin. The setters only change state; nothing is redrawn until paint is called again.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * Text block beside the picture: the pathway name, the mapping, the data set names and info lines
 * such as the mapped and visible counts.
 */
public class AnnotatedImageLabel {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    /**
     * Measures text without a Graphics: no transform, with antialiasing and fractional metrics, so
     * sizes can be computed before any painting.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final int MARGIN = 5;

    /**
     * The Point passed in is stored as is, and setX and setY change that same object.
     */
    private final Point origin;
    private final String name;
    private final Vector<String> info = new Vector<>();
    private String mapping = null;
    private final Vector<String> data = new Vector<>();

    public AnnotatedImageLabel(Point origin, String name, String info) {
        this.origin = origin;
        this.name = name;
        setInfo(info);
    }

    /**
     * replaces the info lines by the given one
     */
    public void setInfo(String info) {
        this.info.clear();
        addInfo(info);
    }

    public void addInfo(String info) {
        // Null and empty strings are dropped, so setInfo(null) or setInfo("") just clears all info
        // lines.
        if (info != null && !info.isEmpty()) {
            this.info.add(info);
        }
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    /**
     * replaces the data set names by the given one
     */
    public void setData(String data) {
        newData();
        addData(data);
    }

    public void newData() {
        data.clear();
    }

    public void addData(String data) {
        // Unlike addInfo, nothing is filtered here: a null name becomes the line "data: null".
        this.data.add(data);
    }

    public void setX(int x) {
        origin.x = x;
    }

    public void setY(int y) {
        origin.y = y;
    }

    private Vector<String> lines() {
        Vector<String> lines = new Vector<>();
        lines.add(name);
        if (mapping != null) {
            lines.add("mapping: " + mapping);
        }
        for (String d : data) {
            lines.add("data: " + d);
        }
        lines.addAll(info);
        return lines;
    }

    public Rectangle getOuterRect() {
        int width = 0;
        Vector<String> lines = lines();
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(FONT.getStringBounds(line, FRC).getWidth()));
        }
        // The height of "Xg" covers both ascender and descender. With 3 lines and a line height of
        // 13, the box is 3 * 13 + 2 * 5 = 49 pixels high.
        int lineHeight = (int) Math.ceil(FONT.getLineMetrics("Xg", FRC).getHeight());
        return new Rectangle(origin.x, origin.y, width + 2 * MARGIN, lines.size() * lineHeight + 2 * MARGIN);
    }

    public void paint(Graphics2D g) {
        Font oldFont = g.getFont();
        g.setFont(FONT);
        g.setColor(Color.BLACK);
        int lineHeight = (int) Math.ceil(FONT.getLineMetrics("Xg", FRC).getHeight());
        int ascent = g.getFontMetrics().getAscent();
        // y is a baseline, so the first line starts one ascent below the top margin. Each later
        // line is one lineHeight lower.
        int y = origin.y + MARGIN + ascent;
        for (String line : lines()) {
            g.drawString(line, origin.x + MARGIN, y);
            y += lineHeight;
        }
        // Only the font is restored; the colour stays black after painting.
        g.setFont(oldFont);
    }
}
