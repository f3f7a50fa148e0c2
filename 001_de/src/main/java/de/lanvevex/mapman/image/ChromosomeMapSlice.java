/*
 * Draws one chromosome as a map slice: two thin vertical lines running from start to end,
 * converted to pixels by dividing by the scale, with the name drawn at 45 degrees above them. The
 * draw method measures the name and stores the header space, and getHeaderOffset returns that
 * value, so it is 0 until the first draw. The slice has no info locations, no clickable elements,
 * no rescaling or marks, and it ignores colors and fonts passed to it.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.HashMap;

import rzpd.browser.Map;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.MapSliceLocation;
import rzpd.browser.UnableToScaleException;

public class ChromosomeMapSlice extends MapSlice {
    /**
     * Used both when the name is measured and when it is drawn, so the measured width matches the
     * rendered label.
     */
    private static final int FONTSIZE = 12;
    
    private static final int WIDTH = 10;
    private static final Color headerColor = Color.darkGray;
    private static final Color lineColor = Color.lightGray;

    private int nameSpace = 0;
    private float start, end;
    private String name;
    
    public ChromosomeMapSlice(String name, float scale, float start, float end) {
        super(scale,0);
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    /**
     * Length in pixels, truncated: start 0, end 1000, scale 10 gives 100.
     */
    public int getHeight() {
        return (new Float((end-start) / getScale())).intValue();
    }

    public int getWidth() {
        return WIDTH;
    }

    public Collection<MapSliceLocation> getInfoLocations() {
        return null;
    } 

    public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
        return null;
    }

    /**
     * Holds whatever the latest draw computed.
     */
    protected int getHeaderOffset() {
        return nameSpace;
    }

    public String getName() {
        return name;
    }

    public void rescale() throws UnableToScaleException {
    }
    
    public void resetMarks() {
    }
    
    /**
     * The font and transform are put back afterward, so the rotation and font change do not affect
     * later drawing.
     */
    private void drawDiagonalString(Graphics g, String s, int x, int y) {
        Font oldFont = g.getFont();
        g.setFont(oldFont.deriveFont(Font.PLAIN,FONTSIZE));
        Graphics2D g2d = (Graphics2D)g;
        AffineTransform origTransform = g2d.getTransform();
        AffineTransform textTransform = (AffineTransform)origTransform.clone();
        // A -45 degree turn about (x, y) makes the text rise toward the upper right from its
        // anchor.
        textTransform.rotate(Math.toRadians(-45.0), x, y);
        g2d.setTransform(textTransform);
        g2d.drawString(s, x, y);
        g2d.setTransform(origTransform);
        g.setFont(oldFont);
    }

    public void draw(Graphics g, Point location) throws UnableToScaleException { 
            g.setFont(g.getFont().deriveFont(Font.PLAIN,FONTSIZE));
            FontMetrics fontmetrics = g.getFontMetrics();
            // A 50 pixel wide name gives sqrt(2*50*50) = 70, so nameSpace becomes 90.
            int stringwidth = fontmetrics.stringWidth(name);
            // 20: space from start of drawing-area to label-print
            nameSpace = 20 + new Double(Math.sqrt(2.0 * stringwidth*stringwidth)).intValue();
            // Positions are offset by location.y, for example start 200, scale 10, y 30 gives row
            // 50.
            int slicestart = new Float(start / getScale()).intValue() + location.y;
            int sliceend = new Float(end / getScale()).intValue() + location.y;
            g.setColor(headerColor);
            drawDiagonalString(g, name, location.x+5, location.y - 10);       
            g.setColor(lineColor);
            g.drawLine(location.x+6, slicestart, location.x+6, sliceend);
            g.drawLine(location.x+8, slicestart, location.x+8, sliceend);
    } 

    public void setColors(HashMap<Map.COLOR, Color> colors) {
    }

    public void setFonts(HashMap<Map.FONT, Font> fonts) {
    }
}
