package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Vector;

/*****************************************************************
 * BinTest.java
 *
 * DESCRIPTION:
 * The walk shared by the per-bin tests: each bin below the root
 * (with its descendants) that holds values is tested against the
 * values of all other mapped data points. Missing (NaN) values
 * are left out.
 *
 *****************************************************************/
abstract class BinTest{
	protected SingleMappedDataProvider mappedDataProvider;

	BinTest(SingleMappedDataProvider mappedDataProvider){
		this.mappedDataProvider = mappedDataProvider;
	}

	/**
	 * @param bin	the bin
	 * @param inBin	the values of the bin
	 * @param rest	the values of all other mapped data points
	 * @return The result, or null when the bin cannot be tested.
	 */
	abstract WilcoxonRankSumResult test(Bin bin, double inBin[], double rest[]) throws Exception;

	/**
	 * @return One result per bin that holds values, in the order of the bin tree.
	 */
	WilcoxonRankSumResult[] testBins() throws Exception{
		Bin root = this.mappedDataProvider.getMappingProvider().getRootBin();
		MappedDataPoint all[] = this.mappedDataProvider.getMappedDataPoints(root, 0);
		Bin bins[] = root.getDescendants();
		Vector< WilcoxonRankSumResult > results = new Vector< WilcoxonRankSumResult >();
		for(int i = 1; i < bins.length; i++){
			MappedDataPoint points[] = this.mappedDataProvider.getMappedDataPoints(bins[i], 0);
			IdentityHashMap< MappedDataPoint, Boolean > member = new IdentityHashMap< MappedDataPoint, Boolean >();
			for(MappedDataPoint point : points) member.put(point, Boolean.TRUE);
			double inBin[] = new double[points.length];
			double rest[] = new double[all.length];
			int n = 0, m = 0;
			for(MappedDataPoint point : all){
				if(Float.isNaN(point.getValue())) continue;
				if(member.containsKey(point)) inBin[n++] = point.getValue();
				else rest[m++] = point.getValue();
			}
			if(n == 0) continue;
			WilcoxonRankSumResult result = this.test(bins[i], Arrays.copyOf(inBin, n), Arrays.copyOf(rest, m));
			if(result != null) results.add(result);
		}
		return results.toArray(new WilcoxonRankSumResult[results.size()]);
	}

	/**
	 * The 2x2 table of over-representation: selected and not selected values in the bin, then in
	 * the rest. A cutoff of 0 or more selects the values at or above it, a negative one (or -0)
	 * the values at or below it.
	 *
	 * @return {a, b, c, d} as taken by de.obvania.math.Functions
	 */
	static int[] table(double inBin[], double rest[], float cutoff){
		int a = selected(inBin, cutoff), c = selected(rest, cutoff);
		return new int[]{a, inBin.length - a, c, rest.length - c};
	}

	private static int selected(double values[], float cutoff){
		boolean down = Math.copySign(1f, cutoff) < 0;
		int count = 0;
		for(double value : values){
			if(down ? value <= cutoff : value >= cutoff) ++count;
		}
		return count;
	}

	/**
	 * @return The result for a 2x2 table: direction 1 when the bin holds more selected values
	 * than its share, -1 when fewer.
	 */
	static WilcoxonRankSumResult tableResult(Bin bin, int t[], double pValue){
		int direction = (int)Math.signum((double)t[0] * t[3] - (double)t[1] * t[2]);
		return new WilcoxonRankSumResult(bin, pValue, direction, t[0] + t[1]);
	}
}
