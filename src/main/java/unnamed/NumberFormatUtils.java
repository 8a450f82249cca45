/*
 * Formats counts for display, using units of 万 (ten thousand) from 10000 upward. Two styles are
 * offered: a DecimalFormat one with a chosen rounding mode, and a compact one that truncates to
 * thousands.
 */
package unnamed;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static String formatCount(int count) {
        // DOWN truncates: 12345 gives "1.2万", and 19999 gives "1.9万".
        return formatCountRounded(count, RoundingMode.DOWN);
    }

    /**
     * 格式化
     */
    public static String formatCount(long count) {
        return formatCountCompact(count, true);
    }

    public static String formatCountRounded(long count, RoundingMode mode) {
        // With "0.0", 10000 prints as "1.0万".
        if (count > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(mode);
            return df.format(count / 10000.0) + "万";
        } else {
            return "" + count;
        }
    }

    public static String formatCountCompact(long count, boolean showZero) {
        // Only when showZero is false does 0 become an empty string.
        if (!showZero && 0 == count) {
            return "";
        } else {
            if (count < 10000) {
                return String.valueOf(count);
            } else {
                // A remainder under 1000 prints a whole number: 20500 gives "2万".
                if (count % 10000 < 1000) {
                    return count / 10000 + "万";
                } else {
                    // Integer division drops the hundreds: 12345 becomes 12, then 1.2, giving
                    // "1.2万".
                    return (count / 1000) * 1.0 / 10 + "万";
                }
            }
        }
    }
}
