/*
 * Builds five Wilcoxon results, corrects them in place with each of three methods, and compares
 * the adjusted p-values one by one.
 */
package de.lanvevex.stat;

import static org.junit.Assert.assertEquals;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import org.junit.Test;

/**
 * The corrections on p = .01, .04, .03, .005 and one NaN (not counted); expected values as
 * given by R's p.adjust.
 */
public class MultipleTestCorrectionTest {

	static WilcoxonRankSumResult[] results() {
		double[] p = {.01, .04, .03, .005, Double.NaN};
		WilcoxonRankSumResult[] results = new WilcoxonRankSumResult[p.length];
		for (int i = 0; i < p.length; i++)
			results[i] = new WilcoxonRankSumResult(null, p[i], 1, 1);
		return results;
	}

	static void assertPValues(WilcoxonRankSumResult[] results, double... expected) {
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], results[i].getPValue(), 1e-9);
		// JUnit treats NaN as equal to NaN, so this checks that the missing p-value stays NaN.
		assertEquals(Double.NaN, results[4].getPValue(), 0);
	}

	@Test
	public void benjaminiHochberg() {
		WilcoxonRankSumResult[] results = results();
		MultipleTestCorrection.correctByBenjaminiHochberg(results);
		// Sorted p = .005, .01, .03, .04 with m = 4: .005·4/1 = .02, .01·4/2 = .02, .03·4/3 = .04,
		// .04·4/4 = .04.
		assertPValues(results, .02, .04, .04, .02);
	}

	@Test
	public void benjaminiYekutieli() {
		WilcoxonRankSumResult[] results = results();
		MultipleTestCorrection.correctByBenjaminiYekutieli(results);
		// c is the harmonic sum for m = 4, the extra factor over Benjamini-Hochberg.
		double c = 1 + 1 / 2d + 1 / 3d + 1 / 4d;
		assertPValues(results, .02 * c, .04 * c, .04 * c, .02 * c);
	}

	@Test
	public void bonferroni() {
		WilcoxonRankSumResult[] results = results();
		MultipleTestCorrection.correctByBonferroni(results);
		// Each p is multiplied by the four counted tests.
		assertPValues(results, .04, .16, .12, .02);
	}
}
