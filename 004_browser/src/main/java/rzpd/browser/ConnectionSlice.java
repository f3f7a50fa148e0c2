/*
 * Builds a fixed-width strip of lines between two loci, one line for each pair of same-named
 * elements. The constructor creates the ConnectionElement objects, registers them on both element
 * ends, and records the smallest start and largest end over all of them. Drawing maps each
 * connection's start onto the left edge and its end onto the right edge, both divided by the
 * scale. Marked connections come from the elements' own mark state, not from this slice. The slice
 * has no height, fonts, hit-testing or info locations.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

public class ConnectionSlice extends MapSlice
{
        private Vector<ConnectionElement> connectionElements;
        private float start;
        private float end;
        private String name;
        private Vector<MapSliceLocation> mapSliceLocation;
        private Color color;
        private Color markedColor;
        
        public static final int WIDTH = 60;

        public ConnectionSlice(float scale, Locus leftLocus, Locus rightLocus) throws Exception
        {
                super(scale, 0);
                this.connectionElements = new Vector<ConnectionElement>();
                // The extremes are seeded so the first connection sets both bounds. If no names
                // match, start stays Float.MAX_VALUE.
                this.start = Float.MAX_VALUE;
                this.end = Float.MIN_VALUE;
                this.name = "";
                this.mapSliceLocation = new Vector<MapSliceLocation>();
                this.color = Color.ORANGE;
                this.markedColor = Color.RED;

                // connect every pair of elements with the same name on both loci
                for (LocusElement leftElement : leftLocus.getLocusElements())
                {
                        // Every left element is compared with every right element, so an element
                        // that shares its name with several others gets one connection for each
                        // match.
                        for (LocusElement rightElement : rightLocus.getLocusElements())
                        {
                                if (leftElement.getName().equals(rightElement.getName()))
                                {
                                        ConnectionElement connectionElement = new ConnectionElement(leftElement, rightElement);
                                        // The connection is stored on both elements as well as in
                                        // this slice, so marking an element can reach its
                                        // connections.
                                        leftElement.connectLeft(connectionElement);
                                        rightElement.connectRight(connectionElement);
                                        this.connectionElements.add(connectionElement);

                                        if (connectionElement.getStart() < start) start = connectionElement.getStart();
                                        if (connectionElement.getEnd() > end) end = connectionElement.getEnd();
                                }
                        }
                }
        }

        @Override
        public void setColors(HashMap<Map.COLOR, Color> colors)
        {
                // A colour is replaced only when the map holds a non-null entry for it; otherwise
                // the orange and red defaults stay.
                if (colors.get(Map.COLOR.CONNECTION) != null) this.color = colors.get(Map.COLOR.CONNECTION);
                if (colors.get(Map.COLOR.MARKED) != null) this.markedColor = colors.get(Map.COLOR.MARKED);
        }

        @Override
        public void setFonts(HashMap<Map.FONT, Font> fonts)
        {
                // font is not used
        }

        @Override
        public void rescale()
        {
                // nothing to rescale
        }

        @Override
        public int getWidth()
        {
                return WIDTH;
        }

        @Override
        public int getHeight()
        {
                // A zero height means the slice adds no vertical extent of its own to the layout.
                return 0;
        }

        @Override
        public float getEnd()
        {
                return end;
        }

        @Override
        public float getStart()
        {
                return start;
        }

        @Override
        public MapSliceElement getMapSliceElementByCoordinates(int x, int y)
        {
                // Connections are not hit-tested, so no coordinates ever select an element here.
                return null;
        }

        @Override
        public Vector<MapSliceLocation> getInfoLocations()
        {
                // This list is created empty and never filled in this class.
                return this.mapSliceLocation;
        }

        @Override
        public void resetMarks()
        {
        }

        @Override
        protected int getHeaderOffset()
        {
                return 0;
        }

        @Override
        public void draw(Graphics g, Point origin)
        {
                // Shifts the origin up by the first visible position in pixels, so a connection's
                // position divided by the scale can be used directly as a y coordinate.
                int drawStart = new Float(super.getStartFrom() / getScale()).intValue();
                g.translate(origin.x, origin.y - drawStart);
                ConnectionElement markedConnectionElement = null;
                g.setColor(this.color);
                for (int i = 0; i < connectionElements.size(); i++)
                {
                        ConnectionElement connectionElement = connectionElements.elementAt(i);
                        if (connectionElement.getMark())
                        {
                                markedConnectionElement = connectionElement;
                        }
                        else
                        {
                                // The line runs from x = -1 to WIDTH; with scale 0.5, a connection
                                // spanning 15..40 goes from y 30 on the left to y 80 on the right.
                                g.drawLine(-1, new Float(connectionElement.getStart() / getScale()).intValue(), WIDTH, new Float(connectionElement.getEnd() / getScale()).intValue());
                        }
                }
                // the marked connection is drawn last so it stays on top
                if (markedConnectionElement != null)
                {
                        g.setColor(this.markedColor);
                        g.drawLine(-1, new Float(markedConnectionElement.getStart() / getScale()).intValue(), WIDTH, new Float(markedConnectionElement.getEnd() / getScale()).intValue());
                }

                // Undoes the earlier translate so the caller's Graphics origin is unchanged for
                // the next slice.
                g.translate(-origin.x, -origin.y + drawStart);
        }

        @Override
        public String getName()
        {
                return name;
        }
}
