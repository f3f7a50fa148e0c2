package de.obvania.math.dist;

import org.apache.commons.numbers.gamma.LogGamma;
import org.apache.commons.statistics.distribution.ChiSquaredDistribution;

/**
 * Static helpers for the chi-square and normal distributions and the logarithm of the gamma
 * function.
 */
public class Distributions {

	/* Lanczos coefficients for g = 7, n = 9 */
	private static final double LANCZOS_G = 7;
	private static final double[] LANCZOS = {
		0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
		-176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
		1.5056327351493116e-7};

	/* Rational approximation of the inverse normal CDF (central and tail parts) */
	private static final double[] A = {-3.969683028665376e+01, 2.209460984245205e+02,
		-2.759285104469687e+02, 1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00};
	private static final double[] B = {-5.447609879822406e+01, 1.615858368580409e+02,
		-1.556989798598866e+02, 6.680131188771972e+01, -1.328068155288572e+01};
	private static final double[] C = {-7.784894002430293e-03, -3.223964580411365e-01,
		-2.400758277161838e+00, -2.549671010286213e+00, 4.374664141464968e+00, 2.938163982698783e+00};
	private static final double[] D = {7.784695709041462e-03, 3.224671290700398e-01,
		2.445134137142996e+00, 3.754408661907416e+00};
	private static final double P_LOW = 0.02425;

	/**
	 * Upper tail P(X &gt; x) of the chi-square distribution with df degrees of freedom.
	 */
	public static double chisq(double x, double df) {
		return ChiSquaredDistribution.of(df).survivalProbability(x);
	}

	/**
	 * Natural logarithm of the gamma function, for x &gt; 0.
	 */
	public static double lngamma(double x) {
		return LogGamma.value(x);
	}

	/**
	 * Natural logarithm of the gamma function by the Lanczos approximation, for x &gt; 0.
	 */
	public static double lngamma_lanczos(double x) {
		double z = x - 1;
		double sum = LANCZOS[0];
		for (int i = 1; i < LANCZOS.length; i++)
			sum += LANCZOS[i] / (z + i);
		double t = z + LANCZOS_G + 0.5;
		return 0.5 * Math.log(2 * Math.PI) + (z + 0.5) * Math.log(t) - t + Math.log(sum);
	}

	/**
	 * Inverse of the standard normal CDF by a rational approximation (relative error about
	 * 1e-9); the older counterpart of NormalDistribution.getInvCDF.
	 */
	public static double getInvCDFOLD(double p) {
		if (p <= 0) return Double.NEGATIVE_INFINITY;
		if (p >= 1) return Double.POSITIVE_INFINITY;
		if (p < P_LOW) return tail(Math.sqrt(-2 * Math.log(p)));
		if (p > 1 - P_LOW) return -tail(Math.sqrt(-2 * Math.log1p(-p)));
		double q = p - 0.5;
		double r = q * q;
		return (((((A[0] * r + A[1]) * r + A[2]) * r + A[3]) * r + A[4]) * r + A[5]) * q
			/ (((((B[0] * r + B[1]) * r + B[2]) * r + B[3]) * r + B[4]) * r + 1);
	}

	private static double tail(double q) {
		return (((((C[0] * q + C[1]) * q + C[2]) * q + C[3]) * q + C[4]) * q + C[5])
			/ ((((D[0] * q + D[1]) * q + D[2]) * q + D[3]) * q + 1);
	}
}
