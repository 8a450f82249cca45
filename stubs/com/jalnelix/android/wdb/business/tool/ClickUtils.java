/*
 * Stand-in for the maker's click guard (business tool library): tells a click that follows the
 * previous one too closely.
 */
package com.jalnelix.android.wdb.business.tool;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -1;

    /** True when the previous click was less than 500 ms ago; every call counts as a click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // a clock that went back (a new process or test run) follows no click
        boolean fast = lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
