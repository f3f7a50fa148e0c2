/*
 * Loads matrix files into HeatMapMDIDocument. The first test checks the table saved from a good
 * file. The second checks that a cell that is not a number stops loading with a
 * NumberFormatException whose message quotes the cell.
 */
package de.obvania.view.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obvania.view.gui.heatmap.HeatMapMDIDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * TestHeat's Load Data: a matrix file shown as a heat map; a cell that is no number is reported.
 */
public class HeatMapDocumentTest {

	@Test
	public void matrixFileShownAsHeatMap() throws Exception {
		HeatMapMDIDocument document = new HeatMapMDIDocument(LauncherJobsTest.resource("matrix.txt").getPath());
		File saved = File.createTempFile("heat", ".txt");
		saved.deleteOnExit();
		document.graphIO.saveFile(saved);
		// Rows get codes 0 to 3 in file order, and each ends with the fields "1" and "0".
		assertEquals(Arrays.asList("A\tB", "0\trow1\t-1.5\t1.5\t1\t0", "1\trow2\t-0.5\t0.5\t1\t0", "2\trow3\t0.5\t-0.5\t1\t0", "3\trow4\t1.5\t-1.5\t1\t0"),
				Files.readAllLines(saved.toPath()));
		// Saving also writes the .NOD and .DON files, and deleteOnExit covered only the main file,
		// so they are removed here.
		for (String suffix : new String[] { ".NOD", ".DON" }) {
			new File(saved + suffix).delete();
		}
	}

	@Test
	public void cellThatIsNoNumberIsReported() throws Exception {
		File bad = File.createTempFile("heat", ".txt");
		bad.deleteOnExit();
		// The header begins with a tab, an empty corner cell before column A.
		Files.write(bad.toPath(), "\tA\nrow1\tx\n".getBytes());
		try {
			new HeatMapMDIDocument(bad.getPath());
		} catch (NumberFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("\"x\""));
			return;
		}
		// Reached only if loading threw nothing.
		throw new AssertionError("no error");
	}
}
