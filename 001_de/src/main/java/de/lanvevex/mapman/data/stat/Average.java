package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

/*****************************************************************
 * Average.java
 *
 * DESCRIPTION:
 * The mean value of each bin; the result's p-value slot holds the
 * mean, its direction the mean's sign.
 *
 *****************************************************************/
public class Average extends BinTest{

	public Average(SingleMappedDataProvider mappedDataProvider){
		super(mappedDataProvider);
	}

	/**
	 * @return One result per bin holding values.
	 */
	public WilcoxonRankSumResult[] testAll() throws Exception{
		return this.testBins();
	}

	WilcoxonRankSumResult test(Bin bin, double inBin[], double rest[]){
		double sum = 0;
		for(double value : inBin) sum += value;
		double mean = sum / inBin.length;
		return new WilcoxonRankSumResult(bin, mean, (int)Math.signum(mean), inBin.length);
	}
}
