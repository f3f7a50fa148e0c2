package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.obvania.math.Functions;

/*****************************************************************
 * FishersExactTest.java
 *
 * DESCRIPTION:
 * Over-representation of the values beyond a cutoff in each bin,
 * by the Fisher's exact test (two-sided)
 * on the bin's 2x2 table.
 *
 *****************************************************************/
public class FishersExactTest extends BinTest{
	private float cutoff;

	/**
	 * @param cutoff	0 or more: values at or above it are selected; negative: values at or below
	 */
	public FishersExactTest(SingleMappedDataProvider mappedDataProvider, float cutoff){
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

	WilcoxonRankSumResult test(Bin bin, double inBin[], double rest[]){
		int t[] = table(inBin, rest, this.cutoff);
		return tableResult(bin, t, Functions.FisherTest(t[0], t[1], t[2], t[3]));
	}
}
