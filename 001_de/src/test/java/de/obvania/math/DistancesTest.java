/*
 * JUnit 3 checks of Distances on five-element series that each contain a missing value: the
 * average skips NaN, and the Pearson and Spearman distances drop every position missing in either
 * series.
 */
package de.obvania.math;

import junit.framework.TestCase;

public class DistancesTest extends TestCase {

	Distance pearsonDistance=Distances.getDistance(Distances.DIST.PEARSON_DISTANCE);
	Distance spearmanDistance=Distances.getDistance(Distances.DIST.SPEARMAN_DISTANCE);

	public void testDistances() throws Exception {
		double[] tess = new double[]{1.0d,2.0d,3.0d,2.0d,Double.NaN};

		/* Test Average */
		System.out.println(Distances.getAverage(tess));
		// The NaN is skipped: (1+2+3+2)/4 = 2.
		assertTrue(Distances.getAverage(tess) == 2.0);

		/* Pearson */
		System.out.println("Testing Correlation");
		double[] tess2 = new double[]{1.0d,Double.NaN,3.0d,2.0d,3.0d};
		System.out.println(pearsonDistance.compute(tess,tess2));
		// Positions 1 and 4 are dropped, leaving {1,3,2} in both series, so the correlation is 1
		// and the distance 0.
		assertTrue(1-pearsonDistance.compute(tess,tess2) > 0.9999999999d);

		/* Spearman */
		double[] tess3 = new double[]{1.0d,Double.NaN,99.0d,17.0d,3.0d};
		System.out.println(spearmanDistance.compute(tess,tess3));
		// The assertion uses tess2, so the ranks of the same remaining {1,3,2} pair are checked,
		// while tess3 is only printed.
		assertTrue(1-spearmanDistance.compute(tess,tess2) > 0.9999999999d);

		/* Pearson on the third series */
		System.out.println(pearsonDistance.compute(tess,tess3));
		// The ratio below 1 means the Pearson distance to tess3 is under 0.932024.
		assertTrue(pearsonDistance.compute(tess,tess3)/0.932024d < 0.9999999999d);
	}

	/** The pair missing in a is left out: the other four fall in opposite order. */
	public void testSpearmanLeavesOutMissingPairs() {
		assertEquals(-1d, Distances.getSpearman(new double[]{1, 2, 3, 4, Double.NaN}, new double[]{4, 3, 2, 1, 0}), 1e-12);
	}
}
