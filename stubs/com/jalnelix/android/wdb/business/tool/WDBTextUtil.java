/*
 * Stand-in for the maker's text helper (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

import java.util.List;

public class WDBTextUtil {

    /** The texts joined by the separator: [a, b] and "_" give "a_b"; null or empty gives "". */
    public static String getLinkStringWithChar(List<String> texts, String separator) {
        if (texts == null || texts.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(texts.get(i));
        }
        return builder.toString();
    }
}
