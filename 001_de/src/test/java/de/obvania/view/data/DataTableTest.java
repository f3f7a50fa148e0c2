/*
 * Tests DataTable in two ways. The first test checks that each column stays with its name through
 * spacer insertion, swaps, deletion and an inserted p-value column, by comparing the saved text
 * with the expected text. The second checks how rows fold by their dotted bin codes: visible
 * counts, virtual-to-real line mapping and the visibility of each row.
 */
package de.obvania.view.data;

import static org.junit.Assert.assertEquals;

import de.obvania.view.gui.StatsConf;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of the heat map's table: columns stay aligned with their names, bins fold as a tree.
 */
public class DataTableTest {

	/**
	 * Joins the saved lines with "|" so that a whole table, header first and then one line per
	 * row, compares as one string.
	 */
	private static String saved(DataTable table) throws Exception {
		File file = File.createTempFile("table", ".txt");
		file.deleteOnExit();
		table.save(file);
		return String.join("|", Files.readAllLines(file.toPath()));
	}

	@Test
	public void columnsStayAlignedWithTheirNames() throws Exception {
		DataTable table = new DataTable();
		// a generic header as GraphIO.readFile hands it on: names shifted left, the last twice
		table.setColumnNames(new String[] { "A", "B", "B" });
		// A row line holds the code, the name, one value per data column and then two more fields,
		// here "1" and "0".
		table.setLine("0\tr1\t1\t2\t1\t0", false);
		// The empty second cell is saved as 99999.9, as the next assertion shows.
		table.setLine("1\tr2\t3\t\t1\t0", false);
		assertEquals(2, table.getDataColumns());
		assertEquals("A\tB|0\tr1\t1.0\t2.0\t1\t0|1\tr2\t3.0\t99999.9\t1\t0", saved(table));
		// The spacer makes the order A, _spacer, B, and swapping 0 and 2 makes it B, _spacer, A.
		// The assertion shows that the swap of 2 and 3 leaves that order as it is, and that spacer
		// cells save as 0.0.
		table.insertSpacerAt(1);
		table.swapColumnsAt(0, 2);
		table.swapColumnsAt(2, 3);
		assertEquals("B\t_spacer\tA|0\tr1\t2.0\t0.0\t1.0\t1\t0|1\tr2\t99999.9\t0.0\t3.0\t1\t0", saved(table));
		// Removes the spacer, leaving B, A.
		table.deleteColumnAt(1);
		// The result's bin 0.1 "new" becomes a new row, saved between rows 0 and 1. It has 0.0 in
		// C and 99999.9 elsewhere, and the old rows get 99999.9 in C.
		table.insertPvalueDataColumn(2, "C", new WilcoxonRankSumResult[] { new WilcoxonRankSumResult(new Bin("0.1", "new"), 0.5, 1, 3) }, new StatsConf(), .05);
		assertEquals("B\tA\tC|0\tr1\t2.0\t1.0\t99999.9\t1\t0|0.1\tnew\t99999.9\t99999.9\t0.0\t1\t0|1\tr2\t99999.9\t3.0\t99999.9\t1\t0", saved(table));
	}

	@Test
	public void binsFoldAsATree() throws Exception {
		DataTable table = new DataTable();
		table.setColumnNames(new String[] { "A" });
		// The codes form two trees, 1 > 1.1 > 1.1.1 with 1.2 under 1, and 2 > 2.1. Only 1.1.1 has
		// a non-zero value.
		for (String line : new String[] { "1\ta\t0", "1.1\tb\t0", "1.1.1\tc\t2", "1.2\td\t0", "2\te\t0", "2.1\tf\t0" }) {
			table.setLine(line + "\t1\t0", false);
		}
		table.toggleChilds(1);
		assertEquals(5, table.countVisible());
		assertEquals(3, table.convertVirtualToRealLine(2));
		// Folding row 0 also hides 1.1 and 1.2, leaving 1, 2 and 2.1. Unfolding it again keeps
		// 1.1.1 hidden, because 1.1 is still folded.
		table.toggleChilds(0);
		assertEquals(3, table.countVisible());
		table.toggleChilds(0);
		assertEquals(Arrays.asList(true, true, false, true, true, true), visibility(table));
		table.expandAll();
		// Only 2.1 ends up hidden: branch 2 holds only zeros, while branch 1 holds the 2 of 1.1.1.
		table.collapseCrap();
		assertEquals(Arrays.asList(true, true, true, true, true, false), visibility(table));
		// Only 1.1.1, the one non-zero row, stays visible.
		table.hideCrap();
		assertEquals(Arrays.asList(false, false, true, false, false, false), visibility(table));
		// Row 3 (1.2) gives row 1 (1.1, the bin before it at the same level), and row 4 (2) gives
		// row 0 (1).
		assertEquals(1, table.getBrotherOrParent(3));
		assertEquals(0, table.getBrotherOrParent(4));
	}

	/**
	 * One entry for each real row, hidden rows included.
	 */
	private static java.util.List<Boolean> visibility(DataTable table) {
		Boolean[] shown = new Boolean[table.rows()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = table.getVisibilityAt(i);
		}
		return Arrays.asList(shown);
	}
}
