package de.lanvevex.stat;

/**
 * The standard normal distribution: CDF and its inverse, accurate far into the tails.
 */
public class NormalDistribution {

	private static final org.apache.commons.statistics.distribution.NormalDistribution STANDARD =
		org.apache.commons.statistics.distribution.NormalDistribution.of(0, 1);

	/**
	 * Lower tail P(Z &lt;= z) of the standard normal distribution.
	 */
	public static double approx(double z) {
		return STANDARD.cumulativeProbability(z);
	}

	/**
	 * The z with P(Z &lt;= z) = p; -Infinity for 0 and +Infinity for 1.
	 */
	public static double getInvCDF(double p) {
		return STANDARD.inverseCumulativeProbability(p);
	}
}
