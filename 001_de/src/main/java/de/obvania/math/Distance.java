package de.obvania.math;

/**
 * A distance between two series in which NaN marks a missing value.
 */
public interface Distance {

	/**
	 * Returns the distance between a and b. Implementations may mark missing pairs in their
	 * arguments (see Distances.cleanPair).
	 */
	public double compute(double[] a, double[] b);

	/**
	 * Returns the name shown to the user, e.g. "Euclid".
	 */
	public String getName();
}
