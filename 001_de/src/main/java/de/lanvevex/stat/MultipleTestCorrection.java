package de.lanvevex.stat;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Multiple testing corrections of the p-values of one set of results, in place. Results whose
 * p-value is NaN (the test did not apply) are neither counted nor changed.
 */
public class MultipleTestCorrection {

	/**
	 * Benjamini-Hochberg: p(i) * m / i over the p-values sorted ascending, made monotone from the
	 * largest down, at most 1.
	 */
	public static void correctByBenjaminiHochberg(WilcoxonRankSumResult[] results) {
		stepUp(results, 1);
	}

	/**
	 * Benjamini-Yekutieli: as Benjamini-Hochberg, times the sum of 1/k for k = 1..m.
	 */
	public static void correctByBenjaminiYekutieli(WilcoxonRankSumResult[] results) {
		WilcoxonRankSumResult[] tested = tested(results);
		double factor = 0;
		for (int k = 1; k <= tested.length; k++)
			factor += 1d / k;
		stepUp(results, factor);
	}

	/**
	 * Bonferroni: p * m, at most 1.
	 */
	public static void correctByBonferroni(WilcoxonRankSumResult[] results) {
		WilcoxonRankSumResult[] tested = tested(results);
		for (WilcoxonRankSumResult result : tested)
			result.setPValue(Math.min(1, result.getPValue() * tested.length));
	}

	private static void stepUp(WilcoxonRankSumResult[] results, double factor) {
		WilcoxonRankSumResult[] tested = tested(results);
		Arrays.sort(tested, Comparator.comparingDouble(WilcoxonRankSumResult::getPValue));
		double min = 1;
		for (int i = tested.length - 1; i >= 0; i--) {
			min = Math.min(min, tested[i].getPValue() * factor * tested.length / (i + 1));
			tested[i].setPValue(min);
		}
	}

	/* The results with a p-value */
	private static WilcoxonRankSumResult[] tested(WilcoxonRankSumResult[] results) {
		return Arrays.stream(results).filter(r -> !r.getPValue().isNaN()).toArray(WilcoxonRankSumResult[]::new);
	}
}
