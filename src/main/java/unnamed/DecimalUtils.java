/*
 * Turns a double into a short display string: whole values print with no decimal point, and other
 * values are rounded to hundredths with trailing zeros dropped.
 */
package unnamed;

import com.fenvolin.lib.log.Logger;
import com.jalnelix.android.wdb.search.util.LogUtil;

import java.math.BigDecimal;

public class DecimalUtils {

    private static Logger logger = LogUtil.getLogger();

    public static String formatDecimal(double decimal) {
        final double value2 = Math.ceil(decimal);
        // Whole values such as 3.0 take this branch and print as "3".
        if (value2 == decimal) {
            return BigDecimal.valueOf(decimal).toBigInteger().toString();
        } else {
            final long v1 = Math.round(decimal * 100);
            // Rounding can land on a whole number: 2.999 gives 300 and prints "3", while 1.5 gives
            // 150 and prints "1.5".
            if (v1 % 100 == 0) {
                return String.valueOf(v1 / 100);
            } else if (v1 % 10 == 0) {
                double d = v1 / 10 / (double) 10;
                BigDecimal bd = BigDecimal.valueOf(d);
                return bd.toString();
            } else {
                return BigDecimal.valueOf(v1 / (double) 100).toString();
            }
        }
    }
}
