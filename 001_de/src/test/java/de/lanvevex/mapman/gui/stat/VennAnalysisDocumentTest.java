package de.lanvevex.mapman.gui.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.swing.venn.VennDiagram;
import de.lanvevex.swing.venn.VennDiagram.FIELD;
import de.lanvevex.swing.venn.VennValue;
import de.lanvevex.swing.venn.VennValues;

import java.awt.Color;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VennAnalysisDocumentTest {

	private VennDiagram diagram;

	/** @return the counts of the fields A, B, C, AB, AC, BC, ABC */
	private String counts() {
		StringBuilder counts = new StringBuilder();
		for (FIELD field : new FIELD[] { FIELD.A, FIELD.B, FIELD.C, FIELD.AB, FIELD.AC, FIELD.BC, FIELD.ABC }) {
			counts.append((int) Double.parseDouble(diagram.getVennValue(field))).append(' ');
		}
		return counts.toString().trim();
	}

	/** @return the pixels of a four-set diagram counting 0 everywhere but 99 in the given region */
	private static int[] paintFourSets(FIELD counted) {
		VennValues values = new VennValues();
		for (FIELD field : FIELD.values()) {
			values.add(new VennValue(field, field == counted ? 99 : 0, Color.GRAY));
		}
		VennDiagram fourSets = new VennDiagram(values);
		fourSets.setSize(400, 400);
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		fourSets.paintVenn(image.createGraphics());
		return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	/** every one of the fifteen counts of four sets shows in the diagram */
	@Test
	public void testFourSetsShowEveryCount() {
		int[] zeros = paintFourSets(null);
		for (FIELD field : FIELD.values()) {
			assertFalse(field.name(), Arrays.equals(zeros, paintFourSets(field)));
		}
	}

	/**
	 * Counts per region equal the hand counts, under the default threshold 1 (value > 1) and under
	 * -1 (value < -1); a click into a region lists its items; the table exports.
	 */
	@Test
	public void testRegionCountsAndItems() throws Exception {
		float nan = Float.NaN;
		final VennAnalysisDocument document = new VennAnalysisDocument(TestData.provider(new String[] { "abc1",
				"abc2", "ab", "ac", "bc", "a", "c", "b", "none", "neg" }, new float[][] { { 2, 2, 2 }, { 3, 1.5f, 9 },
				{ 2, 2, 0 }, { 2, 0, 2 }, { 0, 2, 2 }, { 2, 0, 0 }, { 0, 1, 2 }, { 1, 1.5f, nan }, { 0, 0, 0 },
				{ -2, -3, 0.5f } }));
		diagram = TestData.find(document.getContentPane(), VennDiagram.class).get(0);
		assertEquals("1 1 1 1 1 1 2", counts());

		// a click into the middle of the diagram lists the two items of ABC
		diagram.setSize(400, 400);
		diagram.paintVenn(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics());
		diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 140, 1, false,
				MouseEvent.BUTTON1));
		ClusterTable table = TestData.find(document.getContentPane(), ClusterTable.class).get(0);
		assertEquals(2, table.getRowCount());
		((DataPlotLineTableModel) table.getModel()).sortById();
		assertEquals("abc1 abc2", "" + table.getValueAt(0, 2) + " " + table.getValueAt(1, 2));
		File file = File.createTempFile("venn", ".txt");
		table.exportText(file);
		List<String> lines = Files.readAllLines(file.toPath());
		file.delete();
		assertEquals("bin\tname\tidentifier\ttype\tdescription\tsetA\tsetB\tsetC", lines.get(0));
		assertEquals(3, lines.size());

		final JSpinner threshold = TestData.find(document.getJButtons()[0], JSpinner.class).get(0);
		assertEquals(1.0, ((Number) threshold.getValue()).doubleValue(), 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				threshold.setValue(-1.0);
			}
		});
		assertEquals("0 0 0 1 0 0 0", counts());

		// an empty selection in the tree counts nothing
		document.binItemsSelected(new BinItemHash(this));
		assertEquals("0 0 0 0 0 0 0", counts());
	}
}
