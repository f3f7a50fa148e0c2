package de.lanvevex.mapman.data.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * Each per-bin test on two bins of nine items (g1..g9 in bin 1, g10..g18 in bin 2). Expected
 * p-values are worked out by hand from the hypergeometric counts over C(18,9) = 48620.
 */
public class BinTestsTest {

	/* Bin 1 holds six values >= 1 and three below, bin 2 three >= 1 and six <= -1 */
	public static final float[] ORA = {3, 4, 5, 6, 7, 8, .1f, .2f, .3f, 1.1f, 1.2f, 1.3f, -1, -2, -3, -4, -5, -6};

	/* Bin 1 holds 10..18, bin 2 1..9 */
	static final float[] SHIFT = {10, 11, 12, 13, 14, 15, 16, 17, 18, 1, 2, 3, 4, 5, 6, 7, 8, 9};

	/** Bin 1 "one" with items g1..g9, bin 2 "two" with g10..g18 */
	public static TextMappingProvider mapping() throws Exception {
		StringBuilder text = new StringBuilder("BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\n");
		for (int i = 0; i < 18; i++)
			text.append(i < 9 ? "1\tone" : "2\ttwo").append("\tg").append(i + 1).append("\t\n");
		return new TextMappingProvider("MAP", new ByteArrayInputStream(text.toString().getBytes()));
	}

	/** Values for G1..G18 and one identifier the mapping lacks */
	public static DataProvider column(String name, float[] values) {
		DataProvider data = new DataProvider(name);
		for (int i = 0; i < values.length; i++)
			data.add(new SourceDataPoint("G" + (i + 1), values[i]));
		data.add(new SourceDataPoint("unmapped", 99));
		return data;
	}

	static SingleMappedDataProvider mapped(float[] values) throws Exception {
		return new SingleMappedDataProvider(mapping(), column("column", values));
	}

	static void assertResult(WilcoxonRankSumResult result, String bin, double p, int direction) {
		assertEquals(bin, result.getBin().getBinCode());
		assertEquals(p, result.getPValue(), p * 1e-3);
		assertEquals(direction, result.getDirection());
		assertEquals(9, result.getElementCount().intValue());
	}

	@Test
	public void fishersExactTestUpAndDown() throws Exception {
		WilcoxonRankSumResult[] up = new FishersExactTest(mapped(ORA), 1f).testAll(1f);
		assertEquals(2, up.length);
		// table 6 3 / 3 6: the tables as likely or less have 6..9 or 0..3 in the first cell
		assertResult(up[0], "1", 16868 / 48620d, 1);
		assertResult(up[1], "2", 16868 / 48620d, -1);
		// table 0 9 / 6 3: only the tables with 0 or 6 in the first cell
		WilcoxonRankSumResult[] down = new FishersExactTest(mapped(ORA), -1f).testAll(-1f);
		assertResult(down[0], "1", 440 / 48620d, -1);
	}

	@Test
	public void hyperGTestTakesTheSmallerTail() throws Exception {
		assertResult(new HyperGTest(mapped(ORA), 1f).testAll(1f)[0], "1", 8434 / 48620d, 1);
	}

	@Test
	public void chiSquareTestWithYatesCorrection() throws Exception {
		// statistic 18 * (27 - 9)^2 / 9^4 = 0.8889, p as given by R's chisq.test
		assertResult(new ChiSquareTest(mapped(ORA), 1f).testAll(1f)[0], "1", 0.3458, 1);
		// cells below 3: not applied
		assertTrue(new ChiSquareTest(mapped(ORA), -1f).testAll(-1f)[0].getPValue().isNaN());
	}

	@Test
	public void wilcoxonRankSumAgainstTheRest() throws Exception {
		// all of bin 1 above bin 2: U = 81, z = (81 - 40.5 - 0.5) / sqrt(81 * 19 / 12) = 3.5321,
		// p = 2 * Phi(-z) (R: wilcox.test(10:18, 1:9, exact = FALSE))
		WilcoxonRankSumResult[] results = new WilcoxonRankSum(mapped(SHIFT)).testAll();
		assertResult(results[0], "1", 4.1229e-4, 1);
		assertResult(results[1], "2", 4.1229e-4, -1);
	}

	@Test
	public void averageOfEachBin() throws Exception {
		WilcoxonRankSumResult[] results = new Average(mapped(SHIFT)).testAll();
		assertEquals(14, results[0].getPValue(), 1e-6);
		assertEquals(5, results[1].getPValue(), 1e-6);
	}
}
