package de.lanvevex.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Short number labels: rounded to a number of significant digits, without trailing zeros, so
 * 1.2345 gives "1.23" and 2.0 gives "2" with three digits.
 */
public class CompactNumberFormat {
    private final MathContext context;

    public CompactNumberFormat(int digits) {
        this.context = new MathContext(digits);
    }

    public String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        BigDecimal rounded = new BigDecimal(value).round(context).stripTrailingZeros();
        return Math.abs(value) >= 1e-4 && Math.abs(value) < 1e6 || value == 0 ? rounded.toPlainString() : rounded.toString();
    }
}
