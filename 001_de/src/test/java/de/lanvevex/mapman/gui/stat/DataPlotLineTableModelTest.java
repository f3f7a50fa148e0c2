/*
 * Builds a table model over four items with two data sets and checks the row order after each kind
 * of sort, read from the identifier column.
 */
package de.lanvevex.mapman.gui.stat;

import static org.junit.Assert.assertEquals;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.image.DataPlotLine;

import java.util.Vector;

import org.junit.Test;

public class DataPlotLineTableModelTest {

	private static String ids(DataPlotLineTableModel model) {
		StringBuilder ids = new StringBuilder();
		for (int row = 0; row < model.getRowCount(); row++) {
			// Column 2 holds the item identifier.
			ids.append(model.getValueAt(row, 2)).append(' ');
		}
		return ids.toString().trim();
	}

	/** Sorting by a data column keeps missing values last in both directions. */
	@Test
	public void testSort() throws Exception {
		float nan = Float.NaN;
		Vector<MappedDataPointSet> sets = TestData.provider(new String[] { "b", "a", "d", "c" },
				new float[][] { { 2, 5 }, { nan, 1 }, { 3, 2 }, { 1, 0 } }).getMappedDataPointSets();
		DataPlotLine[] lines = new DataPlotLine[sets.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new DataPlotLine(sets.elementAt(i));
		}
		DataPlotLineTableModel model = new DataPlotLineTableModel();
		model.setPlotLines(lines, new String[] { "setA", "setB" });
		// Column 5 is the first data column, named after the first data set.
		assertEquals("setA", model.getColumnName(5));
		model.sortByData(5);
		// setA values are b=2, a=NaN, d=3, c=1: ascending gives c b d a, and the repeated call
		// reverses to d b c a with a still last.
		assertEquals("c b d a", ids(model));
		model.sortByData(5);
		assertEquals("d b c a", ids(model));
		assertEquals("NaN", model.getValueAt(3, 5).toString());
		model.sortById();
		assertEquals("a b c d", ids(model));
		model.sortByBin();
		// The provider puts items at even positions (b, d) into bin 1 and the others (a, c) into
		// bin 2.
		assertEquals("b d a c", ids(model));
	}
}
