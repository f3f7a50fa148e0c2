/*
 * Holds the pixel polyline of one PlotLine, tests whether a point lies on it, orders lines by
 * hierarchy and draws them. ClusterImage builds these objects in rescale and reads the coordinate
 * arrays directly for its grid lines.
 */
package de.lanvevex.mapman.image;

import java.awt.Graphics;
import java.awt.Point;

class PolyLine implements Comparable<PolyLine> {
    int[] x;
    int[] y;
    /**
     * Slope and intercept of each segment, computed on the first onLine call.
     */
    float[] m;
    float[] b;
    PlotLine plotLine;

    public PolyLine(int[] x, int[] y, PlotLine plotLine) {
        this.x = x;
        this.y = y;
        this.plotLine = plotLine;
    }

    /**
     * A hit must lie inside a segment's bounding box and within 1.5 pixels vertically of it; a
     * vertical segment is hit anywhere along it. m and b are computed once, so x and y must not
     * change afterwards.
     */
    public boolean onLine(Point p) {
        if (m == null)
            computeFunctionalParameters();
        for(int i = 0; i < m.length; i++) {
            if (x[i] <= p.x && p.x <= x[i + 1]) {
                if (y[i] <= y[i+1]) {
                    if (y[i] <= p.y && p.y <= y[i + 1]) {
                        if (x[i] == x[i + 1] || Math.abs(m[i] * p.x + b[i] - p.y) < 1.5f)
                            return true;
                    }
                } else {
                    if (y[i] >= p.y && p.y >= y[i + 1]) {
                        if (x[i] == x[i + 1] || Math.abs(m[i] * p.x + b[i] - p.y) < 1.5f)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a segment from (0,10) to (10,30), m is 2 and b is 10. A vertical segment gets an
     * infinite or NaN slope, which onLine never uses, and a single point gives no segments, so it
     * is never hit.
     */
    private void computeFunctionalParameters() {
        if (x.length == 0) {
            m = new float[0];
            b = new float[0];
            return;
        }

        m = new float[x.length - 1];
        b = new float[x.length - 1];

        for(int i = 0; i < m.length; i++) {
            m[i] = (float)(y[i+1] - y[i]) / (float)(x[i+1] - x[i]);
            b[i] = y[i] - m[i] * x[i];
        }
    }

    /**
     * Higher hierarchy sorts first, so Arrays.sort yields descending hierarchy.
     */
    public int compareTo(PolyLine pl2) {
        if (plotLine.getHierarchy() > pl2.plotLine.getHierarchy())
            return -1;
        else if (plotLine.getHierarchy() < pl2.plotLine.getHierarchy())
            return 1;
        else
            return 0;
    }

    public void draw(Graphics g) {
        g.drawPolyline(x, y, x.length);
    }
}
