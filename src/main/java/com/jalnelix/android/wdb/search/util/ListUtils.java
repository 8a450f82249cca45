/*
 * Null-safe check: a null list counts as empty.
 */
package com.jalnelix.android.wdb.search.util;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List list) {
        return list == null  ||  list.isEmpty();
    }
}
