/*
 * Clusters the mapped data point sets and shows one plot panel per cluster in an MDI window, next
 * to an info label, a table and a selectable mapping tree. showClustering runs cluster on a
 * background thread, which waits for a Monitor to finish. It then hands the result to showCluster
 * on the Swing event thread, which builds the panels and wires focus and selection between panels,
 * table and tree. Selections made in the tree come back through binItemsSelected. The spinner and
 * the distance box rerun the clustering, the check box switches shared scaling, and print lays out
 * eight plots per page.
 */
package de.lanvevex.mapman.gui.stat;

import de.obvania.math.Distances;
import de.obvania.math.Distances.DIST;
import de.lanvevex.mapman.ImageAnnotator;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.mapping.BinItemSelectionListener;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTree;
import de.lanvevex.mapman.image.ClusterImage;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.ComboBoxButton;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.SpinnerButton;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.monitor.Monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements Printable so print() can pass this document to a PrinterJob, and
 * BinItemSelectionListener so the mapping tree, which gets this document in the constructor, can
 * report selections.
 */
public class ClusterDocument extends MDIDocument implements Printable,
		BinItemSelectionListener {

	/**
	 * Default distance for the first clustering and the initial choice in the distance box.
	 */
	private static final DIST STANDARD_DISTANCE = DIST.EUCLID_DISTANCE;

	/**
	 * Default cluster count for the first clustering and the initial spinner value.
	 */
	private static final int STANDARD_CLUSTERCOUNT = 10;

	private MappedDataSetProvider mappedDataSetProvider;

	private ClusterInfo clusterInfo = new ClusterInfo();

	private JComponent clusterContainer;

	/**
	 * One panel per non-empty cluster, in build order; null until the first showCluster runs,
	 * which binItemsSelected and scaleEqually check before use.
	 */
	private PlotPanel[] plotPanels;

	private JScrollPane clusterScroller;

	private ClusterTable clusterTable = new ClusterTable();

	private SelectableMappingTree mappingTree;

	/**
	 * Created in initButtonsAndMenus and read by the event-thread task in showClustering.
	 */
	private JCheckBox scaleEquallyCheckBox;

	public ClusterDocument(MappedDataSetProvider dataSetProvider)
			throws Exception {
		this.mappedDataSetProvider = dataSetProvider;

		JScrollPane tableScroller = new JScrollPane(clusterTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		clusterContainer = new ClusterContainer();
		clusterContainer.setBackground(PlotPanel.cellBgColor);

		clusterScroller = new JScrollPane(clusterContainer,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// The tree gets this document as its listener, so tree selections arrive in
		// binItemsSelected.
		mappingTree = new SelectableMappingTree(dataSetProvider
				.getMappingProvider().getRootBin(), this);
		JScrollPane mappingScroller = new JScrollPane(mappingTree,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		Container infoContainer = new Container();
		infoContainer.setLayout(new BorderLayout());
		clusterInfo.setBackground(Color.white);
		clusterInfo.setText("<html><body></body></html>");
		infoContainer.add(clusterInfo, BorderLayout.NORTH);
		infoContainer.add(tableScroller, BorderLayout.CENTER);

		// These preferred sizes decide the initial proportions of the two split panes.
		clusterScroller.setPreferredSize(new Dimension(320, 500));
		tableScroller.setPreferredSize(new Dimension(320, 60));
		mappingScroller.setPreferredSize(new Dimension(80, 500));

		Container container = new Container();
		container.setLayout(new BorderLayout());

		container.add(mappingScroller, BorderLayout.CENTER);

		JToolBar treeToolBar = new JToolBar();
		treeToolBar.setFloatable(false);
		// The tree's hide buttons go into a fixed toolbar above the tree.
		ButtonGroup buttonGroup = mappingTree.createHideButtons();
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton abstractButton = buttons.nextElement();
			treeToolBar.add(abstractButton);
		}
		container.add(mappingScroller, BorderLayout.CENTER);
		container.add(treeToolBar, BorderLayout.NORTH);

		JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				false, clusterScroller, infoContainer);
		JSplitPane horizontalSplit = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, false, verticalSplit, container);

		super.getContentPane().add(horizontalSplit);

		// Must run before showClustering, because the clustering result handler reads
		// scaleEquallyCheckBox, which is created here.
		initButtonsAndMenus();

		super.setFrameIcon(IconProvider.Analyze.getIcon());
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.setSize(new Dimension(600, 800));
		super.setVisible(true);

		// Starts asynchronously, so the constructor returns before any clusters are shown.
		showClustering(STANDARD_CLUSTERCOUNT, STANDARD_DISTANCE);
	}

	/**
	 * Builds a Clustering from all mapped data point sets with the requested count and the
	 * distance looked up by ID. It runs the clustering under a Monitor and blocks on join until it
	 * finishes, so it must be called off the event thread, as showClustering does. It returns one
	 * array of point sets per cluster, and showCluster skips any empty ones.
	 */
	private MappedDataPointSet[][] cluster(int noCluster, DIST distanceID)
			throws Exception {
		Clustering clustering = null;

		try {
			clustering = new Clustering(
					mappedDataSetProvider.getMappedDataPointSets(), noCluster,
					Distances.getDistance(distanceID));

			Monitor monitor = new Monitor(this, "running clustering", 1);
			monitor.start(clustering);
			monitor.join();
		} catch (OutOfMemoryError outOfMemory) {
			// Drops the reference and requests a collection before logging, then rethrows as a
			// plain Exception whose message showClustering shows in its dialog.
			clustering = null;
			System.gc();
			Thread.yield();
			ImageAnnotator.logger.log(Level.WARNING,
					"Memory problem during clustering", outOfMemory);
			throw new Exception(
					"Clustering of data failed due to a problem in allocating sufficient memory");
		}

		return clustering.getClusters();
	}

	/**
	 * Gives every panel the same size, then lays out the container and revalidates the scroller so
	 * the scroll extent follows the new panel size.
	 */
	protected void setClusterComponentSize(Dimension size) {
		for (int i = 0; i < plotPanels.length; i++) {
			plotPanels[i].setSize(size);
		}

		clusterContainer.doLayout();
		clusterScroller.revalidate();
	}

	/**
	 * Wraps each point set in its own DataPlotLine, keeping the input order.
	 */
	private DataPlotLine[] generatePlotLine(MappedDataPointSet[] mappedDataPointSets) {
		DataPlotLine plotLine[] = new DataPlotLine[mappedDataPointSets.length];
		int i = 0;
		for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {
			plotLine[i++] = new DataPlotLine(mappedDataPointSet);
		}
		return plotLine;
	}

	/**
	 * Replaces all panels with new ones for the given clusters and, if scaleEqually is set, gives
	 * them one common value range.
	 */
	private void showCluster(
			final MappedDataPointSet clusteredMappedDataPointSets[][],
			boolean scaleEqually) {
		clusterContainer.removeAll();

		final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEADING);
		flowLayout.setHgap(1);
		flowLayout.setVgap(1);
		clusterContainer.setLayout(flowLayout);

		int i = 0, j = 0;
		// The data provider's entry names become the table's names.
		final String[] dataNames = new String[mappedDataSetProvider
				.getDataProvider().size()];
		for (i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
			dataNames[i] = mappedDataSetProvider.getDataProvider()
					.elementAt(i).getName();
		}
		clusterTable.setNames(dataNames);

		j = 0;
		// Extreme starting values let the first panel set both bounds; panels spanning -1..2 and
		// 0..5 give min -1 and max 5.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		// Sized for every cluster, while j counts only non-empty ones; the array is trimmed to j
		// at the end. For example, 10 clusters with 2 empty give 8 panels.
		plotPanels = new PlotPanel[clusteredMappedDataPointSets.length];
		for (i = 0; i < clusteredMappedDataPointSets.length; i++) {
			if (clusteredMappedDataPointSets[i].length > 0) {
				// Captured for the info label; this is the cluster's original index i, while the
				// panel itself is numbered j, and the two differ once an empty cluster has been
				// skipped.
				final int componentNo = i;

				final PlotPanel plotPanel = new PlotPanel(generatePlotLine(clusteredMappedDataPointSets[i]), j, this);
				// On focus, only this panel is marked focused and its lines fill the table. The
				// table's line-selection listener is replaced, so table selections always act on
				// the focused panel.
				plotPanel.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent focusevent) {
						for (PlotPanel panel : plotPanels) {
							panel.setFocus(panel == plotPanel);
						}

						clusterTable
								.setClusterData(plotPanel.getPlotLines());
						clusterInfo
								.setNoOfElements(plotPanel.getPlotLines().length);
						clusterInfo.setClusterNo(componentNo);
						clusterTable.selectMappedDataPointSets(plotPanel.getSelectedPlotLines());
						clusterTable
								.setPlotLineSelectionListener(new PlotLineSelectionListener() {
									@Override
									public void plotLineSelected(
											PlotLine[] plotLines) {
										// Clears the selection in every other panel and repaints
										// only those where resetSelected reports that something
										// was selected.
										for (int i = 0; i < plotPanels.length; i++) {
											if ((plotPanels[i] != plotPanel)
													&& plotPanels[i]
															.resetSelected()) {
												plotPanels[i].invalidatePlot();
												plotPanels[i].repaint();
											}
										}

										// Collects the bin items of the chosen lines, counting
										// only DataPlotLine instances, so the tree shows the same
										// selection.
										BinItemHash binItemSet = new BinItemHash(
												plotPanel);
										plotPanel.resetSelected();
										for (PlotLine plotLine : plotLines) {
											plotLine.setSelected(true);
											if (plotLine instanceof DataPlotLine) {
												binItemSet.add(((DataPlotLine) plotLine)
														.getMappedDataPointSet()
														.getBinItem());
											}
										}
										plotPanel.invalidatePlot();
										plotPanel.repaint();
										mappingTree
												.setSelectedBinItems(binItemSet);
									}
								});
					}
				});
				clusterContainer.add(plotPanel);
				plotPanels[j] = plotPanel;

				if ((plotPanels[j].getMin()) < min) {
					min = (plotPanels[j].getMin());
				}
				if ((plotPanels[j].getMax()) > max) {
					max = (plotPanels[j].getMax());
				}
				j++;
			}
		}
		plotPanels = java.util.Arrays.copyOf(plotPanels, j);

		// Without equal scaling, each panel keeps its own range.
		for (i = 0; i < j; i++) {
			if (scaleEqually) {
				plotPanels[i].setMax(max);
				plotPanels[i].setMin(min);
			}
		}

		clusterContainer.doLayout();
		clusterContainer.repaint();

		// Focusing the first panel fires its focus listener, which fills the table and the info
		// label.
		if (plotPanels.length > 0) {
			plotPanels[0].requestFocus();
		}
	}

	/**
	 * Ignored until the first clustering has been shown. Otherwise it marks the items in every
	 * panel, the table and the tree, then repaints.
	 */
	public void binItemsSelected(BinItemHash binItems) {
		if (plotPanels == null) {
			return;
		}

		for (int i = 0; i < plotPanels.length; i++) {
			plotPanels[i].markBinItems(binItems);
		}

		clusterTable.putSelectedBinItems(binItems);
		mappingTree.setSelectedBinItems(binItems);
		super.repaint();
	}

	/**
	 * When true, finds the overall min and max across all cluster images and applies them to each
	 * before rescaling. When false, writes each image's current getMax and getMin back and
	 * rescales it.
	 */
	private void scaleEqually(boolean selectedItem) {
		if (plotPanels == null) {
			return;
		}

		ClusterImage clusterImage;

		if (selectedItem) {
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (int i = 0; i < plotPanels.length; i++) {
				clusterImage = plotPanels[i].getClusterImage();
				if (clusterImage.getMin() < min) {
					min = clusterImage.getMin();
				}
				if (clusterImage.getMax() > max) {
					max = clusterImage.getMax();
				}
			}

			for (int i = 0; i < plotPanels.length; i++) {
				clusterImage = plotPanels[i].getClusterImage();
				clusterImage.setMax(max);
				clusterImage.setMin(min);
				clusterImage.rescale();
			}
		} else {
			for (int i = 0; i < plotPanels.length; i++) {
				clusterImage = plotPanels[i].getClusterImage();
				clusterImage.setMax(clusterImage.getMax());
				clusterImage.setMin(clusterImage.getMin());
				clusterImage.rescale();
			}
		}
	}

	/**
	 * Each call starts a new thread. Earlier runs are not stopped, and each result is shown when
	 * its own thread finishes.
	 */
	private void showClustering(final int clusterCount, final DIST distance) {
		new Thread() {
			public void run() {
				try {
					final MappedDataPointSet clusteredMappedDataPointSets[][] = cluster(
							clusterCount, distance);
					// Swing components are only touched on the event thread, so the result is
					// applied through invokeLater.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							clusterInfo
									.setNoOfClusters(clusteredMappedDataPointSets.length);
							clusterInfo.setDistance(Distances
									.getDistance(distance).getName());
							showCluster(clusteredMappedDataPointSets,
									scaleEquallyCheckBox.isSelected());
						}
					});
				} catch (Exception ex) {
					// Failures, including the converted memory error, are reported in a dialog on
					// the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ex.printStackTrace();
							OptionPane.showMessageDialog(
									ClusterDocument.this, ex.getMessage(),
									"Clustering of data failed!",
									JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		}.start();
	}

	private void initButtonsAndMenus() {
		JMenu statMenu = new JMenu("Statistics");
		statMenu.setMnemonic(KeyEvent.VK_S);
		statMenu.setToolTipText("statistics menu");
		super.addJMenu(statMenu);

		JMenuItem chooseMappingMenuItem = new JMenuItem("Choose mapping",
				KeyEvent.VK_M);
		chooseMappingMenuItem
				.setToolTipText("choose the mapping used for this pathway");
		chooseMappingMenuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_M, KeyEvent.ALT_MASK));
		chooseMappingMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		statMenu.add(chooseMappingMenuItem);

		JMenuItem printMenuItem = new JMenuItem("Print", KeyEvent.VK_P);
		printMenuItem.setToolTipText("print image");
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				KeyEvent.ALT_MASK));
		printMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				print();
			}
		});
		super.addFileMenuItem(printMenuItem);

		// The spinner starts at STANDARD_CLUSTERCOUNT and allows from 2 to 1000 clusters in
		// steps of 1.
		final SpinnerNumberModel clusterCountModel = new SpinnerNumberModel(STANDARD_CLUSTERCOUNT,
				2, 1000, 1);

		ComboBoxButton distanceMethodComboBox = new ComboBoxButton(
				DIST.values(), "distance",
				"choose the distance measure to use");
		final SpinnerButton clusterNoSpinner = new SpinnerButton(
				clusterCountModel, "clusters",
				"set the number of cluster to compute");
		// Both the spinner and the distance box read the current value of both controls, so
		// changing either reruns the clustering with the combined setting.
		clusterNoSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				DIST distance = (DIST) distanceMethodComboBox
						.getSelectedItem();
				int clusterCount = clusterCountModel.getNumber().intValue();
				showClustering(clusterCount, distance);
			}
		});
		super.addJButton(clusterNoSpinner);

		// Set before the action listener is added, so the initial selection does not start a
		// second clustering.
		distanceMethodComboBox.setSelectedItem(STANDARD_DISTANCE);
		distanceMethodComboBox.setToolTipText("choose method to calculate distance");
		distanceMethodComboBox.setEditable(false);
		distanceMethodComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				DIST distance = (DIST) distanceMethodComboBox.getSelectedItem();
				int clusterCount = clusterCountModel.getNumber().intValue();
				showClustering(clusterCount, distance);
			}
		});
		super.addJButton(distanceMethodComboBox);

		// Checked by default, so the first clustering is shown with shared scaling.
		scaleEquallyCheckBox = new JCheckBox("scale equally", null, true);
		scaleEquallyCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Rescales the images, then repaints the container to show the new ranges.
				scaleEqually(scaleEquallyCheckBox.isSelected());
				clusterContainer.repaint();
			}
		});
		super.addJButton(scaleEquallyCheckBox);
	}

	/**
	 * Shows the print dialog, then the page dialog; cancelling either one ends without printing. A
	 * confirmation dialog appears once print returns.
	 */
	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setJobName("MapMan Cluster View: " + printJob.getUserName());
		if (!printJob.printDialog()) {
			return;
		}
		PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
		if (pageFormat == null) {
			return;
		}
		printJob.setPrintable(this, pageFormat);
		try {
			printJob.print();
			OptionPane.showMessageDialog(this, "Printing finished", "Printed",
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			OptionPane.showMessageDialog(this, "Error printing image:"
					+ ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Tiles the plots four rows by two columns per page. The page count is ceil(panels / 8); for
	 * example, 17 panels give 3 pages, and the last page holds cluster 16 only.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2 = ((Graphics2D) graphics);

		final int ROWCOUNT = 4;
		final int COLCOUNT = 2;
		final int pageCount = new Double(Math.ceil(plotPanels.length
				/ (double) (ROWCOUNT * COLCOUNT))).intValue();

		if (pageIndex >= pageCount) {
			return Printable.NO_SUCH_PAGE;
		}

		try {
			// Reads the vertical scale as the device resolution, then resets to scale 1 so drawing
			// happens in device pixels. The paper's imageable area is multiplied by the same
			// factor; with scale 2, an imageable width of 468 becomes 936 pixels, and each tile is
			// 468 wide.
			AffineTransform affineTransform = g2.getTransform();
			double resolution = affineTransform.getScaleY();
			affineTransform.setToScale(1, 1);
			g2.setTransform(affineTransform);

			Paper paper = pageFormat.getPaper();
			Rectangle imageableRectangle = new Rectangle(
					(int) (paper.getImageableX() * resolution),
					(int) (paper.getImageableY() * resolution),
					(int) (paper.getImageableWidth() * resolution),
					(int) (paper.getImageableHeight() * resolution));

			final int tileWidth = imageableRectangle.width / COLCOUNT;
			final int tileHeight = imageableRectangle.height / ROWCOUNT;

			for (int x = 0; x < COLCOUNT; x++) {
				for (int y = 0; y < ROWCOUNT; y++) {
					// Fills the tiles row by row; on page 1 the tile at x=1, y=2 shows cluster
					// 8+4+1 = 13.
					int clusterNo = pageIndex
							* (ROWCOUNT * COLCOUNT) + y * COLCOUNT + x;
					
					if (clusterNo < plotPanels.length) {
						// Resets to the unscaled transform before each translate, so tile offsets
						// do not add up.
						g2.setTransform(affineTransform);
						g2.translate(
								imageableRectangle.x + (x * tileWidth),
								imageableRectangle.y + (y * tileHeight));
						// A 3-unit margin, multiplied by the resolution like the paper area.
						final int inset = (int) (3 * resolution);
						plotPanels[clusterNo].print(g2, new Dimension(
								tileWidth, tileHeight), new Insets(inset, inset,
								inset, inset));
					}
				}
			}

		} catch (Exception ex) {
			// A failure is shown in a dialog, and the page is still reported as existing.
			OptionPane.showMessageDialog(this, "Problems during printing of page("
					+ pageCount + ") :" + ex.toString(),
					"Error while printing", JOptionPane.ERROR_MESSAGE);
		}
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Each setter stores its value and rebuilds the whole HTML text from all four fields, so the
	 * order of setter calls does not affect the result.
	 */
	class ClusterInfo extends JLabel {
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
		 * Builds a two-row table: distance and cluster count in the first row, the focused
		 * cluster's index and size in the second.
		 */
		private void update() {
			StringBuffer text = new StringBuffer("<html><body><table>");

			text.append("<tr>");
			text.append("<th>Distance: ");
			text.append(distance);
			text.append("</th>");
			text.append("<th>Clusters: ");
			text.append(noOfClusters);
			text.append("</th>");
			text.append("</tr>");

			text.append("<tr>");
			text.append("<th>Cluster: ");
			text.append(clusterNo);
			text.append("</th>");
			text.append("<th>Size: ");
			text.append(size);
			text.append(" elements</th>");
			text.append("</tr>");

			text.append("</table></body></html>");

			super.setText(text.toString());
		}
	}

	/**
	 * Returns true in every case, without any checks or cleanup.
	 */
	@Override
	public boolean closing() {
		return true;
	}
}
