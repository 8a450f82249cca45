/*
 * Stand-in for the maker's number formatter (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberParser {

    /**
     * value / divisor as plain text without trailing zeros, at most two decimals:
     * 1999 / 100 gives "19.99", 19900 / 100 gives "199", 1990 / 100 gives "19.9".
     */
    public static String parseDivision(long value, double divisor) {
        if (divisor == 0) {
            return String.valueOf(value);
        }
        BigDecimal result = BigDecimal.valueOf(value)
                .divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros();
        return result.signum() == 0 ? "0" : result.toPlainString();
    }
}
