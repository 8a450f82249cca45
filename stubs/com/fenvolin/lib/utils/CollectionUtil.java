/*
 * Stand-in for the host's collection helper.
 */
package com.fenvolin.lib.utils;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
