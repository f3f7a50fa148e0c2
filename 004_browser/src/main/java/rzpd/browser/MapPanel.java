/*
 * Shows a Map as a scrollable Swing panel and turns mouse activity over its slices into MapEvents
 * for registered handlers. Mouse positions go through each slice's hit test, and the first element
 * found becomes the event source. The panel's size always follows the map's dimension, so scale or
 * start changes call revalidate. Printing splits the map into vertical page strips through a
 * Pageable that delegates to print.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import rzpd.browser.gui.event.MapEvent;
import rzpd.browser.gui.event.MapEventHandler;

public class MapPanel extends JPanel implements Scrollable {

    private Map map;

    private MapEventHandlers mapEventHandlers = new MapEventHandlers();

    public MapPanel(final Map map) {
        this.map = map;
        // Reports hover changes: the first slice whose hit test finds an element wins. When no
        // slice finds one, mouseNull fires an exit for the previously hovered element, if there
        // was one.
        super.addMouseMotionListener(new MouseInputAdapter() {
            @Override
            public synchronized void mouseMoved(MouseEvent e) {
                MapSliceElement mse = null;
                for (MapSlice mapSlice : map.getMapSlices()) {
                    mse = mapSlice.getMapSliceElementByCoordinates(e.getX(),
                            e.getY());
                    if (mse != null) {
                        mapEventHandlers.mouseEnter(mapSlice, e.getPoint(), mse);
                        break;
                    }
                }
                if (mse == null) {
                    mapEventHandlers.mouseNull();
                }
            }
        });
        // Clears all marks before dispatching. A right button or popup trigger goes to popUp, a
        // click count above 1 goes to doubleClicked, and anything else goes to clicked.
        super.addMouseListener(new MouseInputAdapter() {
            @Override
            public synchronized void mouseClicked(MouseEvent e) {
                map.resetLocusMarks();
                for (MapSlice mapSlice : map.getMapSlices()) {
                    MapSliceElement mse = mapSlice
                            .getMapSliceElementByCoordinates(e.getX(), e.getY());
                    if (mse != null) {
                        if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e))) {
                            mapEventHandlers.popUp(new MapEvent(mapSlice, e.getPoint(),
                                    mse));
                        } else {
                            if (e.getClickCount() > 1) {
                                mapEventHandlers.doubleClicked(new MapEvent(mapSlice, e
                                        .getPoint(), mse));
                            } else {
                                mapEventHandlers.clicked(new MapEvent(mapSlice, e
                                        .getPoint(), mse));
                            }
                        }
                        // Returns so only the first slice with a hit gets an event.
                        return;
                    } // if
                } // for
                // A click on empty space still notifies handlers, with null slice and element.
                if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e))) {
                    mapEventHandlers.popUp(new MapEvent(null, e.getPoint(), null));
                } else {
                    if (e.getClickCount() > 1) {
                        mapEventHandlers.doubleClicked(new MapEvent(null, e.getPoint(),
                                null));
                    } else {
                        mapEventHandlers
                                .clicked(new MapEvent(null, e.getPoint(), null));
                    }
                }
            }
        });

    }

    public Vector<Action> getPopupActions(MapEvent info) {
        if (info == null)
            return null;
        return null;
    }

    /**
     * Sets the scale.
     * @param scale
     * @throws Exception
     */
    public void setScale(float scale) throws Exception {
        // Map.setScale reruns resize, which changes the dimension that getPreferredSize returns,
        // so the layout must be redone.
        map.setScale(scale);
        revalidate();
    }

    // zoom
    public synchronized float zoomIn() {
        // Divides the scale by 1.5, for example 3.0 to 2.0. If rescaling fails, it tries to put
        // back the old value. Either way it returns the scale the map holds afterwards.
        float scaleBackup = map.getScale();
        try {
            setScale(scaleBackup / 1.5f);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                setScale(scaleBackup);
            } catch (Exception e) {
                //Do nothing.
            }
        }
        return map.getScale();
    }

    public synchronized float zoomOut() {
        float scaleBackup = map.getScale();
        try {
            // Multiplies by 1.5, for example 2.0 to 3.0, with the same fallback to the previous
            // scale on failure.
            setScale(scaleBackup * 1.5f);
        } catch (Exception ex) {
            try {
                setScale(scaleBackup);
            } catch (Exception e) {
                //Do nothing.
            }
        }
        return map.getScale();
    }

    // Set and get the show from zero status
    public void setShowFromZero(boolean showFromZero) throws Exception {
        // Changing where slices start alters the map dimension, so the panel is revalidated as in
        // setScale.
        map.setShowFromZero(showFromZero);
        revalidate();
    }

    /**
     * Indicates if the picture is showing the picture started from the
     * beginning (0).
     * @return
     */
    public boolean isShowFromZero() {
        return map.isShowFromZero();
    }

    public void addMapEventHandler(MapEventHandler mapEventHandler) {
        mapEventHandlers.add(mapEventHandler);
    }

    public void removeMapEventHandler(MapEventHandler mapEventHandler) {
        mapEventHandlers.remove(mapEventHandler);
    }

    /**
     * The page count is computed once, when the Pageable is created, so a later scale change is
     * not reflected in it. Every page uses the same PageFormat.
     */
    public Pageable getPageable(final PageFormat pageFormat) {
        return new Pageable() {

            int noOfPages;

            {
                noOfPages = MapPanel.this.getNumberOfPages(pageFormat);
            }

            public int getNumberOfPages() {
                return noOfPages;
            }

            public PageFormat getPageFormat(int pageIndex)
                    throws IndexOutOfBoundsException {
                if (pageIndex >= noOfPages)
                    throw new IndexOutOfBoundsException();
                return pageFormat;
            }

            public Printable getPrintable(int pageIndex)
                    throws IndexOutOfBoundsException {
                if (pageIndex >= noOfPages)
                    throw new IndexOutOfBoundsException();
                return new Printable() {
                    public int print(Graphics g, PageFormat pf,
                            int pageIndex) throws PrinterException {
                        // Passes on the page index given by the print system, not the one captured
                        // by getPrintable.
                        return MapPanel.this.print((Graphics2D) g, pf, pageIndex);
                    }
                };
            }
        };
    }

    public int getNumberOfPages(PageFormat pageFormat) {
        // Pages split only the height: for example a 1500 high map on a 648 imageable height gives
        // ceil(2.31) = 3 pages. The width is not divided.
        return new Double(Math.ceil(map.getDimension().getHeight()
                / pageFormat.getImageableHeight())).intValue();
    }

    public int print(Graphics2D g2, PageFormat pf, int pageIndex)
            throws PrinterException {
        int noOfPages = getNumberOfPages(pf);
        try {
            if (pageIndex >= noOfPages)
                return Printable.NO_SUCH_PAGE;
            // Moves to the imageable origin, then shifts the map up by whole page heights, so
            // index 1 shows map rows 648 to 1296 for a 648 high page. The whole map is drawn, and
            // only the page area shows.
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.translate(0, -pageIndex * pf.getImageableHeight());
            map.draw(g2);
            return Printable.PAGE_EXISTS;
        } catch (Exception e) {
            e.printStackTrace();
            // Any drawing failure is rethrown as a PrinterException carrying only the message.
            throw new PrinterException(e.getMessage());
        }
    } // print

    public Dimension getMaximumSize() {
        // All three sizes are the map's dimension, which is null until the map has run resize.
        return map.getDimension();
    }

    public Dimension getMinimumSize() {
        return map.getDimension();
    }

    public Dimension getPreferredSize() {
        return map.getDimension();
    }

    protected void paintComponent(Graphics g) {
        Rectangle region = g.getClipBounds();
        if (map == null)
            return;
        g.setColor(Color.white);
        // Without a clip it fills the larger of the parent's and the map's size in each direction,
        // so the background also covers a viewport bigger than the map.
        if (g.getClipBounds() == null) {
            g.fillRect(
                    0,
                    0,
                    (super.getParent().getWidth() > map.getDimension().width ? super
                            .getParent().getWidth() : map.getDimension().width),
                    (super.getParent().getHeight() > map.getDimension().height ? super
                            .getParent().getHeight() : map.getDimension().height));
        } else {
            g.fillRect(region.x, region.y, region.width, region.height);
        } // if
        try {
            // A drawing failure is swallowed, leaving the white background painted.
            map.draw(g);
        } catch (Exception ex) {
        } // try
    }

    public Map getMap() {
        return map;
    }

    /**
     * Holds the registered handlers plus lastMapEvent, the event for the element currently under
     * the mouse. That event is what mouseNull later reports as exited.
     */
    class MapEventHandlers extends Vector<MapEventHandler> {

        private MapEvent lastMapEvent;

        private void clicked(MapEvent mapEvent) {
            for (MapEventHandler mapEventHandler : this) {
                mapEventHandler.clicked(mapEvent);
            }
        }

        private void doubleClicked(MapEvent mapEvent) {
            for (MapEventHandler mapEventHandler : this) {
                mapEventHandler.doubleClicked(mapEvent);
            }
        }

        private void popUp(MapEvent mapEvent) {
            Vector<Action> actions = getPopupActions(mapEvent);
            // A menu is built only when getPopupActions yields actions; handlers get popUp either
            // way.
            if (actions != null && actions.size() > 0) {
                JPopupMenu menu = new JPopupMenu(mapEvent.getSource().info());
                for (Action action : actions) {
                    menu.add(action);
                }
                menu.pack();
                menu.show(MapPanel.this, mapEvent.getOrigin().x, mapEvent
                        .getOrigin().y);
            }
            for (MapEventHandler mapEventHandler : this) {
                mapEventHandler.popUp(mapEvent);
            }
        }

        private void mouseEnter(MapSlice mapSlice, Point point,
                MapSliceElement mse) {
            // The source is compared by identity. Moving within the same element only updates the
            // stored origin and fires nothing. Moving to another element first fires an exit for
            // the old one, then an enter for the new one.
            if (lastMapEvent != null && mse == lastMapEvent.getSource()) {
                lastMapEvent.setOrigin(point);
                return;
            } else if (lastMapEvent != null && mse != lastMapEvent.getSource()) {
                mouseNull();
            }
            MapEvent mapEvent = new MapEvent(mapSlice, point, mse);
            lastMapEvent = mapEvent;
            for (MapEventHandler mapEventHandler : this) {
                mapEventHandler.mouseEnter(mapEvent);
            }
        }

        private void mouseNull() {
            // Exit is reported once per hovered element; later misses do nothing until a new
            // enter.
            if (lastMapEvent == null) {
                return;
            }
            for (MapEventHandler mapEventHandler : this) {
                mapEventHandler.mouseExit(lastMapEvent);
            }
            lastMapEvent = null;
        }

    };

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Block scrolling moves two thirds of the visible extent, for example 400 for a 600 high view.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            return (int) (visibleRect.height / 1.5);
        } else {
            return (int) (visibleRect.width / 1.5);
        }
    }

    /**
     * Returning false keeps the map's own size, so the scroll pane shows scrollbars instead of
     * stretching the panel.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // Unit scrolling moves a tenth of the visible extent, for example 60 for a 600 high view.
        if (orientation == SwingConstants.VERTICAL) {
            return (int) (visibleRect.height * 0.1);
        } else {
            return (int) (visibleRect.width * 0.1);
        }
    }

} // class MapPanel
