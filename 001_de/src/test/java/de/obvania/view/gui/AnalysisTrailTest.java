/*
 * Tests AnalysisTrail.compute in over-representation mode with the bin test fixtures. Each input
 * column becomes an "up" and a "down" row, named by suffix, and all up rows come before all down
 * rows. Bonferroni scales each p-value by the number of bins, and a "_spacer" column keeps its
 * place in both halves with empty results.
 */
package de.obvania.view.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.stat.BinTestsTest;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Vector;

import org.junit.Test;

public class AnalysisTrailTest {

	/** Fisher up and down rows of one column, each corrected by Bonferroni over its two bins. */
	@Test
	public void fisherWithBonferroni() throws Exception {
		Vector<DataProvider> columns = new Vector<DataProvider>();
		columns.add(BinTestsTest.column("c", BinTestsTest.ORA));
		StatsConf conf = new StatsConf();
		conf.setMultiTestingCorrection(StatsConf.MULTIPLE_TESTING_CORRECTION.BONFERRONI);
		// Row 0 is "cup" and row 1 is "cdown", and each row holds one result per bin of the
		// mapping.
		DataPacket packet = new AnalysisTrail(null).compute(columns, BinTestsTest.mapping(), conf);
		assertArrayEquals(new String[]{"cup", "cdown"}, packet.getNames());
		WilcoxonRankSumResult[][] table = packet.getDtable();
		assertEquals("1", table[0][0].getBin().getBinCode());
		// The raw p-value doubled, because two bins are corrected together.
		assertEquals(2 * 16868 / 48620d, table[0][0].getPValue(), 1e-9);
		assertEquals(2 * 440 / 48620d, table[1][1].getPValue(), 1e-9);
		assertEquals(1, table[1][1].getDirection());
	}

	/** A column named _spacer is left untested in over-representation too: empty rows under its name. */
	@Test
	public void spacerColumnInOverRepresentation() throws Exception {
		Vector<DataProvider> columns = new Vector<DataProvider>();
		columns.add(BinTestsTest.column("c", BinTestsTest.ORA));
		columns.add(BinTestsTest.column("_spacer", BinTestsTest.ORA));
		DataPacket packet = new AnalysisTrail(null).compute(columns, BinTestsTest.mapping(), new StatsConf());
		// Ups first, then downs, with the spacer name in both halves at its column position.
		assertArrayEquals(new String[]{"cup", "_spacer", "cdown", "_spacer"}, packet.getNames());
		// Rows 1 and 3 are the spacer's: two null results, one per bin.
		assertArrayEquals(new Object[2], packet.getDtable()[1]);
		assertArrayEquals(new Object[2], packet.getDtable()[3]);
	}
}
