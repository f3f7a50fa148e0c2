/*
 * Computes distances and correlations between equal-length double vectors in which NaN marks a
 * missing value, plus a silhouette score for rating a clustering. The four Distance singletons
 * wrap getPearson, getPearsonT, getSpearman and getEuclid, and getDistance maps a DIST constant to
 * one of them. Pearson and Spearman work on clones that cleanPair has reduced to the positions
 * present in both vectors, and Spearman ranks those copies before reusing getPearson.
 * getSilhouette combines getEuclid, minWO and getAverage.
 */
package de.obvania.math;

import java.util.Arrays;

public class Distances {

	/**
	 * toString returns the label passed to each constant, not the constant's name.
	 */
	public static enum DIST {
		PEARSON_DISTANCE("pearson"),
		PEARSONSQUARED_DISTANCE("pearson squared"),
		SPEARMAN_DISTANCE("spearmen"),
		EUCLID_DISTANCE("euclidean");

		private String text;

		DIST(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	/* Distances */
	public static final Distance pearsonDistance = new Distance() {
		// One minus the correlation: 0 for perfectly correlated vectors and 2 for perfectly
		// anti-correlated ones.
		public double compute(double[] a,double[] b) {return 1d-getPearson(a,b);}
		public String getName() {return "Pearson";}
	};

	public static final Distance pearsonTDistance = new Distance() {
		// One minus r squared, so the range is 0 to 1; r = -1 gives distance 0, so opposite
		// profiles count as close.
		public double compute(double[] a,double[] b) {return 1d-getPearsonT(a,b);}
		public String getName() {return "Pearson Squared";}
	};

	public static final Distance spearmanDistance = new Distance() {
		public double compute(double[] a,double[] b) {return 1d-getSpearman(a,b);}
		public String getName() {return "Spearman";}
	};

	public static final Distance euclidDistance = new Distance () {
		public double compute(double[] a,double[] b) {return getEuclid(a,b);}
		public String getName() {return "Euclid";}
	};

	/* Distance factory method */
	public static final Distance getDistance(DIST distance) {
		// A null argument makes the enum switch throw NullPointerException before any case is
		// tried.
		switch(distance) {
			case PEARSON_DISTANCE: return pearsonDistance;
			case PEARSONSQUARED_DISTANCE: return pearsonTDistance;
			case SPEARMAN_DISTANCE: return spearmanDistance;
			case EUCLID_DISTANCE: return euclidDistance;
			default: throw new IllegalArgumentException("Unknown Distance value");
		}
	}

	/**
	 * cleanPair marks in copies of the arguments each position missing in either, so the means
	 * and sums cover only positions present in both; the caller's arrays stay as they are.
	 */
	public static final double getPearson(double[] a,double[] b) {
		a = a.clone(); b = b.clone();
		cleanPair(a,b);
		// Both means come from the cleaned copies, so they cover only the positions present in
		// both vectors.
		double amean = getAverage(a);
		double bmean = getAverage(b);
		if (a.length != b.length) return Double.NaN;
		double d = 0.0d;
		double sda = 0.0d;
		double sdb = 0.0d;

		int pair = 0;
		// Checking a alone is enough, because cleanPair has made the NaN positions of a and b the
		// same.
		for (int i = 0; i < a.length; i++)
		if (!Double.isNaN(a[i])) {
			pair++;
			d += (a[i] - amean)*(b[i] - bmean);
			sda += (a[i] - amean)*(a[i] - amean);
			sdb += (b[i] - bmean)*(b[i] - bmean);
		}
		// A constant vector gives 0/0 here, so the result is NaN.
		return (d/Math.sqrt(sda))/Math.sqrt(sdb);
	}

	public static final double getPearsonT(double[] a,double[] b) {
		double res = getPearson(a,b);
		double pairs = 0.0d;
		// The count uses the caller's uncleaned arrays and needs both values present; with
		// {1,2,NaN,4,5} and {NaN,2,3,4,5} it finds 3 pairs.
		for (int i = 0;i < a.length; i++)
		if (!Double.isNaN(a[i]) && !Double.isNaN(b[i]))
			pairs += 1.0d;
		// Counts the pairs present in both. With 3 or
		// fewer pairs, the result is 0 and the distance is 1.
		pairs = pairs - 3.0d;
		if (pairs <= 0.0001d) return 0.0d;
		return Math.abs(res*res);
	}

	public static final double getSpearman(double[] a,double[] b) {
		a = a.clone(); b = b.clone();
		cleanPair(a,b);
		// Ranking runs after cleaning, so the missing positions stay NaN in both rank vectors.
		double[] a2 = convertToRanks(a);
		double[] b2 = convertToRanks(b);
		return getPearson(a2,b2);
	}

	public static final double getEuclid(double[] a,double[] b) {
		if (a.length != b.length) return Double.NaN;

		double d = 0.0d;
		int missing = 0;
		for (int i = 0; i < a.length; i++) {
			if (Double.isNaN(a[i]) || Double.isNaN(b[i]))
				missing++;
			else 
				d += (a[i] - b[i])*(a[i] - b[i]);
		}
		// The root of the sum is scaled by n/(n-missing) to make up for skipped coordinates: with
		// 4 coordinates, 1 missing and a squared sum of 9, the result is 3*4/3 = 4. If all
		// coordinates are missing, 0 times infinity gives NaN.
		return Math.sqrt(d)*((double)a.length/(a.length - missing));
	}

	/**
	 * Uses exact equality, so a NaN anywhere makes the result false.
	 */
	public static final boolean getIdentity(double[] a,double[] b) {
		if (a.length != b.length) return false;

		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i]) return false;
		return true;
	}

