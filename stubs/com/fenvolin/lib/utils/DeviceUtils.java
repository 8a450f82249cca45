/*
 * Stand-in for the host's device helper: screen size in px from the real DisplayMetrics.
 */
package com.fenvolin.lib.utils;

import android.content.Context;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
