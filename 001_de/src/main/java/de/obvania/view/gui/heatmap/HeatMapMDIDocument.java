package de.obvania.view.gui.heatmap;

import de.obvania.view.gui.PageManDocument;

import java.io.File;

/**
 * A heat map of a data file: a saved analysis, or a matrix whose header starts with a tab
 * (<code>\tcolumn1\tcolumn2...</code>) followed by lines <code>name\tvalue1\tvalue2...</code>.
 */
public class HeatMapMDIDocument extends PageManDocument {

	public HeatMapMDIDocument(String file) throws Exception {
		super();
		graphIO.readFile(new File(file));
		setTitle(new File(file).getName());
	}
}