	public static final double getAverage(double[] inp) {
		double res = 0.0d;
		int cnt = 0;
		for (int i = 0; i < inp.length; i++) {
			if (!Double.isNaN(inp[i])) {
				res += inp[i];
				cnt++;
			}
		}
		// NaN entries are skipped; an empty or all-NaN input gives 0/0, which is NaN.
		return res/cnt;
	}

	// Marks a position as missing in both arrays if it is missing in either
	public static final void cleanPair(double[] a,double[] b) {
		// Works in place and walks only a.length, which is why getPearson and getSpearman clone
		// before calling it.
		for (int i = 0; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				b[i] = Double.NaN;
			else
			if (Double.isNaN(b[i]))
				a[i] = Double.NaN;
		}	
	}

	/**
	 * Returns the smallest entry other than the one at index exclude, or Double.MAX_VALUE if there
	 * is none; NaN entries never win the comparison.
	 */
	public static final double minWO(double[] data,int exclude) {
		double merker = Double.MAX_VALUE;
		for (int i = 0; i < data.length; i++)
		if ((i != exclude) && (data[i] < merker)) merker = data[i];
		return merker;
	}

	/**
	 * A rank is the zero-based position in a sorted copy: {10, 30, 20} becomes {0, 2, 1}. A
	 * missing (NaN) value stays missing.
	 */
	public static final double[] convertToRanks(double[] a) {
		double res[] = new double[a.length];
		double[] sorted = a.clone();
		// Arrays.sort puts NaN last, so present values get ranks 0 to k-1; for equal values
		// binarySearch may return any of their positions.
		Arrays.sort(sorted);
		for (int j = 0; j < a.length; j++) {
			res[j] = Double.isNaN(a[j]) ? Double.NaN : Arrays.binarySearch(sorted,a[j]);
		}
		return res;
	}

	// Silhouette
	public static final double getSilhouette(double[][] mat,int[] cassign,int cnumber) {
		// For each row i, dist[k] becomes the mean Euclidean distance to the other rows of cluster
		// k. The score is (b-a)/max(a,b), where a is the own-cluster mean and b the smallest
		// other-cluster mean, which gives a value from -1 to 1. Each cassign entry is used as an
		// index into dist and counts.
		double[] si = new double[mat.length];
		double[] dist = new double[cnumber];
		int[] counts = new int[cnumber];
		for (int i = 0; i < mat.length; i++) {
			/* Reset */
			for (int k = 0; k < cnumber; k++) {
				counts[k] = 0;
				dist[k] = 0.0d;
			}
			/* Calculate Distance */
			for (int j = 0; j < mat.length; j++)
			if (i != j) {
				counts[cassign[j]]++;
				dist[cassign[j]] += getEuclid(mat[i],mat[j]);
			}
			/* Normalize */
			for (int k = 0; k < cnumber; k++)
				dist[k] = dist[k]/((double)counts[k]);
			
			/* Calculate silhouette measure */
			si[i] = (minWO(dist,cassign[i])-dist[cassign[i]])/Math.max(minWO(dist,cassign[i]),dist[cassign[i]]);
		}
		// A row alone in its cluster gets 0/0 as its own-cluster mean and a NaN score, which
		// getAverage leaves out.
		return getAverage(si);
	}
}
