/*
 * Draws an annotated pathway image and turns the mouse into its editing and inspection tool. One
 * mouse adapter keeps its drag and rubber-band state in the fields. A left press either starts
 * dragging an area or the legend (edit mode only), lists a cluster plot's lines in the document's
 * cluster tab, or anchors a rubber band that selects areas on release. Drags, alignment and
 * selection changes call PathwayDocument.setDataChanged and repaint. Tooltips come from the
 * image's visualizers, or name the area and its position in edit mode; showToolTip opens one on
 * demand.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageLegend;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.ImageAreaVisualizer;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The drawing surface of a pathway document: paints the annotated image, shows tooltips for the
 * data under the mouse, opens the document's popup menu, and marks areas with a rubber band. In
 * edit mode areas and the legend can be dragged. A click on a cluster plot lists its lines in the
 * document's InfoTable tab.
 */
public class PathwayPanel extends JPanel implements Printable {
    private final AnnotatedImage annotatedImage;
    private final PathwayDocument pathwayDocument;
    private boolean editMode = false;

    /**
     * Set only by a left press on an area in edit mode; while it is set, drags move that area. It
     * is cleared with the other drag state on release.
     */
    private AnnotatedImageArea dragArea;
    /**
     * Set only in edit mode, when the press misses every area but hits the legend.
     */
    private AnnotatedImageLegend dragLegend;
    /**
     * Distance from the press point to the dragged object's origin, so the object moves with the
     * mouse instead of jumping its corner under it.
     */
    private Point dragOffset;
    /**
     * Anchor of the rubber band; it is non-null from a plain left press until release.
     */
    private Point markStart;
    /**
     * Kept after release while it enclosed the origin of at least one area, so it is still painted
     * and can be read through getMarkedRectangle.
     */
    private Rectangle markedRectangle;
    /**
     * Popup opened by showToolTip; any mouse move or press hides it.
     */
    private Popup toolTipPopup;

