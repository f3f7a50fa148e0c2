package de.obvania.math;

import de.obvania.math.dist.Distributions;

public class Functions {

	/* Compute pvalue */
	public static double chitest(int a, int b, int c, int d) {

		/* Three cases it can not be applied: */

		/* No of observations */
		double ab, ac, bd, cd, n, yates, t1; 
		ab = a + b;
		ac = a + c;
		bd = b + d;
		cd = c + d;
		n = ab + cd;

    	/* Table of 0s, p=1.0d */
		if(ab==0 || cd==0) {
			// An empty row gives p = 1. Any cell below 3 gives NaN, meaning the test is not
			// applied.
			return 1.0d;
		}
		if(a<3 || b<3 || c<3 || d<3){
			return Double.NaN;
		}
		// Yates correction: subtract n/2 from |ad - bc| (not below 0) before squaring.
		t1 = Math.max(0, Math.abs( a*d - c*b ) - (n / 2 ));
		yates = n * t1 * t1 / (ab*ac*bd*cd);
		return Distributions.chisq(yates,1.0);
	}

	/**
	 * k is swapped for n-k to shorten the loop. For choosea(5,2): 5/1 = 5, then 5*4/2 = 10.
	 */
	static double choosea(double n, double k)
	{
	   if (k > n || k < 0) return 0.0;
	   if (n - k < k) k = n - k;
	   double result = 1;
	   for (double j=1; j <= k; j++) {   //alternate multiplying and dividing to keep the value small
	     result *= n--;
	     result /= j;
	   }
	   return result;
	}

	public static double lnchoose(double n, double k)
	{
	   if (k > n || k < 0) return Double.NEGATIVE_INFINITY;
	   // The log form keeps large factorials from overflowing.
	   return Distributions.lngamma(n + 1) 
	        - Distributions.lngamma(k + 1) 
	        - Distributions.lngamma(n - k + 1);
	}

	/* Probability of x successes in k draws from m successes and n failures */
	public static double hypergeometric(int x, int m, int n, int k) throws NumberFormatException {
		// m and n must be positive, k at least 0 and at most m+n and x at most k; otherwise
		// NumberFormatException is thrown.
		if((m>0) && (n>0) && (k>=0) && (k<=m+n) && x<=k){
			return Math.exp( lnchoose( m, x) + lnchoose( n, k-x ) - lnchoose( m+n, k ) );
		}
		else {
			System.out.println(x + "  m" + m + " n" + n + " k" + k);
			throw new NumberFormatException();
		}
	}

	/* Same a, b, c, d notation as in the chi squared test used still */
	/*
		a b
		c d
    */

	public static double HyperGeometricTest(int a, int b, int c, int d) throws NumberFormatException {
		if (a < 0 || b < 0 || c < 0 || d < 0) throw new NumberFormatException();
		/* A zero constellation makes it easy */
		if ((a == 0) && (c == 0)) return 1.0d;
		if ((b == 0) && (d == 0)) return 1.0d;

		// m is the first column total and k the first row total.
		int x = a;
		int m = a+c;
		int n = b+d;
		int k = a+b;

		int hi = Math.min(k,m);
		double sum = 0, h;
		for (int z = x; z <= hi; z++) {
			h = hypergeometric(z,m,n,k);
			sum += h;
		}
		double sum2 = 0;
		for (int z = 0; z <= x; z++) {
			h = hypergeometric(z,m,n,k);
			sum2 += h;
		}
		// Returns the smaller of the upper tail P(X >= a) and the lower tail P(X <= a).
		return Math.min(sum,sum2);
	}

	/**
	 * Two-sided Fisher test: sums the probabilities of all tables with the same margins that are
	 * no more likely than the observed one.
	 */
	public static double FisherTest(int a, int b, int c, int d) throws NumberFormatException {
		if (a < 0 || b < 0 || c < 0 || d < 0) throw new NumberFormatException();
		/* A zero constellation makes it easy */
		if ((a == 0) && (c == 0)) return 1.0d;
		if ((b == 0) && (d == 0)) return 1.0d;

		// Lets tables whose probability equals the observed one up to rounding count as "no more
		// likely".
		double tolerance = 1.000000001;	// Take into account rounding errors
		double sum = 0;

		int x = a;
		int m = a+c;
		int n = b+d;
		int k = a+b;

		// lo..hi are the values the top-left cell can take under fixed margins.
		int lo = Math.max(0,k-n);
		int hi = Math.min(k,m);

		double table = hypergeometric(x,m,n,k);
		double h;
		for (int z = lo; z <= hi; z++) {
			h = hypergeometric(z,m,n,k);
			if (h <= table*tolerance)
				sum += h;
		}
	return sum;
	}
}
