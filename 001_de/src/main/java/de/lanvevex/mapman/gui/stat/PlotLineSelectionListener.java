package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.image.PlotLine;

/**
 * Told when plot lines are selected, e.g. by selecting rows of a {@link ClusterTable}.
 */
public interface PlotLineSelectionListener {

	/**
	 * @param plotLines the lines now selected
	 */
	public void plotLineSelected(PlotLine[] plotLines);
}
