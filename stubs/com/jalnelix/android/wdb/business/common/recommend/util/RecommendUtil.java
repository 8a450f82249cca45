/*
 * Stand-in for the maker's recommend-feed helper (business common library): the size in px of
 * one card of the two-column recommend feed (8dp margins and gap, square picture), from the real
 * DisplayMetrics.
 */
package com.jalnelix.android.wdb.business.common.recommend.util;

import android.util.DisplayMetrics;

import com.fenvolin.Globals;

public class RecommendUtil {
    private static final float MARGIN_DP = 8f;

    public static int getRecommendItemWidth() {
        DisplayMetrics metrics = Globals.getApplication().getResources().getDisplayMetrics();
        return Math.round((metrics.widthPixels - 3 * MARGIN_DP * metrics.density) / 2f);
    }

    public static int getRecommendItemHeight() {
        return getRecommendItemWidth();
    }
}
