/*
 * Abstract base class for numeric JUnit tests. PRECISION supplies comparison tolerances and
 * NULLVALUE supplies thresholds under which values count as zero. assertPrecision combines them to
 * compare two doubles relative to the magnitude of the first, and padNum and log help format the
 * printed output.
 */
package de.obvania.math;

import junit.framework.TestCase;

public abstract class NumericTest extends TestCase {

	/* Precision Constants */
	public static enum PRECISION {
		E0(1d), E1(1E-1), E2(1E-2), E3(1E-3), E4(1E-4), E6(1E-6), E8(1E-8), E10(1E-10);

		private final double precision;

		private PRECISION(double precision) {
			this.precision = precision;
		}

		public double getPrecision() {
			return precision;
		}
	}

	/* Null Value Constants */
	public static enum NULLVALUE {
		E80(1E-80), E70(1E-70), E60(1E-60), E50(1E-50), E30(1E-30), E25(1E-25), E20(1E-20), E18(1E-18),
		E16(1E-16), E14(1E-14), E12(1E-12), E10(1E-10);

		private final double nullValue;

		private NULLVALUE(double nullValue) {
			this.nullValue = nullValue;
		}

		public double getNullValue() {
			return nullValue;
		}
	}

	/**
	 * Test if the shifted values differ
	 *
	 */
	public void assertPrecision(double a, double b, PRECISION precision, NULLVALUE nullValue) {
		// Two values that both lie strictly inside the zero band count as equal, and the assertion
		// passes.
		if ( -nullValue.getNullValue() < a && a < nullValue.getNullValue()
			&& -nullValue.getNullValue() < b && b < nullValue.getNullValue())
			return;

		assertTrue("a = " + a, !Double.isNaN(a));
		assertTrue("b = " + b, !Double.isNaN(b));
		assertTrue("a = " + a, !Double.isInfinite(a));
		assertTrue("b = " + b, !Double.isInfinite(b));

		double log = Math.log10(Math.abs(a));
		// Scales both values so that the leading digit of a falls just before the decimal point: a
		// = 12345 and b = 12346 give power 1e-4 and diff -0.0001, which passes E3 but fails E4. An
		// a of exactly 0 with b outside the band makes power infinite, diff NaN and the assertion
		// fail.
		double power = Math.pow(10, -Math.floor(log));
		double diff = a * power - b * power;

		assertTrue("values differ (" + a + " != " + b + ")", Math.abs(diff) < precision.getPrecision());
	}


	/**
	 * Appends spaces up to 30 characters; a longer string is returned unchanged.
	 */
	public static String padNum(double value) {
		String str = Double.toString(value);
		int length = 30;
		if (str.length() == length)
			return str;
		StringBuffer strBuff = new StringBuffer(length);
		strBuff.append(str);
		for (int index = str.length(); index < length; index++)
			strBuff.append(" ");
		return strBuff.toString();
	}

	public static void log(String msg) {
		System.out.println(msg);

	}
}
