/*
 * Stand-in for the maker's number parsing helper (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

public class NumberUtils {

    /** The text as a long; 0 when it is null or not a number. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
