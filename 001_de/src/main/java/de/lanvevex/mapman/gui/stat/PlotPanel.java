package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.mapping.BinItemSelectionListener;
import de.lanvevex.mapman.image.ClusterImage;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * One cluster of a {@link ClusterDocument}: the member lines drawn by a {@link ClusterImage}. A
 * click focuses the panel and selects the line under the mouse (shift adds to the selection); the
 * listener, the document, then marks the lines' bin items everywhere.
 */
public class PlotPanel extends JComponent {

	/** background behind the panels */
	public static Color cellBgColor = new Color(0xD8, 0xD8, 0xD8);

	private static final Dimension DEFAULT_SIZE = new Dimension(160, 110);

	private static final Insets IMAGE_INSETS = new Insets(3, 3, 3, 3);

	private final DataPlotLine[] plotLines;

	private final ClusterImage clusterImage;

	private boolean focus = false;

	/**
	 * @param lines member lines of the cluster
	 * @param panelNo number of the panel among those shown
	 * @param selectionListener told the bin items of the lines the user selects in the panel
	 */
	public PlotPanel(DataPlotLine[] lines, int panelNo, final BinItemSelectionListener selectionListener) {
		this.plotLines = lines;
		this.clusterImage = new ClusterImage(lines, new Dimension(DEFAULT_SIZE), "", false);
		clusterImage.setInsets(IMAGE_INSETS);
		super.setName("cluster " + panelNo);
		super.setFocusable(true);
		super.setSize(DEFAULT_SIZE);
		super.setPreferredSize(DEFAULT_SIZE);
		super.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				requestFocusInWindow();
				PlotLine hit = clusterImage.getHit(event.getPoint());
				if (!(hit instanceof DataPlotLine)) {
					return;
				}
				if (!event.isShiftDown()) {
					resetSelected();
				}
				hit.setSelected(!event.isShiftDown() || !hit.getSelected());
				BinItemHash binItems = new BinItemHash(PlotPanel.this);
				for (PlotLine plotLine : getSelectedPlotLines()) {
					binItems.add(((DataPlotLine) plotLine).getMappedDataPointSet().getBinItem());
				}
				selectionListener.binItemsSelected(binItems);
			}
		};
		super.addMouseListener(mouseAdapter);
	}

	/**
	 * Sets the size, also as preferred size, so the layout keeps it.
	 */
	@Override
	public void setSize(Dimension size) {
		super.setSize(size);
		super.setPreferredSize(size);
		super.revalidate();
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		super.setBorder(BorderFactory.createLineBorder(focus ? Color.RED : Color.GRAY));
		super.repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		clusterImage.setSize(new Dimension(super.getWidth(), super.getHeight()));
		clusterImage.draw((Graphics2D) graphics, focus);
	}

	/**
	 * @return the member lines, without the mean and deviation lines
	 */
	public DataPlotLine[] getPlotLines() {
		return plotLines;
	}

	public PlotLine[] getSelectedPlotLines() {
		Vector<PlotLine> selected = new Vector<PlotLine>();
		for (PlotLine plotLine : plotLines) {
			if (plotLine.getSelected()) {
				selected.add(plotLine);
			}
		}
		return selected.toArray(new PlotLine[selected.size()]);
	}

	/**
	 * Deselects all lines.
	 *
	 * @return true if a line was selected
	 */
	public boolean resetSelected() {
		boolean changed = false;
		for (PlotLine plotLine : plotLines) {
			if (plotLine.getSelected()) {
				plotLine.setSelected(false);
				changed = true;
			}
		}
		return changed;
	}

	/** The plot is drawn again at the next paint. */
	public void invalidatePlot() {
		clusterImage.invalidate();
	}

	/**
	 * Selects exactly the lines whose bin item is among the given ones.
	 */
	public void markBinItems(BinItemHash binItems) {
		for (DataPlotLine plotLine : plotLines) {
			plotLine.setSelected(binItems.contains(plotLine.getMappedDataPointSet().getBinItem()));
		}
		invalidatePlot();
		super.repaint();
	}

	public ClusterImage getClusterImage() {
		return clusterImage;
	}

	/** @return the smallest value of the cluster */
	public float getMin() {
		return clusterImage.getMin();
	}

	/** @return the largest value of the cluster */
	public float getMax() {
		return clusterImage.getMax();
	}

	/** Sets the lower end of the plot's scale. */
	public void setMin(float min) {
		clusterImage.setMin(min);
		clusterImage.rescale();
	}

	/** Sets the upper end of the plot's scale. */
	public void setMax(float max) {
		clusterImage.setMax(max);
		clusterImage.rescale();
	}

	/**
	 * Draws the plot into a tile of a printed page, at the graphics' origin.
	 */
	public void print(Graphics2D graphics, Dimension tile, Insets insets) {
		Dimension size = clusterImage.getSize();
		clusterImage.setSize(tile);
		clusterImage.setInsets(insets);
		clusterImage.draw(graphics, false);
		clusterImage.setInsets(IMAGE_INSETS);
		clusterImage.setSize(size);
	}
}
