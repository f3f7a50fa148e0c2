/*
 * Base for one drawable column of the map. Subclasses supply size, range, drawing and marking.
 * setScale and setStartFrom each store the value and then call rescale, so subclasses recompute
 * their layout there. Subclasses fill mapSliceLocationSet with screen rectangles per LocusElement,
 * and the hit test and getInfoLocations read from it.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;

public abstract class MapSlice {
    private float scale;
    private float startFrom;
    protected HashMap<LocusElement, MapSliceLocation> mapSliceLocationSet = new HashMap<LocusElement, MapSliceLocation>();

    public MapSlice(float scale, float startFrom) {
        this.scale = scale;
        this.startFrom = startFrom;
    }

    public abstract void setColors(HashMap<Map.COLOR, Color> colors);

    public abstract void setFonts(HashMap<Map.FONT, Font> fonts);

    /**
     * The new value is kept even when rescale throws.
     */
    public void setScale(float scale) throws UnableToScaleException {
        this.scale = scale;
        rescale();
    } // setScale

    public float getScale() {
        return scale;
    }

    public void setStartFrom(float start) throws UnableToScaleException {
        this.startFrom = start;
        rescale();
    } // setStartFrom

    public float getStartFrom() {
        return startFrom;
    }

    protected abstract void rescale() throws UnableToScaleException;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract float getStart();

    public abstract float getEnd();

    public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
        // Hash map iteration order is unspecified, so if rectangles overlap, either element may be
        // returned. Returns null when no rectangle contains the point.
        for (MapSliceLocation mapSliceLocation : this.mapSliceLocationSet
                .values()) {
            for (Rectangle rectangle : mapSliceLocation) {
                if (rectangle.contains(x, y))
                    return mapSliceLocation.getMapSliceElement();
            }
        }
        return null;
    }

    public Collection<MapSliceLocation> getInfoLocations() {
        return mapSliceLocationSet.values();
    }

    public abstract void resetMarks();

    public abstract void draw(Graphics g, Point p)
            throws UnableToScaleException;

    public abstract String getName();

    public float getMinimumScale() {
        // The default contributes no limit, since Map.getMinimumScale takes the smallest value
        // over all slices.
        return Float.MAX_VALUE;
    }

    protected abstract int getHeaderOffset();

    public void debug(String message) {
        System.out.println("MapSlice =>" + message);
    }
}