    public PathwayPanel(AnnotatedImage annotatedImage, PathwayDocument pathwayDocument) {
        this.annotatedImage = annotatedImage;
        this.pathwayDocument = pathwayDocument;
        setBackground(Color.WHITE);
        // Registering lets the shared tooltip manager ask getToolTipText for each mouse position,
        // although no fixed tooltip text is set.
        ToolTipManager.sharedInstance().registerComponent(this);
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                hideToolTip();
                AnnotatedImageVector vector = annotatedImage.getAnnotatedImageVector();
                // Each move recomputes the active area from the point, passing the previous active
                // area to the lookup; a null result leaves no area active.
                AnnotatedImageArea area = annotatedImage.findImageAnnotationArea(e.getX(), e.getY(), vector.getActiveAnnotationArea());
                vector.setActiveAnnotationArea(area);
                boolean movable = area != null || annotatedImage.findLegend(e.getX(), e.getY()) != null;
                // The move cursor appears only in edit mode, over something that a press would
                // start dragging.
                setCursor(Cursor.getPredefinedCursor(editMode && movable ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
            }

            public void mousePressed(MouseEvent e) {
                hideToolTip();
                // The popup trigger is tested on both press and release, because platforms raise
                // it on one or the other.
                if (e.isPopupTrigger()) {
                    popup(e);
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                AnnotatedImageArea area = annotatedImage.findImageAnnotationArea(e.getX(), e.getY(), null);
                if (editMode && area != null) {
                    dragArea = area;
                    // Example: a press at (50, 40) on an area at (30, 30) stores the offset (20,
                    // 10).
                    dragOffset = new Point(e.getX() - area.x, e.getY() - area.y);
                    return;
                }
                Point legendOrigin = annotatedImage.getAnnotatedImageVector().getLegendOrigin();
                // The legend is looked up and stored only in edit mode, because the &&
                // short-circuits before the assignment.
                if (editMode && (dragLegend = annotatedImage.findLegend(e.getX(), e.getY())) != null) {
                    dragOffset = new Point(e.getX() - legendOrigin.x, e.getY() - legendOrigin.y);
                    return;
                }
                // Outside edit mode, a press on an area of a MappedDataSetProvider shows that
                // area's cluster lines and anchors no rubber band.
                if (area != null && annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider) {
                    showClusterData(area);
                    return;
                }
                // Every other left press anchors a rubber band, including one on empty space in
                // edit mode.
                markStart = e.getPoint();
            }

            public void mouseDragged(MouseEvent e) {
                if (dragArea != null) {
                    // The new origin is the mouse position minus the offset, clamped at 0: with
                    // offset (20, 10), dragging to (10, 5) puts the area at (0, 0).
                    dragArea.x = Math.max(0, e.getX() - dragOffset.x);
                    dragArea.y = Math.max(0, e.getY() - dragOffset.y);
                    pathwayDocument.setDataChanged(true);
                } else if (dragLegend != null) {
                    Point origin = annotatedImage.getAnnotatedImageVector().getLegendOrigin();
                    // The clamped position is written both to the origin point obtained from the
                    // vector and to the legend itself.
                    origin.setLocation(Math.max(0, e.getX() - dragOffset.x), Math.max(0, e.getY() - dragOffset.y));
                    dragLegend.setX(origin.x);
                    dragLegend.setY(origin.y);
                    pathwayDocument.setDataChanged(true);
                } else if (markStart != null) {
                    // Rectangle(Point) starts empty at the anchor, and add grows it to cover the
                    // current point, so dragging up or left still gives a positive width and
                    // height.
                    markedRectangle = new Rectangle(markStart);
                    markedRectangle.add(e.getPoint());
                } else {
                    // A drag with nothing to move or mark needs no repaint.
                    return;
                }
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                    return;
                }
                if (markStart != null) {
                    // The rubber band applies its selection only on release; area and legend drags
                    // have already changed their positions while moving.
                    markAreas();
                }
                dragArea = null;
                dragLegend = null;
                markStart = null;
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    PathwayDocument getPathwayDocument() {
        return pathwayDocument;
    }

    private void popup(MouseEvent e) {
        // The area under the pointer, or none when the pointer is off every area, becomes active
        // before the document shows its menu for it.
        AnnotatedImageArea area = annotatedImage.findImageAnnotationArea(e.getX(), e.getY(), null);
        annotatedImage.getAnnotatedImageVector().setActiveAnnotationArea(area);
        pathwayDocument.showPopup(e.getX(), e.getY(), area);
    }

    /**
     * selects the areas whose origin lies in the marked rectangle; a rectangle without any area is
     * dropped
     */
    private void markAreas() {
        AnnotatedImageVector vector = annotatedImage.getAnnotatedImageVector();
        boolean any = false;
        for (int i = 0; i < vector.length(); i++) {
            AnnotatedImageArea area = vector.annotatedImageAreaAt(i);
            // Only the area's origin counts, and Rectangle.contains excludes the right and bottom
            // edges: a band from (10, 10) to (50, 50) selects an area at (10, 10) but not one at
            // (50, 20).
            boolean inside = markedRectangle != null && markedRectangle.contains(area.x, area.y);
            any |= inside;
            if (area.isSelected() != inside) {
                area.setSelected(inside);
                // The document is flagged as changed only for areas whose selection actually
                // flips.
                pathwayDocument.setDataChanged(true);
            }
        }
        if (!any) {
            // A band that caught nothing is dropped and no longer painted; by then every area has
            // been deselected.
            markedRectangle = null;
        }
    }

    private void showClusterData(AnnotatedImageArea area) {
        PlotLine[] lines = annotatedImage.getPlotLines(area);
        // When the area has no plot lines, the cluster tab keeps its content.
        if (lines == null) {
            return;
        }
        Vector<DataPlotLine> dataLines = new Vector<>();
        for (PlotLine line : lines) {
            if (line instanceof DataPlotLine) {
                dataLines.add((DataPlotLine) line);
            }
        }
        Vector<DataProvider> sets = ((MappedDataSetProvider) annotatedImage.getMappedDataProvider()).getDataProvider();
        // One name per data set, in the provider's order.
        String[] names = new String[sets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sets.elementAt(i).getName();
        }
        ClusterInfoPanel clusterInfoPanel = pathwayDocument.getClusterInfoPanel();
        clusterInfoPanel.setClusterData(names, dataLines.toArray(new DataPlotLine[0]));
        // A selection made in the tab clears all selected plot lines of the image, marks the
        // chosen ones and repaints, so the plot highlights them.
        clusterInfoPanel.setClusterInfoListener(selected -> {
            annotatedImage.resetSelectedPlotLines();
            for (PlotLine line : selected) {
                line.setSelected(true);
            }
            repaint();
        });
        clusterInfoPanel.toFront();
    }

    public Dimension getPreferredSize() {
        // The preferred size is the image size, so an enclosing scroll pane scrolls over the whole
        // pathway.
        return new Dimension(annotatedImage.getWidth(), annotatedImage.getHeight());
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        annotatedImage.paint(g);
        if (markedRectangle != null) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(AnnotatedImage.MARKED_COLOR);
            // A 1-pixel line with 4-pixel dashes and 4-pixel gaps, drawn over the image.
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{4, 4}, 0));
            g2d.draw(markedRectangle);
        }
    }

    public String getToolTipText(MouseEvent e) {
        return toolTipAt(e.getX(), e.getY());
    }

