/*
 * Draws a colour bar of BAR_HEIGHT rows, coloured from the model's +1 at the top to -1 at the
 * bottom, with the marks +range, 0 and -range beside it. An optional title sits above the bar, and
 * the whole legend can sit on a white, framed box. getOuterRect computes the size from the widths
 * of the marks and title. paint calls getOuterRect to fill the frame and uses titleHeight to push
 * the bar below the title. range changes only the labels; the colours always span the model's full
 * -1..1.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

/**
 * Vertical colour scale of a colour model from +range (top) to -range (bottom), with an optional
 * title above it.
 */
public class AnnotatedImageLegend {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final int BAR_WIDTH = 12;
    private static final int BAR_HEIGHT = 100;
    private static final int GAP = 3;

    private final String title;
    private int x;
    private int y;
    private FixedColorModel model;
    private float range;
    private final boolean framed;

    /**
     * A legend on a white, framed background.
     */
    public AnnotatedImageLegend(String title, int x, int y, FixedColorModel model, float range) {
        this(title, x, y, model, range, true);
    }

    /**
     * @param framed whether the legend is drawn on a white, framed background
     */
    public AnnotatedImageLegend(String title, int x, int y, FixedColorModel model, float range, boolean framed) {
        this.title = title;
        this.x = x;
        this.y = y;
        this.model = model;
        this.range = range;
        this.framed = framed;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setModel(FixedColorModel model) {
        this.model = model;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    private String[] marks() {
        // Uses float-to-string conversion, so a range of 2 gives "+2.0", "0" and "-2.0".
        return new String[]{"+" + range, "0", "-" + range};
    }

    private int titleHeight() {
        // A null or empty title takes no height at all. Otherwise the title takes its text height
        // plus one GAP before the bar.
        return title == null || title.isEmpty() ? 0 : (int) Math.ceil(FONT.getStringBounds(title, FRC).getHeight()) + GAP;
    }

    public Rectangle getOuterRect() {
        int textWidth = 0;
        for (String mark : marks()) {
            textWidth = Math.max(textWidth, (int) Math.ceil(FONT.getStringBounds(mark, FRC).getWidth()));
        }
        int width = BAR_WIDTH + GAP + textWidth;
        // A null title is skipped, while an empty title measures 0 wide and so never widens the
        // box.
        if (title != null) {
            width = Math.max(width, (int) Math.ceil(FONT.getStringBounds(title, FRC).getWidth()));
        }
        // The height adds one font size beyond the bar and margins: half a line above the top row
        // and half below the bottom row. This leaves room for the top and bottom marks, which are
        // centred on those rows. For example, with no title the box is 0 + 100 + 6 + 10 = 116
        // pixels high.
        return new Rectangle(x, y, width + 2 * GAP, titleHeight() + BAR_HEIGHT + 2 * GAP + FONT.getSize());
    }

    public void paint(Graphics2D g) {
        Rectangle outer = getOuterRect();
        Font oldFont = g.getFont();
        g.setFont(FONT);
        if (framed) {
            g.setColor(Color.WHITE);
            g.fillRect(outer.x, outer.y, outer.width, outer.height);
            g.setColor(Color.BLACK);
            // Width and height minus 1 keep the one-pixel outline inside the filled area.
            g.drawRect(outer.x, outer.y, outer.width - 1, outer.height - 1);
        }
        int ascent = g.getFontMetrics().getAscent();
        int barX = x + GAP;
        // Shifting the bar down by half the font size keeps the "+range" mark, centred on row 0,
        // inside the box.
        int barY = y + GAP + titleHeight() + FONT.getSize() / 2;
        g.setColor(Color.BLACK);
        if (titleHeight() > 0) {
            g.drawString(title, barX, y + GAP + ascent);
        }
        for (int row = 0; row < BAR_HEIGHT; row++) {
            // top row is +1, bottom row is -1
            g.setColor(model.calcColor(1f - 2f * row / (BAR_HEIGHT - 1)));
            g.drawLine(barX, barY + row, barX + BAR_WIDTH - 1, barY + row);
        }
        g.setColor(Color.BLACK);
        g.drawRect(barX, barY, BAR_WIDTH - 1, BAR_HEIGHT - 1);
        String[] marks = marks();
        for (int i = 0; i < marks.length; i++) {
            // Integer division puts the marks at rows 0, 99 / 2 = 49 and 198 / 2 = 99. Adding half
            // the ascent roughly centres each label on its row.
            g.drawString(marks[i], barX + BAR_WIDTH + GAP, barY + i * (BAR_HEIGHT - 1) / 2 + ascent / 2);
        }
        g.setFont(oldFont);
    }
}
