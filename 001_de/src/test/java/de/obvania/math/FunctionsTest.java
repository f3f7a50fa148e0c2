package de.obvania.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FunctionsTest {

	/** Table 8 2 / 10 1: only 7..10 fit the first cell, P(X <= 8) = (31824 + 131274) / 352716. */
	@Test
	public void hypergeometricLowerTailSkipsImpossibleTables() {
		assertEquals(163098 / 352716d, Functions.HyperGeometricTest(8, 2, 10, 1), 1e-9);
	}

	/** An empty first row allows only the table itself: p = 1. */
	@Test
	public void fisherOfEmptyFirstRow() {
		assertEquals(1, Functions.FisherTest(0, 0, 3, 4), 1e-9);
	}

	/** Independent table: the Yates-corrected statistic is 0, so p = 1. */
	@Test
	public void chiSquareOfIndependentTable() {
		assertEquals(1, Functions.chitest(5, 5, 5, 5), 1e-9);
	}
}