    private String toolTipAt(int x, int y) {
        AnnotatedImageArea area = annotatedImage.findImageAnnotationArea(x, y, annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
        // Off the areas there is no tooltip.
        if (area == null) {
            return null;
        }
        if (editMode) {
            // In edit mode the tip is plain text: the identifier followed by, for example, " at
            // 120, 45".
            return area.getIdentifier() + " at " + area.x + ", " + area.y;
        }
        // When the image is set to INDIVIDUAL, each area picks its own visualizer; otherwise every
        // area uses the image's type.
        ImageAreaVisualizer visualizer = annotatedImage.getVisualizer(annotatedImage.getVisualizationType() == VISUALIZER.INDIVIDUAL ? area.getVisualizationType() : annotatedImage.getVisualizationType());
        String html = visualizer.getHtmlByCoordinates(x, y, annotatedImage.getMappedDataProvider(), area, annotatedImage.getDatasize(), annotatedImage.getDatamargin());
        // Where the visualizer has no HTML for the point, the image's own info text is used.
        return html != null ? html : annotatedImage.getInfoByCoordinates(x, y, area);
    }

    /**
     * shows the tooltip of the given point until the mouse moves
     */
    public void showToolTip(Point point) {
        hideToolTip();
        String text = toolTipAt(point.x, point.y);
        // Nothing opens when no tooltip applies at the point or the panel is not on screen.
        if (text == null || !isShowing()) {
            return;
        }
        JToolTip toolTip = createToolTip();
        toolTip.setTipText(text);
        Point screen = new Point(point);
        SwingUtilities.convertPointToScreen(screen, this);
        // The popup is placed 10 pixels to the right of and below the point, converted to screen
        // coordinates.
        toolTipPopup = PopupFactory.getSharedInstance().getPopup(this, toolTip, screen.x + 10, screen.y + 10);
        toolTipPopup.show();
    }

    private void hideToolTip() {
        if (toolTipPopup != null) {
            toolTipPopup.hide();
            toolTipPopup = null;
        }
    }

    /**
     * in edit mode areas and legend can be dragged and tooltips name the area and its position
     */
    public void setToolTipMode(boolean editMode) {
        // Only a flag: it affects the next move, press and tooltip, and a drag already under way
        // continues.
        this.editMode = editMode;
    }

    /**
     * the rubber band rectangle that marked areas, or null
     */
    public Rectangle getMarkedRectangle() {
        return markedRectangle;
    }

    private Vector<AnnotatedImageArea> markedAreas() {
        Vector<AnnotatedImageArea> marked = new Vector<>();
        AnnotatedImageVector vector = annotatedImage.getAnnotatedImageVector();
        for (int i = 0; i < vector.length(); i++) {
            if (vector.annotatedImageAreaAt(i).isSelected()) {
                marked.add(vector.annotatedImageAreaAt(i));
            }
        }
        return marked;
    }

    /**
     * puts the marked areas on one row (the topmost one's) or, not horizontally, in one column
     * (the leftmost one's)
     */
    public void alignMarkedBins(boolean horizontal) {
        Vector<AnnotatedImageArea> marked = markedAreas();
        if (marked.isEmpty()) {
            return;
        }
        int line = Integer.MAX_VALUE;
        for (AnnotatedImageArea area : marked) {
            // Example, horizontally: areas at y 40, 25 and 60 all move to y 25; the other
            // coordinate is left unchanged.
            line = Math.min(line, horizontal ? area.y : area.x);
        }
        for (AnnotatedImageArea area : marked) {
            if (horizontal) {
                area.y = line;
            } else {
                area.x = line;
            }
        }
        pathwayDocument.setDataChanged(true);
        repaint();
    }

    /**
     * spaces the marked areas evenly between the outermost ones, horizontally or vertically
     */
    public void spaceEvenlyMarkedBins(boolean horizontal) {
        Vector<AnnotatedImageArea> marked = markedAreas();
        // With two areas or fewer there are only outermost ones, so nothing moves.
        if (marked.size() < 3) {
            return;
        }
        marked.sort(Comparator.comparingInt(area -> horizontal ? area.x : area.y));
        int first = horizontal ? marked.firstElement().x : marked.firstElement().y;
        int last = horizontal ? marked.lastElement().x : marked.lastElement().y;
        for (int i = 1; i < marked.size() - 1; i++) {
            // The outermost areas stay in place. For x of 0, 10, 90 and 100 the inner areas move
            // to 100 * 1 / 3 = 33 and 100 * 2 / 3 = 66, because the multiplication comes before
            // the integer division.
            int position = first + (last - first) * i / (marked.size() - 1);
            if (horizontal) {
                marked.elementAt(i).x = position;
            } else {
                marked.elementAt(i).y = position;
            }
        }
        pathwayDocument.setDataChanged(true);
        repaint();
    }

    /**
     * prints the pathway with its overlay on one page, shrunk to fit
     */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        try {
            // A cancelled dialog prints nothing; a printing failure is shown in a message dialog.
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException ex) {
            JOptionPane.showMessageDialog(this, "Printing failed: " + ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Everything fits on one page, so any later page index ends the job.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // The scale only ever shrinks the image. An image of 1200 by 800 on an imageable area of
        // 468 by 648 gives min(0.39, 0.81) = 0.39, while a smaller image keeps 1.0.
        double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / annotatedImage.getWidth(), pageFormat.getImageableHeight() / annotatedImage.getHeight()));
        g2d.scale(scale, scale);
        // Only the image is printed; the rubber band drawn by paintComponent is left out.
        annotatedImage.paint(g2d);
        return PAGE_EXISTS;
    }
}
