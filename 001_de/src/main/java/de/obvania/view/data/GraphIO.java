/*
 * Shows a heatmap of experiment columns against bins as a Swing panel, with an optional bin tree
 * to the left, slanted column labels above, and an annotation strip and colour legend to the
 * right. Values reach the DataTable from text files through readFile or from rank-sum results
 * through inputPValues, inputFloatValues and addExperimentData. The Gobjects store holds the
 * annotations. Both the table and the annotations are laid out with the block sizes and the two
 * fixed borders. On-screen painting runs paintComponent, then screenOut, then sharedPaint; file
 * export runs export, then g2dOut, then sharedPaint. Mouse handlers turn pixels back into column
 * and row indices and leave the popup target in gocache, expcache or subtreeBin for the menu
 * listeners that run later.
 */
package de.obvania.view.data;

import de.obvania.view.gui.PageManDocument;
import de.obvania.view.gui.StatsConf;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.image.AnnotatedImageLegend;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.stat.NormalDistribution;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.TypedFileFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * The constructor registers the panel as its own mouse and motion listener, so all pointer
 * handling lives in the methods of this class.
 */
public class GraphIO extends JPanel implements MouseListener, MouseMotionListener {

    /**
     * Width in pixels of the area left of the grid, where the tree and row names are drawn; grid
     * columns start at this x, and clicks left of it count as tree clicks.
     */
    private static final int LEFT_BORDER = 150;
    /**
     * Height in pixels of the area above the grid, where the slanted column labels sit; grid row 0
     * starts at this y, and each label is anchored on this line.
     */
    private static final int UPPER_BORDER = 90;

    /**
     * Holds the hit areas of the column labels, indexed by column and rebuilt on every on-screen
     * paint; spacer columns leave null entries, and until the first paint the array is empty.
     */
    private Shape[] experimentLabelShapes = new Shape[0];
    /**
     * Bounds the row loop in sharedPaint; each loader and addExperimentData set it again.
     */
    private int numberOfElements;        // number of data lines in file
    /**
     * Spacer columns are counted too, so this is the number of cell columns drawn, blank ones
     * included.
     */
    private int numberOfColumns;                // number of data columns
    /**
     * When true, dragging an annotation moves it only horizontally.
     */
    public boolean arrowLock = true;          // user locked arrow head ?
    private boolean treeVisible;
    public boolean showGrid = false;

    private DataTable dataTable;
    private FixedColorModel model;

    /**
     * Width of one cell in pixels; column hit tests, label anchors and annotation x positions are
     * all derived from it.
     */
    private int blockXSize = 20;
    /**
     * Height of one row in pixels; readFile with an ontology triples whatever value the options
     * file sets.
     */
    private int blockYSize = 4;             // size of blocks on screen !

    /**
     * Pixels cut from the right and bottom of each cell, so the zero-colour background shows
     * between cells as a border line.
     */
    private int borderset = 0;
    /**
     * Clip of the latest on-screen paint; screenOut reads it, so screenOut needs paintComponent to
     * have run once.
     */
    private Rectangle clipBounds;

    private Gobjects annotations = new Gobjects();  // annotation storage
    /**
     * Set on a left press over an annotation, cleared on release; while it is not -1, drags move
     * that annotation.
     */
    private int tracking = -1;            // if != -1 then we follow and area from sink (number) and try it to move
    private float colorScaling = 3f;              // colour scaling
    private int gocache = -1;           // prveious context menu triggering object !
    /**
     * The column menu actions read this after the popup has closed and reset it to -1, so a stale
     * index is never acted on twice.
     */
    private int expcache = -1;          // prveious context menu triggering experiment !
    /**
     * Set by annotation edits, clicks and drags, and cleared only by a successful saveFile; exitOK
     * reports its negation.
     */
    private boolean unsaved = false;

    private Inspector inspector;     // bin annotation lookup

    private PageManDocument document;
    private String subtreeBin;            // bin to show in a new document

    /**
     * Starts at 30 by 30 pixels with an empty table; the real size comes from updateCanvasSize
     * once data are loaded. The inspector is filled from .ImageAnnotator.xml in the user's home
     * directory.
     */
    public GraphIO(PageManDocument document) {
        this.setSize(30, 30);
        this.setPreferredSize(new Dimension(30, 30));
        this.setVisible(true);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.document = document;
        dataTable = new DataTable();

        inspector = new Inspector();
        inspector.readIA(System.getProperty("user.home") + System.getProperty("file.separator") + ".ImageAnnotator.xml");

    }

    /**
     * Renames the annotation that popmenu left in gocache. If the dialog is cancelled, the query
     * is null: the name and the unsaved flag stay as they are, but the panel still repaints.
     */
    private void renameobject() {
        String query = JOptionPane.showInputDialog(this, "Rename", annotations.getGobjectName(gocache));
        if (query != null) {
            annotations.modifyGobject(query, gocache);
            unsaved = true;
        }
        repaint();
    }

    /**
     * Removes the annotation that popmenu left in gocache and marks the panel unsaved.
     */
    private void deleteobject() {
        unsaved = true;
        annotations.deleteObject(gocache);
        repaint();
    }

    public void setModel(FixedColorModel model) {
        this.model = model;
    }

    public FixedColorModel getModel() {
        return model;
    }

    public void setTree(boolean visible) {
        treeVisible = visible;
    }

    public boolean getTree() {
        return treeVisible;
    }

    private int calcX() {
        // The extra 400 px on the right hold annotations, at calcX() - 350, and the legend, at
        // calcX() - 50. With 10 columns of 20 px the width is 750.
        return LEFT_BORDER + blockXSize * numberOfColumns + 400;
    }

    /**
     * Height is the top border plus one block per visible row; for example, 100 visible rows at 4
     * pixels give 90 + 400 = 490.
     */
    private int calcY() {
        return UPPER_BORDER + blockYSize * dataTable.countVisible();
    }

    /**
     * Preferred size follows the current column count and visible rows; revalidate lets the parent
     * layout pick up the new size after columns or visible rows change.
     */
    public void updateCanvasSize() {
        this.setPreferredSize(new Dimension(calcX(), calcY()));
        repaint();
        revalidate();
    }

