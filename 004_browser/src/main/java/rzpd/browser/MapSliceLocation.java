/*
 * Records the screen rectangles where one element was drawn, so a slice can find the element for a
 * mouse position.
 */
package rzpd.browser;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class MapSliceLocation extends Vector<Rectangle> {
    private MapSliceElement mapSliceElement;

    public MapSliceLocation(MapSliceElement mapSliceElement) {
        this.mapSliceElement = mapSliceElement;
    }

    public void addRectangle(Point p, int x, int y, int width, int height) {
        // Offsets by p, for example p = (100, 20) and x = 5 gives a rectangle at x 105.
        Rectangle rectangle = new Rectangle(x + p.x, y + p.y, width, height);
        super.add(rectangle);
    }

    public MapSliceElement getMapSliceElement() {
        return this.mapSliceElement;
    }
}
