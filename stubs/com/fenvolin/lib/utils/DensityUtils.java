/*
 * Stand-in for the host's density helper: dp to px from the real DisplayMetrics.
 */
package com.fenvolin.lib.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