    /**
     * The grid spans x from LEFT_BORDER up to but not including LEFT_BORDER + columns *
     * blockXSize, and y strictly between the top border and the last visible row; with 10 columns
     * of 20 pixels, x = 349 is inside and x = 350 is not.
     */
    private boolean inFalseColRect(int xpos, int ypos) {
        return
                ((xpos < numberOfColumns *
                        blockXSize + LEFT_BORDER) && (xpos >= LEFT_BORDER)) &&
                        (ypos > UPPER_BORDER) &&
                        (ypos < UPPER_BORDER + dataTable.countVisible() * blockYSize);
    }

    /**
     * Deletes the column left in expcache by popExperiments, then shrinks the column count and the
     * canvas to match.
     */
    private void deleteGroup() {
        if (expcache == -1) {
            return;
        }
        dataTable.deleteColumnAt(expcache);
        // The ratio is (remaining + 1) / remaining, which is the old column count over the new
        // one, taken about the grid's left edge; with 5 columns left the factor is 6/5.
        annotations.transformx((dataTable.getColumnNames().size() + 1f) / dataTable.getColumnNames().size(), LEFT_BORDER);
        numberOfColumns--;
        updateCanvasSize();
        expcache = -1;
    }

    /**
     * Exchanges the column in expcache with its right-hand neighbour; the labels follow on the
     * next paint, because screenOut reads the names from the table.
     */
    private void swapright() {
        if (expcache == -1) {
            return;
        }
        dataTable.swapColumnsAt(expcache, expcache + 1);
        repaint();
        expcache = -1;
    }

    /**
     * Exchanges the column in expcache with its left-hand neighbour; only the table order changes,
     * the column count does not.
     */
    private void swapleft() {
        if (expcache == -1) {
            return;
        }
        dataTable.swapColumnsAt(expcache, expcache - 1);
        repaint();
        expcache = -1;
    }

    // fires spacer at position set by expcache
    private void spacer() {
        if (expcache == -1) {
            return;
        }
        dataTable.insertSpacerAt(expcache);
        // After the insertion the ratio is (n - 1) / n, the old column count over the new one;
        // going from 4 to 5 columns gives 4/5.
        annotations.transformx((dataTable.getColumnNames().size() - 1f) / (float) dataTable.getColumnNames().size(), LEFT_BORDER);
        numberOfColumns++;
        updateCanvasSize();
        expcache = -1;
    }

    /**
     * Appends one result column at index numberOfColumns. pmode picks the p-value form, otherwise
     * the value form is used, and the table applies pthres in both cases.
     */
    public void addExperimentData(
            String exp_name,
            WilcoxonRankSumResult[] results,
            StatsConf statsConf,
            double pthres,
            boolean pmode) {

        if (pmode) {
            dataTable.insertPvalueDataColumn(numberOfColumns, exp_name, results, statsConf, pthres);
        } else {
            dataTable.insertValueDataColumn(numberOfColumns, exp_name, results, statsConf, pthres);
        }
        // The new column may bring bins the table did not hold yet.
        numberOfElements = dataTable.rows();

        // Same old-over-new ratio as in spacer: after the fourth column is added, annotation x
        // offsets from LEFT_BORDER are scaled by 3/4.
        annotations.transformx((dataTable.getColumnNames().size() - 1f) / (float) dataTable.getColumnNames().size(), LEFT_BORDER);
        numberOfColumns++;
        updateCanvasSize();
        expcache = -1;
    }

    /**
     * Renames the column in expcache with the text the dialog returns and then clears expcache.
     */
    private void renameexp() {
        if (expcache == -1) {
            return;
        }
        String query = JOptionPane.showInputDialog(this, "Rename", dataTable.getColumnName(expcache));
        dataTable.setColumnName(query, expcache);
        repaint();
        expcache = -1;
    }

