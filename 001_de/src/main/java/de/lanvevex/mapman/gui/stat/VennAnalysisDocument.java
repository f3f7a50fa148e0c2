/*
 * Shows a Venn diagram of how many mapped data point sets pass a threshold in each of two, three
 * or four data sets, and lists the sets behind a clicked region in a table. Each set is sorted
 * into exactly one region by the showVenn methods, which also fill mappedSetsForField, and the
 * diagram listener reads that map when a region is clicked. Selecting bins in the mapping tree
 * narrows mappedDataPointSets to the chosen bins, and changing the threshold swaps vennFilter;
 * both then call showVenns to recount. The diagram can also be exported as an image or printed on
 * one page, in both cases by resizing it temporarily.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ThresholdOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.mapping.BinItemSelectionListener;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTree;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;
import de.lanvevex.swing.TypedFileFilter.TYPE;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.venn.VennDiagram;
import de.lanvevex.swing.venn.VennDiagram.FIELD;
import de.lanvevex.swing.venn.VennDiagramListener;
import de.lanvevex.swing.venn.VennValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Implements Printable so a PrinterJob can call back into print(Graphics, PageFormat, int), and
 * BinItemSelectionListener so the mapping tree built in the constructor reports bin selections to
 * binItemsSelected.
 */
public class VennAnalysisDocument extends MDIDocument implements Printable, BinItemSelectionListener {

    /**
     * Fixed pixel size of exported images: every export renders the diagram at 640 by 480,
     * whatever its size on screen.
     */
    static final Dimension IMAGE_SIZE = new Dimension(640, 480);
    private MappedDataSetProvider mappedDataSetProvider;
    /**
     * Working list of sets that the diagram counts. It starts as every set from the provider and
     * is replaced by a bin-filtered list on each tree selection; threshold changes recount this
     * list, not the full provider list.
     */
    private Vector<MappedDataPointSet> mappedDataPointSets;
    private JLabel infoField = new JLabel();
    private JButton saveBtn = new JButton(IconProvider.Save.getIcon());
    private VennDiagram vennDiagram;
    private ClusterTable clusterTable = new ClusterTable();
    private SelectableMappingTree mappingTree;
    /**
     * Links each diagram region to the sets counted in it. Only the showVenn methods write it,
     * clearing it first so no list from an earlier count survives, and only the click listener
     * reads it.
     */
    private HashMap<VennDiagram.FIELD, Vector<MappedDataPointSet>> mappedSetsForField = new HashMap<VennDiagram.FIELD, Vector<MappedDataPointSet>>();
    /**
     * Default threshold test: a value counts as present in a data set only if it is strictly above
     * 1, so 1.0 itself fails. The threshold option replaces this object later.
     */
    private VennFilter vennFilter = new VennFilter() {
        public boolean passFilter(float value) {
            return value > 1f;
        }
    };
    /**
     * Chooser limited to image formats known to ImageIO; it is kept in a field so later exports
     * reopen it in the same state.
     */
    private TypedFileChooser fileChooser = new TypedFileChooser(TypedFileFilter.getImageIOFileFilter());

