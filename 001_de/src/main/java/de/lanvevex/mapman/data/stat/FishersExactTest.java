package de.lanvevex.mapman.data.stat;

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
public class FishersExactTest extends TableTest{
	/**
	 * @param cutoff	0 or more: values at or above it are selected; negative: values at or below
	 */
	public FishersExactTest(SingleMappedDataProvider mappedDataProvider, float cutoff){
		super(mappedDataProvider, cutoff);
	}

	double pValue(int t[]){
		return Functions.FisherTest(t[0], t[1], t[2], t[3]);
	}
}
