/*
 * Stand-in for the maker's string helper (business tool library): counts shown in units of
 * 10,000 ("万") once they reach 10,000.
 */
package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {
    private static final long TEN_THOUSAND = 10000L;

    /** 9999 gives "9999"; 12345 gives "1.2万"; 15678 gives "1.6万"; 20000 gives "2万". */
    public static String getSoldNumString(long count) {
        return format(count, RoundingMode.HALF_UP);
    }

    /** Like getSoldNumString but never rounds up: 15678 gives "1.5万". */
    public static String getSoldNumRoundDown(long count) {
        return format(count, RoundingMode.DOWN);
    }

    private static String format(long count, RoundingMode mode) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        BigDecimal wan = BigDecimal.valueOf(count)
                .divide(BigDecimal.valueOf(TEN_THOUSAND), 1, mode)
                .stripTrailingZeros();
        return wan.toPlainString() + "万";
    }
}
