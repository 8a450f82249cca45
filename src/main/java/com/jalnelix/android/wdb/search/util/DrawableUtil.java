/*
 * Builds a background GradientDrawable filled with one color whose corner radius is given in dp
 * and converted to pixels for the given context's screen density.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fenvolin.lib.utils.DensityUtils;

/**
 * 背景drawable工具类
 */

public class DrawableUtil {

    public static Drawable createDrawable(Context context, int color, int dp) {
        int radius = DensityUtils.dip2px(context, dp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
