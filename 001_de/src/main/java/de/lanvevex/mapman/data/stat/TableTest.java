package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

/*****************************************************************
 * TableTest.java
 *
 * DESCRIPTION:
 * The over-representation tests of the values beyond a cutoff in
 * each bin, on the bin's 2x2 table: the subclass names the test.
 *
 *****************************************************************/
abstract class TableTest extends BinTest{
	private float cutoff;

	/**
	 * @param cutoff	0 or more: values at or above it are selected; negative: values at or below
	 */
	TableTest(SingleMappedDataProvider mappedDataProvider, float cutoff){
		super(mappedDataProvider);
		this.cutoff = cutoff;
	}

	/**
	 * @param cutoff	as in the constructor
	 * @return One result per bin holding values.
	 * @exception NumberFormatException when a table cannot be tested
	 */
	public WilcoxonRankSumResult[] testAll(float cutoff) throws Exception{
		this.cutoff = cutoff;
		return this.testBins();
	}

	/**
	 * @return The p-value of the table {a, b, c, d}.
	 */
	abstract double pValue(int t[]);

	WilcoxonRankSumResult test(Bin bin, double inBin[], double rest[]){
		int t[] = table(inBin, rest, this.cutoff);
		return tableResult(bin, t, this.pValue(t));
	}
}