    // right click on an experiment label
    private void popExperiments(Point pt, int xco) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JLabel("Experiment: " + dataTable.getColumnNames().elementAt(xco)));
        popup.addSeparator();
        // The column index is parked in expcache because the listeners below only run after this
        // method has returned.
        expcache = xco;
        JMenuItem edit = new JMenuItem("insert spacer", KeyEvent.VK_I);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
        edit.setToolTipText("insert emtpy spacer " + dataTable.getColumnNames().elementAt(xco) + "!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                spacer();
            }
        });
        popup.add(edit);
        edit = new JMenuItem("delete", KeyEvent.VK_D);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
        edit.setToolTipText("delete experiment column " + dataTable.getColumnNames().elementAt(xco) + "!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteGroup();
            }
        });
        popup.add(edit);
        edit = new JMenuItem("move right", KeyEvent.VK_R);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
        edit.setToolTipText("move experiment column to the right " + dataTable.getColumnNames().elementAt(xco) + "!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                swapright();
            }
        });
        popup.add(edit);
        edit = new JMenuItem("move left", KeyEvent.VK_L);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        edit.setToolTipText("move experiment column to the left " + dataTable.getColumnNames().elementAt(xco) + "!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                swapleft();
            }
        });
        popup.add(edit);
        popup.addSeparator();
        edit = new JMenuItem("rename", KeyEvent.VK_N);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
        edit.setToolTipText("rename experiment column " + dataTable.getColumnNames().elementAt(xco) + "!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                renameexp();
            }
        });
        popup.add(edit);
        this.add(popup);
        popup.show(this, pt.x, pt.y);

    }

    /**
     * Opens the tree menu for a right click left of the grid. Expand, collapse and hide change
     * which rows are visible, so each of those actions also resizes the canvas.
     */
    private void popOther(int xco, int yco) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JLabel("Tree Options"));
        popup.addSeparator();

        JMenuItem item = new JMenuItem("expand all", KeyEvent.VK_E);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
        item.setToolTipText("expand all !");
        expcache = (xco - LEFT_BORDER) / blockXSize;
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataTable.expandAll();
                updateCanvasSize();
                repaint();
            }
        });
        popup.add(item);
        item = new JMenuItem("collapse not significant", KeyEvent.VK_C);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
        item.setToolTipText("Collapse Not significant branches!");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataTable.collapseCrap();
                updateCanvasSize();
                repaint();
            }
        });
        popup.add(item);
        item = new JMenuItem("annotate all significant", KeyEvent.VK_A);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
        item.setToolTipText("Annotate all significant branches!");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                annotateAll();
                updateCanvasSize();
                repaint();
            }
        });
        popup.add(item);
        item = new JMenuItem("delete all annotations", KeyEvent.VK_D);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
        item.setToolTipText("Annotate all annotations!");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteAll();
                updateCanvasSize();
                repaint();
            }
        });
        popup.add(item);
        item = new JMenuItem("hide all non significant", KeyEvent.VK_H);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.ALT_MASK));
        item.setToolTipText("Hide all non significant!");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataTable.hideCrap();
                updateCanvasSize();
                repaint();
            }
        });
        popup.add(item);
        popup.addSeparator();
        // The row is worked out from the click y when the menu opens and kept in subtreeBin, so
        // the new-document item acts on the row under the click even if the mouse moves later.
        int row = dataTable.convertVirtualToRealLine((yco - UPPER_BORDER) / blockYSize);
        subtreeBin = dataTable.getBinAt(row);
        item = new JMenuItem("show " + subtreeBin + " in new document", KeyEvent.VK_S);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        item.setToolTipText("Show " + subtreeBin + " in new document window!");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                document.respawn(subtreeBin);
            }
        });
        popup.add(item);
        this.add(popup);
        popup.show(this, xco, yco);
    }

    /**
     * Opens the menu for one annotation. Edit and delete reach caller through gocache. Below the
     * separator, each inspector entry for the annotation's bin becomes an item; if the inspector
     * returns null, that part of the menu stays empty.
     */
    private void popmenu(int xco, int yco, int caller) {
        JPopupMenu popup = new JPopupMenu("Object");
        JMenuItem edit = new JMenuItem("edit", KeyEvent.VK_E);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
        edit.setToolTipText("edit!");
        gocache = caller;
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                renameobject();
            }
        });
        popup.add(edit);
        edit = new JMenuItem("delete", KeyEvent.VK_D);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
        edit.setToolTipText("delete!");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteobject();
            }
        });
        popup.add(edit);

        //    add bin annotations

        popup.addSeparator();
        Vector<String> entries = inspector.getBin(annotations.getGobjectBin(caller));

        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                edit = new JMenuItem(entries.elementAt(i));
                edit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {

                    }
                });
                popup.add(edit);
            }
        }

        this.add(popup);
        popup.show(this, xco, yco);
    }

    /**
     * A click in the grid adds an annotation for that cell. A click in the tree area while the
     * tree is shown opens or closes a node.
     */
    public void mouseClicked(MouseEvent e) {
        if (inFalseColRect(e.getX(), e.getY())) {
            unsaved = true;
            // Screen rows count only visible rows, so the virtual index is converted to a table
            // row; for example, y = 103 with 4-pixel rows gives virtual row (103 - 90) / 4 = 3.
            int row = dataTable.convertVirtualToRealLine((e.getY() - UPPER_BORDER) / blockYSize);
            // The annotation goes in the strip at calcX() - 350, vertically centred on the clicked
            // row; for row 3 that is 3 * 4 + 2 + 90 = 104.
            writeAnnotation(
                    dataTable.getBinAt(row),
                    dataTable.getNameAt(row),
                    dataTable.getValueAt((e.getX() - LEFT_BORDER) / blockXSize, row),
                    calcX() - 350,
                    (int) Math.floor((e.getY() - UPPER_BORDER) / blockYSize) * blockYSize + blockYSize / 2 + UPPER_BORDER);
            repaint();
        } else if (e.getX() < LEFT_BORDER && treeVisible) {
            // Only node rows react, and toggling their children changes the number of visible
            // rows, so the canvas is resized.
            int row = dataTable.convertVirtualToRealLine((e.getY() - UPPER_BORDER) / blockYSize);

            if (dataTable.isNode(row)) {
                dataTable.toggleChilds(row);
                updateCanvasSize();
            }
        }
    }

    /**
     * A right press or a platform popup trigger opens a menu; any other press may start dragging
     * an annotation.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            int xco = e.getX();
            int yco = e.getY();
            // The checks run in order: an annotation wins over a column label, and a column label
            // wins over the tree area; a press anywhere else opens nothing.
            if (annotations.isHit(e.getPoint())) {
                popmenu(xco, yco, annotations.getHit(e.getPoint()));
            } else if (insideExperimentLabel(e.getPoint()) >= 0) {
                popExperiments(e.getPoint(), insideExperimentLabel(e.getPoint()));
            } else if (xco < LEFT_BORDER) {
                popOther(xco, yco);
            }


        } else {
            // A new drag starts only when none is in progress, and it marks the panel unsaved as
            // soon as an annotation is grabbed.
            if (tracking == -1) {
                if (annotations.isHit(e.getPoint())) {
                    tracking = annotations.getHit(e.getPoint());
                    unsaved = true;
                }
            }
        }
    }

    /**
     * Returns the first column whose label shape contains pt, or -1; before the first paint the
     * array is empty, so the result is always -1.
     */
    public int insideExperimentLabel(Point pt) {
        for (int i = 0; i < experimentLabelShapes.length; i++) {
            if (experimentLabelShapes[i] != null && experimentLabelShapes[i].contains(pt)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The drag position is clamped to the canvas from the two borders out to calcX() and calcY(),
     * so an annotation cannot be pulled above or left of the grid.
     */
    public void mouseDragged(MouseEvent e) {
        if (tracking > -1) {
            int xpos = e.getX();
            int ypos = e.getY();
            if (ypos < UPPER_BORDER) {
                ypos = UPPER_BORDER;
            }
            if (xpos < LEFT_BORDER) {
                xpos = LEFT_BORDER;
            }
            if (ypos > calcY()) {
                ypos = calcY();
            }
            if (xpos > calcX()) {
                xpos = calcX();
            }
            // With the arrow lock on, only x is passed, so the annotation keeps its row; otherwise
            // both coordinates change, together with the data columns.
            if (arrowLock) {
                annotations.modifyGobject(xpos, tracking);
            } else {
                annotations.modifyGobject(xpos, ypos, tracking, dataTable.getDataColumns());
            }
            repaint();
        }
    }

    /**
     * Uses the same hit test as insideExperimentLabel; mouseMoved calls this one.
     */
    private int insideLabel(Point p) {
        for (int i = 0; i < experimentLabelShapes.length; i++) {
            if (experimentLabelShapes[i] != null && experimentLabelShapes[i].contains(p)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the tooltip by area in order: the label text plus that column's methods text, then the
     * row name in the grid, then a fixed text over the tree; elsewhere the tooltip is cleared.
     */
    public void mouseMoved(MouseEvent e) {
        int xpos = e.getX();
        int ypos = e.getY();
        int idx = insideLabel(e.getPoint());
        if (idx >= 0) {
            setToolTipText(
                    dataTable.getColumnNames().elementAt(idx) + ": right click for options\n" +
                            dataTable.getStatsConf(idx).getMaterialsAndMethods()
            );
        } else if (inFalseColRect(xpos, ypos)) {
            int row = dataTable.convertVirtualToRealLine((ypos - UPPER_BORDER) / blockYSize);
            setToolTipText(dataTable.getNameAt(row));
        } else if (xpos < LEFT_BORDER && treeVisible) {
            setToolTipText("Nodes");
        } else {
            setToolTipText(null);
        }
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    /**
     * Ends any drag; the annotation stays where the last mouseDragged put it.
     */
    public void mouseReleased(MouseEvent e) {
        if (tracking > -1) {
            tracking = -1;
        }
    }

    /**
     * True only when nothing has changed since the last saveFile, or since the panel was created.
     */
    public boolean exitOK() {
        return !unsaved;
    }

    public void paintComponent(Graphics g) {
        // The clip bounds are kept in clipBounds for screenOut, and only the clip area is cleared to
        // white.
        clipBounds = g.getClip().getBounds();
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(Color.WHITE);
        g2d.fillRect((int) clipBounds.getX(), (int) clipBounds.getY(), (int) clipBounds.getWidth(), (int) clipBounds.getHeight());
        // Drawing exceptions are printed and not rethrown, so they never leave paintComponent.
        try {
            screenOut(g2d);
        } catch (Exception e) {
            System.err.println("Exception during patin of GraphIO: ");
            e.printStackTrace(System.err);
        }
    }

    public void update(Graphics g) {
        paintComponent(g);
    }

    /**
     * MISSING and NaN values are drawn grey; any other value takes the colour the model gives for
     * it at the current scaling. With 20 by 4 pixel blocks and a border of 2, each cell is 18 by 2
     * pixels.
     */
    private void drawDataDot(Graphics2D g2d, int xpos, int ypos, float value) {
        if (value != DataTable.MISSING && !Float.isNaN(value)) {
            g2d.setPaint((new ColouredDataPoint(new DataPointWrapper(value), colorScaling, model, 1)).getColor());
        } else {
            g2d.setPaint(Color.GRAY);
        }
        g2d.fillRect(xpos, ypos, blockXSize - borderset, blockYSize - borderset);
    }

    /**
     * Draws a row name beside a small triangle at the left edge. The font is blockYSize + 3 points
     * for rows under 8 pixels and 10 points otherwise, so a 4-pixel row gets a 7-point font.
     */
    private void drawTreeline(Graphics2D g2d, int xpos, int ypos, String name) {
        g2d.setPaint(Color.black);
        if (this.blockYSize < 8) {
            g2d.setFont(new Font("Arial", Font.PLAIN, blockYSize + 3));
        } else {
            g2d.setFont(new Font("Arial", Font.PLAIN, 10));
        }
        g2d.drawString(name, xpos + 4, ypos + 4);
        Polygon pil = new Polygon(new int[]{xpos, xpos + 3, xpos},
                new int[]{ypos - 3, ypos, ypos + 3}, 3);
        // The vector exporters in export are VectorGraphics. Any context whose class name does not
        // end in SunGraphics2D is cast to that type and filled and outlined in one call; the
        // on-screen context draws the triangle with fill and draw.
        if (!g2d.getClass().toString().endsWith("SunGraphics2D")) {
            ((VectorGraphics) g2d).fillAndDraw(pil, Color.BLACK);
        } else {
            g2d.setPaint(Color.BLACK);
            g2d.fill(pil);
            g2d.draw(pil);
        }

    }

    /**
     * Draws the tree connector for one visible row. place is the row's screen index, row its table
     * index, and y the row's centre; with 4-pixel rows, place 3 gives y = 104.
     */
    private void drawTreeBranch(Graphics2D g2d, int place, int row) throws Exception {
        int y = place * blockYSize + UPPER_BORDER + blockYSize / 2;
        int l = dataTable.getDepth(row);
        // Node rows get a red dot one depth step to the right; at depth 1 the oval starts at 5 +
        // 20 - 3 = 22 and is 6 pixels wide.
        if (dataTable.isNode(row)) {
            g2d.setPaint(Color.RED);
            g2d.fillOval(5 + 10 * (l + 1) - 3, y - 3, 6, 6);
        } else {
            g2d.setPaint(Color.BLACK);
        }

        // The horizontal stub starts 10 pixels further right for each depth level and always ends
        // at x = 120.
        g2d.drawLine(5 + l * 10, y, 120, y);
        // vertical line up to the brother or parent line
        g2d.drawLine(
                5 + l * 10,
                y,
                5 + l * 10,
                dataTable.convertRealToVirtual(dataTable.getBrotherOrParent(row)) * blockYSize + UPPER_BORDER + blockYSize / 2);

    }

    // annotate all significants !
    public void annotateAll() {
        // Walks rows in table order, so each y position is converted to the row's screen index.
        // Hidden rows are skipped, and nothing is removed first; deleteAll is the separate way to
        // clear annotations.
        for (int i = 0; i < dataTable.rows(); i++) {
            if (dataTable.getVisibilityAt(i) && !Float.isNaN(dataTable.getInteresting(i))) {
                // Every shown row with a non-NaN interesting value gets an annotation in the annotation
                // strip right of the grid.
                annotations.deepAppendGobject(
                        dataTable.getBinAt(i),
                        dataTable.getNameAt(i),
                        dataTable.getInteresting(i),
                        calcX() - 350,
                        (int) (Math.floor(blockYSize * dataTable.convertRealToVirtual(i)) + blockYSize / 2 + UPPER_BORDER));
            }
        }
    }


    /**
     * Clears every annotation; the popup action that calls it then resizes and repaints.
     */
    public void deleteAll() {
        annotations.deleteAllObjects();
    }

    /**
     * A MISSING value is turned into NaN before use, so both the label text and the stored value
     * show NaN; for example, name "abc" with value 1.5 is labelled "abc 1.5".
     */
    private void writeAnnotation(String Bin, String Name, float Value, int xpos, int ypos) {
        if (Value == DataTable.MISSING) {
            Value = Float.NaN;
        }
        annotations.appendGobject(Bin, Name + " " + Float.toString(Value), Value, xpos, ypos, this.dataTable.getDataColumns());
    }

    /**
     * Draws the cells, tree, grid, annotations and legend in that order. With cliprect true, only
     * rows near the current clip are drawn; with it false, every visible row is drawn, which is
     * what export needs.
     */
    private void sharedPaint(Graphics2D g2d, boolean cliprect) throws Exception {
        // background in the colour of a zero value
        g2d.setColor((new ColouredDataPoint(new DataPointWrapper(0f), colorScaling, model, 1)).getColor());
        g2d.fillRect(LEFT_BORDER, UPPER_BORDER, numberOfColumns * blockXSize, dataTable.countVisible() * blockYSize);
        // The clip window is widened by one block plus 20 pixels on each side; clipBottom only
        // matters when cliprect is true.
        long clipTop = 0;
        long clipBottom = 1024 * 64;
        if (cliprect) {
            clipTop = g2d.getClip().getBounds().y - blockYSize - 20;
            clipBottom = g2d.getClip().getBounds().y + g2d.getClip().getBounds().height + blockYSize + 20;
        }
        int rawvis = 0;
        int yposition = 0;
        for (int i = 0; i < numberOfElements; i++) {
            if (dataTable.getVisibilityAt(i)) {
                yposition = rawvis * blockYSize + UPPER_BORDER;
                // Rows above the window are skipped, but rawvis still counts them, so the rows
                // below keep their screen position.
                if (!cliprect || (yposition > clipTop)) {
                    // Below the window, the loop stops at the first row that is top-level or drawn
                    // while the tree is hidden. Deeper rows keep being visited, because their
                    // vertical tree line runs upward and can reach the visible area.
                    if (yposition >= (clipBottom) && cliprect) {
                        if (!treeVisible || dataTable.getDepth(i) < 1) {
                            if (cliprect) {
                                i = numberOfElements;
                            }
                        }
                    } else {
                        // Only bins without a dot get their name drawn at the left edge.
                        if (dataTable.getBinAt(i).indexOf(".") == -1) {
                            drawTreeline(g2d, 1, yposition, dataTable.getNameAt(i));
                        }
                        for (int jr = 0; jr < numberOfColumns; jr++) {
                            // Zero cells are skipped because the background already has the zero
                            // colour, and columns named _spacer in any case are left blank.
                            if ((!dataTable.getColumnName(jr).toLowerCase().equals("_spacer")) && dataTable.getValueAt(jr, i) != 0) {
                                drawDataDot(g2d, jr * blockXSize + LEFT_BORDER, yposition, dataTable.getValueAt(jr, i));
                            }
                        }
                        if (showGrid) {
                            // Colour models numbered below 8 get black grid lines, and all others
                            // white.
                            g2d.setColor((model.no() < 8) ? Color.BLACK : Color.WHITE);
                            g2d.drawLine(LEFT_BORDER, yposition, LEFT_BORDER + numberOfColumns * blockXSize, yposition);
                        }
                    }
                    // The i < numberOfElements test skips the branch for the row at which the
                    // early stop above ended the loop.
                    if (treeVisible && i < numberOfElements) {
                        drawTreeBranch(g2d, rawvis, i);
                    }
                }
                rawvis++;
            }
        }
        if (showGrid) {
            drawGrid(g2d, rawvis);
        }
        // Annotations and the legend are drawn last, so they lie on top of the cells; the legend
        // is anchored 50 pixels left of the right canvas edge.
        this.annotations.chainDraw(g2d, colorScaling, model, this.dataTable.getDataColumns());
        (new AnnotatedImageLegend("Legend", calcX() - 50, 0, model, colorScaling, false)).paint(g2d);
    }

    /**
     * Draws numberOfColumns + 1 vertical lines so both outer edges get one, each down to the
     * bottom of the rawvis visible rows.
     */
    private void drawGrid(Graphics2D g2d, int rawvis) {
        for (int i = 0; i < numberOfColumns + 1; i++) {
            if (model.no() < 8) {
                g2d.setColor(Color.BLACK);
            } else {
                g2d.setColor(Color.WHITE);
            }
            g2d.drawLine(LEFT_BORDER + i * blockXSize, UPPER_BORDER, LEFT_BORDER + i * blockXSize, UPPER_BORDER + blockYSize * rawvis);
        }
    }

    /**
     * Paints the panel on screen: draws the column labels, records their rotated hit shapes, then
     * paints clipped rows. clipBounds must already be set by paintComponent.
     */
    public void screenOut(Graphics2D g2d) throws Exception {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int clipY = (int) clipBounds.getY();                // clipp poins
        int clipWidth = (int) clipBounds.getWidth();
        AffineTransform save = g2d.getTransform();    // save transform

        g2d.setColor(Color.BLACK);
        this.experimentLabelShapes = new Shape[numberOfColumns];
        for (int jr = 0; jr < numberOfColumns; jr++) {
            if (!(dataTable.getColumnName(jr).toLowerCase().equals("_spacer"))) {
                // Each label is turned counterclockwise about the middle of its column's top edge;
                // for column 2 with 20-pixel blocks the pivot is x = 200, y = 90.
                AffineTransform tx = AffineTransform.getRotateInstance(-0.7853981633974483, (jr + 0.5) * blockXSize + LEFT_BORDER, UPPER_BORDER);
                g2d.transform(tx);
                g2d.drawString(dataTable.getColumnName(jr), (int) ((jr + 0.5) * blockXSize + LEFT_BORDER), UPPER_BORDER);
                Rectangle box = new Rectangle(
                        (int) ((jr + 0.5) * blockXSize + LEFT_BORDER),
                        UPPER_BORDER,
                        g2d.getFontMetrics().stringWidth(dataTable.getColumnName(jr)),
                        g2d.getFontMetrics().getHeight());
                // The text box is raised by 0.8 of the font height so that it covers the glyphs
                // above the baseline; with a 15-pixel height it moves up 12 pixels.
                box.setLocation((int) box.getLocation().getX(), (int) (box.getLocation().getY() - box.getHeight() * 0.8));
                this.experimentLabelShapes[jr] = tx.createTransformedShape(box);

                // The saved transform is restored after each label; otherwise each rotation would
                // add to the previous ones.
                g2d.setTransform(save);
            }
        }
        sharedPaint(g2d, true);

    }

    /**
     * Paints the whole picture for export onto a white canvas of calcX() by calcY(). Label hit
     * shapes are not rebuilt here, and every row is drawn.
     */
    private void g2dOut(Graphics2D g2d) throws Exception {
        //    set full white background
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, calcX(), calcY());
        //    write the column labels into the picture
        AffineTransform at = new AffineTransform();
        AffineTransform save_trans = new AffineTransform();
        save_trans.setToIdentity();
        g2d.setColor(Color.BLACK);
        for (int j = 0; j < numberOfColumns; j++) {
            if (dataTable.getColumnName(j).toLowerCase().equals("_spacer")) {
            } else {
                at.setToRotation(-0.7853981633974483, (j + 0.5) * blockXSize + LEFT_BORDER, UPPER_BORDER);
                // setTransform replaces the context's transform rather than adding to it, and the
                // identity transform is put back after each label.
                g2d.setTransform(at);
                g2d.drawString(dataTable.getColumnName(j), (int) ((j + 0.5) * blockXSize + LEFT_BORDER), UPPER_BORDER);
                g2d.setTransform(save_trans);
            }
        }
        sharedPaint(g2d, false);
    }

    /**
     * Writes six options, one per line, in the order readOptions reads them back: block width,
     * block height, colour scaling, colour model number, border, annotation font size.
     */
    private void saveOptions(File file) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(blockXSize + "\n");
        out.write(blockYSize + "\n");
        out.write(colorScaling + "\n");
        out.write(model.no() + "\n");
        out.write(borderset + "\n");
        out.write(annotations.getFontSize() + "\n");
        out.close();
    }

    /**
     * Any failure, including a missing file or a bad number, is rethrown with the file name.
     * Fields assigned before the failing line keep their new values.
     */
    private void readOptions(File file) throws Exception {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            blockXSize = Integer.parseInt(in.readLine());
            blockYSize = Integer.parseInt(in.readLine());
            annotations.setYSize(blockYSize);
            colorScaling = Float.parseFloat(in.readLine());
            model = FixedColorModel.getByNo(Integer.parseInt(in.readLine()));
            borderset = Integer.parseInt(in.readLine());
            annotations.setFontSize(Integer.parseInt(in.readLine()));
            in.close();
        } catch (Exception e) {
            throw new Exception("Error occurred during read of options file: " +
                    file.getName() + e.getMessage());
        }
    }

    /**
     * Chooses raster or vector output from the file type. Exceptions raised inside, including the
     * one built from an OutOfMemoryError, end in an error dialog instead of reaching the caller.
     */
    public void export(File file) throws Exception {
        try {
            TypedFileFilter.TYPE fileType = TypedFileFilter.getType(file);
            if (fileType == null) {
                throw new Exception("Unsupported File Type: " + file.getName());
            }
            switch (fileType) {
                case PNG:
                case JPG:
                case GIF:
                case BMP:
                    try {
                        repaint();
                        // The raster image is the full canvas size, calcX() by calcY(); the
                        // panel's own screen size plays no part.
                        Image image = createImage(calcX(), calcY());
                        g2dOut((Graphics2D) image.getGraphics());
                        ImageIO.write((BufferedImage) image, fileType.getSuffix(), file);
                    } catch (OutOfMemoryError err) {
                        throw new Exception("Save image failed because of a " +
                                "memory allocation problem, please restart MapMan and try again!\n" +
                                "If the problem persists, please consult the memory section of the manual");
                    }
                    break;
                case EMF:
                case SVG:
                case PS:
                case PDF:
                    VectorGraphics g = null;
                    if (fileType == TypedFileFilter.TYPE.EMF) {
                        g = new EMFGraphics2D(file, new Dimension(calcX(), calcY()));
                    } else if (fileType == TypedFileFilter.TYPE.PDF) {
                        g = new PDFGraphics2D(file, new Dimension(calcX(), calcY()));
                    } else if (fileType == TypedFileFilter.TYPE.PS) {
                        g = new PSGraphics2D(file, new Dimension(calcX(), calcY()));
                    } else if (fileType == TypedFileFilter.TYPE.SVG) {
                        g = new SVGGraphics2D(file, new Dimension(calcX(), calcY()));
                    } else {
                        throw new Exception("Unsupported File Type: " + fileType.getDescription());
                    }
                    // The vector writers get an A4 page-size property before the export starts;
                    // startExport, drawing and endExport must run in that order.
                    Properties p = new Properties();
                    p.setProperty("PageSize", "A4");
                    g.setProperties(p);
                    g.startExport();
                    g2dOut(g);
                    g.endExport();
                    break;
                default:
                    throw new Exception("Unsupported File Type: " + fileType.getDescription());
            }
            // The success dialog is reached only when no branch has thrown.
            OptionPane.showMessageDialog(this, "Successfully saved image to file\n '" + file.getAbsolutePath() + "'", "Image saved", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(
                    this,
                    "Error saving image file:" + e.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads a tab-separated data file into a new table; the first line holds the column names.
     * Annotations then come from the .NOD file beside it, and options from the .DON file if one
     * exists.
     */
    public void readFile(File file) throws Exception {
        boolean RVdata = false;
        boolean generic = false;
        dataTable = new DataTable();
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader in = new BufferedReader(fileReader);
            String line = in.readLine();
            int linecount = 0;
            // A first line equal to the fixed five-field header sets one column and RV mode for
            // setLine, and the next line is then read as the column-name line.
            if (line.matches("bin\tname\telements\tp-value\tpresent")) {
                numberOfColumns = 1;
                RVdata = true;
                line = in.readLine();
            }
            // A name line that starts with a tab marks plain heatmap data, and each data line is
            // rewritten before being stored.
            if (line.startsWith("\t")) {
                // Heatmap Data
                generic = true;
                String[] vals = line.split("\t");
                // The names are shifted one place left to drop the empty first field, and only the
                // first vals.length - 1 names count as columns.
                for (int j = 0; j < vals.length - 1; j++) {
                    vals[j] = vals[j + 1];
                }
                dataTable.setColumnNames(vals);
                StatsConf[] statsConfs = new StatsConf[vals.length];
                Arrays.fill(statsConfs, new StatsConf());
                dataTable.setStatsConfs(statsConfs);
                numberOfColumns = vals.length - 1;
                line = in.readLine();
            } else {
                // PageMan Data
                String[] vals = line.split("\t");
                dataTable.setColumnNames(vals);
                StatsConf[] statsConfs = new StatsConf[vals.length];
                java.util.Arrays.fill(statsConfs, new StatsConf());
                dataTable.setStatsConfs(statsConfs);
                numberOfColumns = vals.length;
                line = in.readLine();
            }
            while (line != null) {
                if (generic) {
                    line = linecount + "\t" + line + "\t1\t0";
                }
                dataTable.setLine(line, RVdata);
                linecount++;
                line = in.readLine();
            }
            numberOfElements = linecount;
            fileReader.close();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new Exception("data file seems inconsistent");
        }
        updateCanvasSize();
        // The annotations must be replaced before readOptions, because readOptions pushes the block
        // height and font size into them. Loaded annotations come from the ".NOD" file next to the
        // data, and options from the ".DON" file; without a ".DON" file the current options stay.
        annotations = new Gobjects(new File(file.getParentFile(), file.getName() + ".NOD"), this.dataTable.getDataColumns());
        File options = new File(file.getParentFile(), file.getName() + ".DON");
        if (options.exists()) {
            readOptions(options);
        }
        setPreferredSize(new Dimension(calcX(), calcY()));
        this.updateCanvasSize();
    }

    /**
     * Loads only the rows whose first field is the ontology code or lies below it, with fresh,
     * empty annotations.
     */
    public void readFile(File file, String ontology) throws Exception {
        try {
            boolean RVdata = false;
            dataTable = new DataTable();
            FileReader fileReader = new FileReader(file);
            BufferedReader in = new BufferedReader(fileReader);
            String line = in.readLine();
            int linecount = 0;
            // The RV header check matches the one in readFile, but in RV mode no column names are
            // set here.
            if (line.matches("bin\tname\telements\tp-value\tpresent")) {
                numberOfColumns = 1;
                RVdata = true;
                line = in.readLine();
            } else {
                String[] vals = line.split("\t");
                dataTable.setColumnNames(vals);
                StatsConf[] statsConfs = new StatsConf[vals.length];
                java.util.Arrays.fill(statsConfs, new StatsConf());
                dataTable.setStatsConfs(statsConfs);
                numberOfColumns = vals.length;
                line = in.readLine();
            }
            while (line != null) {
                String[] vals = line.split("\t");
                // The ontology string is quoted into a regular expression. It must
                // match the whole first field, optionally followed by dot-separated parts. "1"
                // matches "1" and "1.2.3", but not "10".
                if (vals[0].matches(java.util.regex.Pattern.quote(ontology) + "(\\..*)*")) {
                    dataTable.setLine(line, RVdata);
                    linecount++;
                }
                line = in.readLine();
            }
            numberOfElements = linecount;
            fileReader.close();
        } catch (Exception e) {
            throw new Exception("Read PageMan file error: " + file.getName() + "\n" + e.getMessage());
        }
        annotations = new Gobjects();
        // Unlike readFile, the .DON file is required: when it is missing, readOptions throws and
        // the block sizes stay as they were.
        readOptions(new File(file.getParentFile(), file.getName() + ".DON"));
        // Blocks are enlarged after the options are read: three times taller and twice as wide.
        // The new height is passed to the annotations again because readOptions already set the
        // unscaled one.
        blockYSize *= 3;
        blockXSize *= 2;
        annotations.setYSize(blockYSize);
        setPreferredSize(new Dimension(calcX(), calcY()));
        this.updateCanvasSize();
    }

    /**
     * Writes the annotations to the .NOD file, the table to the given file, and the options to the
     * .DON file. unsaved is cleared only if all three writes succeed.
     */
    public void saveFile(File file) throws Exception {
        annotations.saveObjects(new File(file.getParentFile(), file.getName() + ".NOD"));
        dataTable.save(file);
        saveOptions(new File(file.getParentFile(), file.getName() + ".DON"));
        unsaved = false;
    }

    /**
     * Builds a new table from a matrix indexed by column and then by bin; every column is expected
     * to have at least as many entries as the first.
     */
    public void inputPValues(String[] colnames, StatsConf statsConf, double pthres, WilcoxonRankSumResult[][] results) throws Error {
        dataTable = new DataTable();
        // A null matrix or a null first column is rejected as an empty set.
        if (results == null || results[0] == null) {
            throw new Error("The Set was empty");
        }
        for (int i = 0; i < results[0].length; i++) {
            Vector<Float> line = new Vector<Float>();
            boolean foundvalue = false;
            for (int j = 0; j < results.length; j++) {
                // A missing column, a missing result or a NaN p-value is stored as MISSING and is
                // painted grey.
                if (results[j] == null || results[j][i] == null || Float.isNaN(results[j][i].getPValue().floatValue())) {
                    line.add(new Float(DataTable.MISSING));
                } else {
                    foundvalue = true;
                    // Below pthres the cell takes its magnitude from getInvCDF at half the p-value
                    // and its sign from getDirection; at or above pthres it is 0. With pthres
                    // 0.05, a p-value of 0.2 gives 0.
                    if (Math.abs(results[j][i].getPValue().doubleValue()) < pthres) {
                        line.add(new Float(Math.abs(NormalDistribution.getInvCDF(results[j][i].getPValue().doubleValue() / 2))
                                * results[j][i].getDirection()));
                    } else {
                        line.add(new Float(0f));
                    }
                }
            }
            int first = 0;
            // This finds the first column holding a result for bin i, to take its name and code.
            // When foundvalue is true one such column exists, so first stays below results.length.
            while (first < results.length && (results[first] == null || results[first][i] == null)) {
                first++;
            }

            // A bin whose every column is missing or NaN gets no row, so the table can hold fewer
            // rows than results[0].length.
            if (foundvalue) {
                dataTable.setLine(results[first][i].getBin().getName(), results[first][i].getBin().getBinCode(), line, true, false);
            }
        }
        // Columns are counted from results and named from colnames, and painting reads a name for
        // each of the results.length columns.
        numberOfColumns = results.length;
        numberOfElements = dataTable.rows();
        dataTable.setColumnNames(colnames);
        StatsConf[] statsConfs = new StatsConf[colnames.length];
        Arrays.fill(statsConfs, statsConf);
        dataTable.setStatsConfs(statsConfs);
        annotations = new Gobjects();
        setPreferredSize(new Dimension(calcX(), calcY()));
        updateCanvasSize();
    }

    /**
     * Same layout as inputPValues, but each stored cell is the raw p-value instead of a
     * transformed score.
     */
    public void inputFloatValues(String[] colnames, StatsConf statsConf, double pthres, WilcoxonRankSumResult[][] results) throws Error {
        dataTable = new DataTable();
        if (results == null || results[0] == null) {
            throw new Error("The Set was empty");
        }
        for (int i = 0; i < results[0].length; i++) {
            Vector<Float> line = new Vector<Float>();
            boolean foundvalue = false;
            for (int j = 0; j < results.length; j++) {
                if (results[j] == null || results[j][i] == null || Float.isNaN(results[j][i].getPValue().floatValue())) {
                    line.add(new Float(DataTable.MISSING));
                } else {
                    foundvalue = true;
                    // The test is reversed from inputPValues: values above pthres are kept and the
                    // rest become 0. With pthres 0.1, a p-value of 0.3 stays 0.3 and 0.05 becomes
                    // 0.
                    if (Math.abs(results[j][i].getPValue().doubleValue()) > pthres) {
                        line.add(new Float(results[j][i].getPValue().doubleValue()));
                    } else {
                        line.add(new Float(0f));
                    }
                }
            }
            // The bin name and code come from the first column that has a result for this bin,
            // even if its p-value is NaN.
            int first = 0;
            while (first < results.length && (results[first] == null || results[first][i] == null)) {
                first++;
            }

            if (foundvalue) {
                dataTable.setLine(results[first][i].getBin().getName(), results[first][i].getBin().getBinCode(), line, true, false);
            }
        }
        numberOfColumns = results.length;
        numberOfElements = dataTable.rows();
        dataTable.setColumnNames(colnames);
        StatsConf[] statsConfs = new StatsConf[colnames.length];
        Arrays.fill(statsConfs, statsConf);
        dataTable.setStatsConfs(statsConfs);
        annotations = new Gobjects();
        setPreferredSize(new Dimension(calcX(), calcY()));
        updateCanvasSize();
    }

    // largest absolute value of a line
    public float HighValue(int line) {
        // Takes the largest magnitude over all columns of one table row; for the values -3, 2 and
        // 0 it returns 3, and for an all-zero row 0.
        float merker = 0f;
        for (int j = 0; j < numberOfColumns; j++) {
            if (Math.abs(dataTable.getValueAt(j, line)) > Math.abs(merker)) {
                merker = Math.abs(dataTable.getValueAt(j, line));
            }
        }
        return merker;
    }

    /**
     * Changes the row height only when the value differs: annotations are rescaled vertically
     * about the top border and told the new height.
     */
    public void setYSize(int ys) {
        int oldy = blockYSize;
        blockYSize = ys;
        if (blockYSize != oldy) {
            // The factor is old height over new height; going from 4 to 8 pixels passes 0.5.
            annotations.transformy((float) oldy / (float) blockYSize, UPPER_BORDER);
            annotations.setYSize(ys);
            this.updateCanvasSize();
        }
    }

    public void setFontSize(int size) {
        annotations.setFontSize(size);
    }

    public int getFontSize() {
        return annotations.getFontSize();
    }

    /**
     * Annotations are rescaled only when the width really changes, with factor old over new about
     * the left border, but the canvas is resized either way.
     */
    public void setXSize(int xs) {
        int oldx = blockXSize;
        blockXSize = xs;
        if (blockXSize != oldx) {
            annotations.transformx((float) oldx / (float) blockXSize, LEFT_BORDER);
        }
        updateCanvasSize();
    }

    public int getXSize() {
        return blockXSize;
    }

    public int getYSize() {
        return blockYSize;
    }

    /**
     * Changes how values map to colours for cells, annotations and the legend; the repaint shows
     * the change at once.
     */
    public void setScaling(float sc) {
        colorScaling = sc;
        repaint();
    }

    public float getScaling() {
        return colorScaling;
    }

    public int getBorderSize() {
        return borderset;
    }

    /**
     * The new border is used from the next paint on; this setter does not repaint.
     */
    public void setBorderSize(int bo) {
        borderset = bo;
    }

    /**
     * Writes a prefixed message to standard output.
     */
    public void log(String s) {
        System.out.println("GraphIO: " + s);
    }

}
