package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.obvania.math.Functions;

/*****************************************************************
 * HyperGTest.java
 *
 * DESCRIPTION:
 * Over-representation of the values beyond a cutoff in each bin,
 * by the smaller tail of the hypergeometric distribution
 * on the bin's 2x2 table.
 *
 *****************************************************************/
public class HyperGTest extends TableTest{
	/**
	 * @param cutoff	0 or more: values at or above it are selected; negative: values at or below
	 */
	public HyperGTest(SingleMappedDataProvider mappedDataProvider, float cutoff){
		super(mappedDataProvider, cutoff);
	}

	double pValue(int t[]){
		return Functions.HyperGeometricTest(t[0], t[1], t[2], t[3]);
	}
}
