/*
 * Stand-in for the host's colour blending of tab indicators: the colour a given fraction of the
 * way from one colour to another, each ARGB channel blended linearly.
 */
package com.jalnelix.android.wdb.business.ui.indicator;

import android.content.Context;

public class GradientColorUtil {

    public static int caculateColor(Context context, int fromColor, int toColor, float percent) {
        float fraction = Math.max(0f, Math.min(1f, percent));
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int from = (fromColor >>> shift) & 0xFF;
            int to = (toColor >>> shift) & 0xFF;
            int channel = Math.round(from + (to - from) * fraction);
            color |= (channel & 0xFF) << shift;
        }
        return color;
    }
}
