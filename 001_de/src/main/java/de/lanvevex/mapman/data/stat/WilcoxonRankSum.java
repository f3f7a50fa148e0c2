package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.stat.NormalDistribution;

import java.util.Arrays;

/*****************************************************************
 * WilcoxonRankSum.java
 *
 * DESCRIPTION:
 * Wilcoxon rank sum (Mann-Whitney U) test of each bin's values
 * against the values of all other mapped data points, two-sided,
 * by the normal approximation with continuity and tie correction;
 * the direction tells whether the bin ranks above or below.
 *
 *****************************************************************/
public class WilcoxonRankSum extends BinTest{
	/* All values sorted, and the tie term sum(t^3 - t); set on the first bin of a run */
	private double sorted[];

	private double ties;

	public WilcoxonRankSum(SingleMappedDataProvider mappedDataProvider){
		super(mappedDataProvider);
	}

	/**
	 * @return One result per bin holding values, if any other value exists.
	 */
	public WilcoxonRankSumResult[] testAll() throws Exception{
		this.sorted = null;
		return this.testBins();
	}

	WilcoxonRankSumResult test(Bin bin, double inBin[], double rest[]){
		if(rest.length == 0) return null;
		if(this.sorted == null) this.rank(inBin, rest);
		// every bin is ranked within the same values, so a value's rank is its mean position there
		double n1 = inBin.length, n2 = rest.length, n = n1 + n2, rankSum = 0;
		for(double value : inBin){
			rankSum += (first(this.sorted, value) + first(this.sorted, Math.nextUp(value)) + 1) / 2d;
		}
		double shift = rankSum - n1 * (n1 + 1) / 2 - n1 * n2 / 2;
		double sd = Math.sqrt(n1 * n2 / 12 * (n + 1 - this.ties / (n * (n - 1))));
		double z = Math.max(0, Math.abs(shift) - 0.5) / sd;
		return new WilcoxonRankSumResult(bin, Math.min(1, 2 * NormalDistribution.approx(-z)), (int)Math.signum(shift), inBin.length);
	}

	private void rank(double inBin[], double rest[]){
		this.sorted = Arrays.copyOf(inBin, inBin.length + rest.length);
		System.arraycopy(rest, 0, this.sorted, inBin.length, rest.length);
		Arrays.sort(this.sorted);
		this.ties = 0;
		for(int i = 0, j; i < this.sorted.length; i = j){
			for(j = i + 1; j < this.sorted.length && this.sorted[j] == this.sorted[i]; j++);
			double t = j - i;
			this.ties += t * t * t - t;
		}
	}

	/* The number of values below the given one */
	private static int first(double sorted[], double value){
		int lo = 0, hi = sorted.length;
		while(lo < hi){
			int mid = (lo + hi) >>> 1;
			if(sorted[mid] < value) lo = mid + 1;
			else hi = mid;
		}
		return lo;
	}
}