    /**
     * Builds the whole window, then loads the sets and draws the first diagram. It throws when the
     * provider yields fewer than 5 mapped sets, so callers must handle that exception before using
     * the document.
     */
    public VennAnalysisDocument(MappedDataSetProvider mappedDataSetProvider) throws Exception {
        this.mappedDataSetProvider = mappedDataSetProvider;
        vennDiagram = new VennDiagram();
        vennDiagram.setToolTipText("click on numbers to show elements in table");
        vennDiagram.setVennDiagramListener(new VennDiagramListener() {

            // Called when a region of the diagram is clicked; it writes the region name and count
            // into the toolbar label and shows that region's sets in the table.
            public void FieldActivated(FIELD field) {
                Vector<MappedDataPointSet> mappedDataPointSetsForField = mappedSetsForField.get(field);
                infoField.setText("   " + field.name() + ": " + vennDiagram.getVennValue(field));
                // A region with no entry in the map disables saving and empties the table, so
                // stale rows from another region are never shown or exported.
                if (mappedDataPointSetsForField == null) {
                    saveBtn.setEnabled(false);
                    clusterTable.setClusterData(new DataPlotLine[0]);
                    return;
                }
                saveBtn.setEnabled(true);
                // One plot line per set, in the order the sets were added during counting, so
                // table rows keep the order of mappedDataPointSets.
                DataPlotLine[] plotLines = new DataPlotLine[mappedDataPointSetsForField.size()];
                for (int i = 0; i < mappedDataPointSetsForField.size(); i++) {
                    plotLines[i] = new DataPlotLine(mappedDataPointSetsForField.elementAt(i));
                }
                clusterTable.setClusterData(plotLines);
            }
        });
        JScrollPane tableScroller = new JScrollPane(clusterTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // The tree starts at the provider's root bin and reports selections back to this document.
        mappingTree = new SelectableMappingTree(mappedDataSetProvider.getMappingProvider().getRootBin(), this);
        JScrollPane mappingScroller = new JScrollPane(mappingTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Container infoContainer = new Container();
        infoContainer.setLayout(new BorderLayout());
        saveBtn.setToolTipText("save table data");
        saveBtn.setEnabled(false);
        saveBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                clusterTable.exportData();
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(saveBtn);
        toolBar.add(infoField);
        infoContainer.add(toolBar, BorderLayout.NORTH);
        infoContainer.add(tableScroller, BorderLayout.CENTER);
        vennDiagram.setPreferredSize(new Dimension(320, 500));
        tableScroller.setPreferredSize(new Dimension(320, 60));
        mappingScroller.setPreferredSize(new Dimension(80, 500));
        // Diagram on the left and mapping tree on the right; this pair sits above the toolbar and
        // table in the vertical split below.
        JSplitPane horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, vennDiagram, mappingScroller);
        JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, horizontalSplit, infoContainer);
        super.getContentPane().add(verticalSplit);
        initButtonsAndMenus();
        super.setFrameIcon(IconProvider.Analyze.getIcon());
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);
        super.setVisible(true);
        // Table column names come from the data sets in provider order, the same order used to
        // index each set's source data points when counting.
        String[] dataNames = new String[mappedDataSetProvider.getDataProvider().size()];
        for (int i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
            dataNames[i] = mappedDataSetProvider.getDataProvider().elementAt(i).getName();
        }
        clusterTable.setNames(dataNames);
        mappedDataPointSets = mappedDataSetProvider.getMappedDataPointSets();
        // With, say, 4 mapped sets this throws and no diagram is drawn; at 5 or more the first
        // diagram covers every mapped set.
        if (mappedDataPointSets.size() < 5) {
            throw new Exception("Unable to map enough data points: Did you choose the appropriate mapping?");
        }
        showVenns();
    }

    /**
     * Renders the diagram off screen at IMAGE_SIZE and writes it in the format that matches the
     * chosen file. Returning early when the dialog is not approved leaves nothing written.
     */
    private void saveImageAsFile() {
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // The component size is saved and restored around painting because paintVenn draws at
            // the current size; without the restore the on-screen diagram would keep the export
            // size.
            Dimension origSize = vennDiagram.getSize();
            Dimension imageSize = new Dimension((int) IMAGE_SIZE.getWidth(), (int) IMAGE_SIZE.getHeight());
            BufferedImage image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
            vennDiagram.setSize(imageSize);
            vennDiagram.paintVenn(image.createGraphics());
            vennDiagram.setSize(origSize);
            File imageFile = fileChooser.getSelectedFile();
            // The format comes from the file the user picked. JPG, GIF, PNG and BMP map to the
            // ImageIO format names, and any other type goes to the error dialog through the
            // exception below.
            TYPE imageType = TypedFileFilter.getType(imageFile);
            switch (imageType) {
                case JPG:
                    ImageIO.write(image, "jpg", imageFile);
                    break;
                case GIF:
                    ImageIO.write(image, "gif", imageFile);
                    break;
                case PNG:
                    ImageIO.write(image, "png", imageFile);
                    break;
                case BMP:
                    ImageIO.write(image, "bmp", imageFile);
                    break;
                default:
                    throw new Exception("Unsupported image file type:" + imageType.getDescription());
            }
            OptionPane.showMessageDialog(this, "Successfully saved image to file\n '" + imageFile.getAbsolutePath() + "'", "Image saved", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            OptionPane.showMessageDialog(this, "Error saving image file:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (OutOfMemoryError outOfMemoryError) {
            OptionPane.showMessageDialog(this, "Save image failed because of a memory allocation problem, please try to reduce the resolution or restart MapMan and try again!\nIf the problem persists, please consult the memory section of the manual", "Save image failed", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Recounts mappedDataPointSets with the current vennFilter and redraws. Both the initial draw,
     * bin selection and threshold changes end here.
     */
    private void showVenns() {
        String[] names = new String[mappedDataSetProvider.getDataProvider().size()];
        for (int i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
            names[i] = mappedDataSetProvider.getDataProvider().elementAt(i).getName();
        }
        // The number of data sets decides the diagram: 2, 3 or 4 circles. Any other count leaves
        // the previous diagram and field map in place. An empty selection gives all counts 0.
        int dataSize = names.length;
        switch (dataSize) {
            case 2:
                showVenn2(mappedDataPointSets, names);
                break;
            case 3:
                showVenn3(mappedDataPointSets, names);
                break;
            case 4:
                showVenn4(mappedDataPointSets, names);
                break;
        }
        // The table is emptied after every recount because the region lists it might be showing
        // were just replaced.
        clusterTable.setClusterData(new DataPlotLine[0]);
        repaint();
    }

    /**
     * Keeps only the provider's sets whose bin item is in the selected hash, in the provider's
     * order, and recounts them. A hash matching no bin leaves an empty list, so every region count
     * becomes 0.
     */
    private void showVenns(BinItemHash binItemHash) {
        mappedDataPointSets = new Vector<MappedDataPointSet>();
        for (MappedDataPointSet mappedDataPointSet : mappedDataSetProvider.getMappedDataPointSets()) {
            if (binItemHash.contains(mappedDataPointSet.getBinItem())) {
                mappedDataPointSets.add(mappedDataPointSet);
            }
        }
        showVenns();
    }

    /**
     * Sorts each set into A, B or AB from its first two values. A set failing both tests is
     * counted in no region. For example, with the default filter, values 1.5 and 0.8 give A, while
     * 1.5 and 2.0 give AB.
     */
    private void showVenn2(Vector<MappedDataPointSet> showMappedDataPointSets, String names[]) {
        int countA = 0;
        Vector<MappedDataPointSet> elementsA = new Vector<MappedDataPointSet>();
        int countB = 0;
        Vector<MappedDataPointSet> elementsB = new Vector<MappedDataPointSet>();
        int countAB = 0;
        Vector<MappedDataPointSet> elementsAB = new Vector<MappedDataPointSet>();
        for (MappedDataPointSet mappedDataPointSet : showMappedDataPointSets) {
            SourceDataPoint[] dataPoints = mappedDataPointSet.getSourceDataPoints();
            // Testing the pair first makes the regions exclusive: a set passing both ends up only
            // in AB, never also in A or B.
            if (vennFilter.passFilter(dataPoints[0].getValue()) && vennFilter.passFilter(dataPoints[1].getValue())) {
                countAB++;
                elementsAB.add(mappedDataPointSet);
            } else {
                if (vennFilter.passFilter(dataPoints[0].getValue())) {
                    countA++;
                    elementsA.add(mappedDataPointSet);
                } else {
                    if (vennFilter.passFilter(dataPoints[1].getValue())) {
                        countB++;
                        elementsB.add(mappedDataPointSet);
                    }
                }
            }
        }
        // Single regions get a colour and the data set name as label; overlap regions are all grey
        // and unlabeled. names[0] and names[1] match source data point indices 0 and 1.
        vennDiagram.setVennValues(new VennValue[]{
                    new VennValue(FIELD.A, countA, Color.RED, names[0]),
                    new VennValue(FIELD.B, countB, Color.GREEN, names[1]),
                    new VennValue(FIELD.AB, countAB, Color.GRAY)
                });
        // The map is refilled only after the diagram has its new values, and each list holds
        // exactly the sets counted for its region, so a click shows as many rows as the region's
        // number.
        mappedSetsForField.clear();
        mappedSetsForField.put(FIELD.A, elementsA);
        mappedSetsForField.put(FIELD.B, elementsB);
        mappedSetsForField.put(FIELD.AB, elementsAB);

    }

    /**
     * Same scheme as the two-set version for three data sets: the three tests are taken once per
     * set and the set goes to the largest combination it passes. For example, passes for A and C
     * with a failure for B give AC.
     */
    private void showVenn3(Vector<MappedDataPointSet> showMappedDataPointSets, String names[]) {
        int countA = 0;
        Vector<MappedDataPointSet> elementsA = new Vector<MappedDataPointSet>();
        int countB = 0;
        Vector<MappedDataPointSet> elementsB = new Vector<MappedDataPointSet>();
        int countC = 0;
        Vector<MappedDataPointSet> elementsC = new Vector<MappedDataPointSet>();
        int countAB = 0;
        Vector<MappedDataPointSet> elementsAB = new Vector<MappedDataPointSet>();
        int countAC = 0;
        Vector<MappedDataPointSet> elementsAC = new Vector<MappedDataPointSet>();
        int countBC = 0;
        Vector<MappedDataPointSet> elementsBC = new Vector<MappedDataPointSet>();
        int countABC = 0;
        Vector<MappedDataPointSet> elementsABC = new Vector<MappedDataPointSet>();
        boolean a = false;
        boolean b = false;
        boolean c = false;
        for (MappedDataPointSet mappedDataPointSet : showMappedDataPointSets) {
            SourceDataPoint[] dataPoints = mappedDataPointSet.getSourceDataPoints();
            a = vennFilter.passFilter(dataPoints[0].getValue());
            b = vennFilter.passFilter(dataPoints[1].getValue());
            c = vennFilter.passFilter(dataPoints[2].getValue());
            // The bitwise & is used on booleans that are already computed, so it gives the same
            // result as && here. The triple is checked before any pair, so a set in all three is
            // not also counted in AB, BC or AC.
            if (a & b & c) {
                countABC++;
                elementsABC.add(mappedDataPointSet);
            } else {
                // Once all three have been excluded, the three pair tests cannot both hold, so
                // their order AB, BC, AC does not change any count.
                if (a & b) {
                    countAB++;
                    elementsAB.add(mappedDataPointSet);
                } else {
                    if (b & c) {
                        countBC++;
                        elementsBC.add(mappedDataPointSet);
                    } else {
                        if (a & c) {
                            countAC++;
                            elementsAC.add(mappedDataPointSet);
                        } else {
                            if (a) {
                                countA++;
                                elementsA.add(mappedDataPointSet);
                            } else {
                                if (b) {
                                    countB++;
                                    elementsB.add(mappedDataPointSet);
                                } else {
                                    if (c) {
                                        countC++;
                                        elementsC.add(mappedDataPointSet);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // Seven regions in all: three labeled singles with their own colours and four grey
        // overlaps. Each set needs at least three source data points or indexing above fails.
        vennDiagram.setVennValues(new VennValue[]{
                    new VennValue(FIELD.A, countA, Color.RED, names[0]),
                    new VennValue(FIELD.B, countB, Color.GREEN, names[1]),
                    new VennValue(FIELD.C, countC, Color.BLUE, names[2]),
                    new VennValue(FIELD.AB, countAB, Color.GRAY),
                    new VennValue(FIELD.AC, countAC, Color.GRAY),
                    new VennValue(FIELD.BC, countBC, Color.GRAY),
                    new VennValue(FIELD.ABC, countABC, Color.GRAY)
                });
        mappedSetsForField.clear();
        mappedSetsForField.put(FIELD.A, elementsA);
        mappedSetsForField.put(FIELD.B, elementsB);
        mappedSetsForField.put(FIELD.C, elementsC);
        mappedSetsForField.put(FIELD.AB, elementsAB);
        mappedSetsForField.put(FIELD.AC, elementsAC);
        mappedSetsForField.put(FIELD.BC, elementsBC);
        mappedSetsForField.put(FIELD.ABC, elementsABC);
    }

    /**
     * Four-set version with fifteen regions. Each set is placed in exactly one region by testing
     * the full overlap, then the four triples, then the six pairs, then the four singles, so the
     * most specific combination wins. For example, passes for A, C and D with a failure for B give
     * ACD.
     */
    private void showVenn4(Vector<MappedDataPointSet> showMappedDataPointSets, String[] names) {
        int countA = 0;
        Vector<MappedDataPointSet> elementsA = new Vector<MappedDataPointSet>();
        int countAB = 0;
        Vector<MappedDataPointSet> elementsAB = new Vector<MappedDataPointSet>();
        int countAC = 0;
        Vector<MappedDataPointSet> elementsAC = new Vector<MappedDataPointSet>();
        int countAD = 0;
        Vector<MappedDataPointSet> elementsAD = new Vector<MappedDataPointSet>();
        int countABC = 0;
        Vector<MappedDataPointSet> elementsABC = new Vector<MappedDataPointSet>();
        int countABD = 0;
        Vector<MappedDataPointSet> elementsABD = new Vector<MappedDataPointSet>();
        int countACD = 0;
        Vector<MappedDataPointSet> elementsACD = new Vector<MappedDataPointSet>();
        int countABCD = 0;
        Vector<MappedDataPointSet> elementsABCD = new Vector<MappedDataPointSet>();
        int countB = 0;
        Vector<MappedDataPointSet> elementsB = new Vector<MappedDataPointSet>();
        int countBC = 0;
        Vector<MappedDataPointSet> elementsBC = new Vector<MappedDataPointSet>();
        int countBD = 0;
        Vector<MappedDataPointSet> elementsBD = new Vector<MappedDataPointSet>();
        int countBCD = 0;
        Vector<MappedDataPointSet> elementsBCD = new Vector<MappedDataPointSet>();
        int countC = 0;
        Vector<MappedDataPointSet> elementsC = new Vector<MappedDataPointSet>();
        int countCD = 0;
        Vector<MappedDataPointSet> elementsCD = new Vector<MappedDataPointSet>();
        int countD = 0;
        Vector<MappedDataPointSet> elementsD = new Vector<MappedDataPointSet>();
        boolean a = false;
        boolean b = false;
        boolean c = false;
        boolean d = false;
        for (MappedDataPointSet mappedDataPointSet : showMappedDataPointSets) {
            SourceDataPoint[] dataPoints = mappedDataPointSet.getSourceDataPoints();
            a = vennFilter.passFilter(dataPoints[0].getValue());
            b = vennFilter.passFilter(dataPoints[1].getValue());
            c = vennFilter.passFilter(dataPoints[2].getValue());
            d = vennFilter.passFilter(dataPoints[3].getValue());
            // Within each size group the combinations cannot overlap once every larger combination
            // has failed, so the order inside a group has no effect on the counts.
            if (a & b & c & d) {
                countABCD++;
                elementsABCD.add(mappedDataPointSet);
            } else {
                if (a & b & c) {
                    countABC++;
                    elementsABC.add(mappedDataPointSet);
                } else {
                    if (a & b & d) {
                        countABD++;
                        elementsABD.add(mappedDataPointSet);
                    } else {
                        if (a & c & d) {
                            countACD++;
                            elementsACD.add(mappedDataPointSet);
                        } else {
                            if (b & c & d) {
                                countBCD++;
                                elementsBCD.add(mappedDataPointSet);
                            } else {
                                if (a & b) {
                                    countAB++;
                                    elementsAB.add(mappedDataPointSet);
                                } else {
                                    if (a & c) {
                                        countAC++;
                                        elementsAC.add(mappedDataPointSet);
                                    } else {
                                        if (a & d) {
                                            countAD++;
                                            elementsAD.add(mappedDataPointSet);
                                        } else {
                                            if (b & c) {
                                                countBC++;
                                                elementsBC.add(mappedDataPointSet);
                                            } else {
                                                if (b & d) {
                                                    countBD++;
                                                    elementsBD.add(mappedDataPointSet);
                                                } else {
                                                    if (c & d) {
                                                        countCD++;
                                                        elementsCD.add(mappedDataPointSet);
                                                    } else {
                                                        // A set reaches the single-region tests only if at
                                                        // most one of its four values passes; if none pass
                                                        // it is counted nowhere.
                                                        if (a) {
                                                            countA++;
                                                            elementsA.add(mappedDataPointSet);
                                                        } else {
                                                            if (b) {
                                                                countB++;
                                                                elementsB.add(mappedDataPointSet);
                                                            } else {
                                                                if (c) {
                                                                    countC++;
                                                                    elementsC.add(mappedDataPointSet);
                                                                } else {
                                                                    if (d) {
                                                                        countD++;
                                                                        elementsD.add(mappedDataPointSet);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // D is the fourth labeled region and is drawn in magenta. The order of values in this
        // array differs from the order the regions are tested in, but each value names its own
        // field.
        vennDiagram.setVennValues(new VennValue[]{
                    new VennValue(FIELD.A, countA, Color.RED, names[0]),
                    new VennValue(FIELD.B, countB, Color.GREEN, names[1]),
                    new VennValue(FIELD.C, countC, Color.BLUE, names[2]),
                    new VennValue(FIELD.D, countD, Color.MAGENTA, names[3]),
                    new VennValue(FIELD.AB, countAB, Color.GRAY),
                    new VennValue(FIELD.AC, countAC, Color.GRAY),
                    new VennValue(FIELD.AD, countAD, Color.GRAY),
                    new VennValue(FIELD.ABC, countABC, Color.GRAY),
                    new VennValue(FIELD.ABD, countABD, Color.GRAY),
                    new VennValue(FIELD.ACD, countACD, Color.GRAY),
                    new VennValue(FIELD.BC, countBC, Color.GRAY),
                    new VennValue(FIELD.BD, countBD, Color.GRAY),
                    new VennValue(FIELD.BCD, countBCD, Color.GRAY),
                    new VennValue(FIELD.CD, countCD, Color.GRAY),
                    new VennValue(FIELD.ABCD, countABCD, Color.GRAY)
                });
        mappedSetsForField.clear();
        mappedSetsForField.put(FIELD.A, elementsA);
        mappedSetsForField.put(FIELD.B, elementsB);
        mappedSetsForField.put(FIELD.C, elementsC);
        mappedSetsForField.put(FIELD.D, elementsD);
        mappedSetsForField.put(FIELD.AB, elementsAB);
        mappedSetsForField.put(FIELD.AC, elementsAC);
        mappedSetsForField.put(FIELD.AD, elementsAD);
        mappedSetsForField.put(FIELD.ABC, elementsABC);
        mappedSetsForField.put(FIELD.ABD, elementsABD);
        mappedSetsForField.put(FIELD.ACD, elementsACD);
        mappedSetsForField.put(FIELD.BC, elementsBC);
        mappedSetsForField.put(FIELD.BD, elementsBD);
        mappedSetsForField.put(FIELD.BCD, elementsBCD);
        mappedSetsForField.put(FIELD.CD, elementsCD);
        mappedSetsForField.put(FIELD.ABCD, elementsABCD);
    }

    /**
     * Called by the mapping tree with the chosen bins. The table is told about the selection
     * first, then the diagram is recounted for those bins, and that recount empties the table's
     * data rows.
     */
    public void binItemsSelected(BinItemHash binItemHash) {
        log("cluster table put");
        clusterTable.putSelectedBinItems(binItemHash);
        showVenns(binItemHash);
    }

    /**
     * Writes to standard output only, not to any window.
     */
    private void log(String message) {
        System.out.println(message);
    }

    /**
     * Adds the Statistics entries, the Print and Export file menu items, and a threshold button
     * whose changes replace vennFilter and recount.
     */
    private void initButtonsAndMenus() {
        JMenu statMenu = new JMenu("Statistics");
        statMenu.setMnemonic(KeyEvent.VK_S);
        statMenu.setToolTipText("statistics menu");
        JMenuItem chooseMappingMenuItem = new JMenuItem("Choose mapping", KeyEvent.VK_S);
        chooseMappingMenuItem.setToolTipText("choose the mapping used for this statistic");
        // Alt+S triggers the same item as the S mnemonic.
        chooseMappingMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        chooseMappingMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
            }
        });
        statMenu.add(chooseMappingMenuItem);
        JMenuItem printMenuItem = new JMenuItem("Print", KeyEvent.VK_P);
        printMenuItem.setToolTipText("print image");
        printMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });
        // Print and export go into the document's file menu rather than into the Statistics menu
        // built here.
        super.addFileMenuItem(printMenuItem);
        JMenuItem exportAsImageMenuItem = new JMenuItem("Export as image", KeyEvent.VK_E);
        exportAsImageMenuItem.setToolTipText("Export Venn diagram as image file");
        exportAsImageMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveImageAsFile();
            }
        });
        super.addFileMenuItem(exportAsImageMenuItem);
        // The Scalable given to the option is its only link to this document: each new threshold
        // arrives through setScaling.
        ThresholdOption thresholdOption = new ThresholdOption(new Scalable() {

            public void setScaling(final float scaling) {
                // The sign of the threshold chooses the direction of the test. A threshold of 2
                // keeps values above 2; a threshold of -1 keeps values below -1; a threshold of
                // exactly 0 keeps only negative values, because zero takes the else branch.
                if (scaling > 0) {
                    vennFilter = new VennFilter() {

                        public boolean passFilter(float value) {
                            return value > scaling;
                        }
                    };
                } else {
                    vennFilter = new VennFilter() {

                        public boolean passFilter(float value) {
                            return value < scaling;
                        }
                    };
                }
                // Recounts the current working list, so a bin selection made earlier stays in
                // effect under the new threshold.
                showVenns();
            }

            // Auto scaling is reported as off and not allowed, so setting it has no effect.
            public void setAutoScales(boolean autoScales) {
            }

            public boolean isAutoScales() {
                return false;
            }

            // Reports the starting threshold 1 of the default filter and disables auto scaling.
            // setAutoScales is deliberately empty so only setScaling has an effect.
            public float getScaling() {
                return 1;
            }

            public boolean allowsAutoScaling() {
                return false;
            }
        }, false);
        super.addJButton(thresholdOption);
    }

    public void showOptions() {
    }

    /**
     * Shows the print dialog, then the page dialog, and prints through the Printable callback
     * below. If the print dialog is cancelled, nothing is printed and no message appears.
     */
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The job name includes the user name that the printer job reports.
        printJob.setJobName("MapMan Venn Diagram: " + printJob.getUserName());
        if (!printJob.printDialog()) {
            return;
        }
        PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
        if (pageFormat == null) {
            return;
        }
        // Registering this document as the Printable makes the job call print(Graphics,
        // PageFormat, int) for each page it asks for.
        printJob.setPrintable(this, pageFormat);
        try {
            printJob.print();
            // This success message appears once printJob.print() returns without throwing, even
            // when the callback below has already shown its own error dialog.
            OptionPane.showMessageDialog(this, "Printing finished", "Printed", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            OptionPane.showMessageDialog(this, "Error printing image:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Renders the Venn diagram onto a single printed page. */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The diagram always fits on one page: index 0 is drawn and every higher index ends the
        // job.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        try {
            Graphics2D graphics2D = (Graphics2D) graphics;
            AffineTransform affineTransform = graphics2D.getTransform();
            // The vertical scale of the printer transform is taken as pixels per point. Resetting
            // the transform with setToScale(1, 1) also drops any translation, so drawing happens
            // in raw device units.
            double resolution = affineTransform.getScaleY();
            affineTransform.setToScale(1, 1);
            graphics2D.setTransform(affineTransform);
            Paper paper = pageFormat.getPaper();
            // The imageable area is converted from points to device units. For example, at a scale
            // of 300/72 an imageable width of 468 points becomes 1950 units. Only the size of this
            // rectangle reaches the diagram.
            Rectangle printableRectangle = new Rectangle((int) (paper.getImageableX() * resolution), (int) (paper.getImageableY() * resolution), (int) (paper.getImageableWidth() * resolution), (int) (paper.getImageableHeight() * resolution));
            // The diagram is resized to the page area for painting and then restored, so the
            // window layout is unchanged after printing.
            Dimension size = vennDiagram.getSize();
            vennDiagram.setSize(printableRectangle.getSize());
            vennDiagram.paintVenn(graphics2D);
            vennDiagram.setSize(size);
        } catch (Exception ex) {
            OptionPane.showMessageDialog(this, "Problems during printing:" + ex.toString(), "Error while printing", JOptionPane.ERROR_MESSAGE);
        }
        return Printable.PAGE_EXISTS;
    }

    @Override
    public boolean closing() {
        return true;
    }

    /**
     * A label that shows four cluster values as a two-row HTML table. Each setter stores one value
     * and rebuilds the whole text, so the label always shows the latest value of all four.
     */
    class InfoField extends JLabel {

        /**
         * Starting values shown until a setter is called: zero for the counts and an empty
         * distance.
         */
        int noOfClusters = 0;
        String distance = "";
        int size = 0;
        int clusterNo = 0;

        public void setNoOfClusters(int noOfClusters) {
            this.noOfClusters = noOfClusters;
            update();
        }

        public void setDistance(String distance) {
            this.distance = distance;
            update();
        }

        public void setNoOfElements(int size) {
            this.size = size;
            update();
        }

        public void setClusterNo(int clusterNo) {
            this.clusterNo = clusterNo;
            update();
        }

        /**
         * Rebuilds the HTML from scratch on every call. The first row holds distance and cluster
         * count, the second the cluster number and its size.
         */
        private void update() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<html><body><table>");
            buffer.append("<tr><th>Distance: ");
            buffer.append(distance);
            buffer.append("</th><th>Clusters: ");
            buffer.append(noOfClusters);
            buffer.append("</th></tr>");
            buffer.append("<tr><th>Cluster: ");
            buffer.append(clusterNo);
            buffer.append("</th><th>Size: ");
            buffer.append(size);
            buffer.append(" elements</th></tr>");
            buffer.append("</table></body></html>");
            super.setText(buffer.toString());
        }
    }
}
