/*
 * Stand-in for the maker's view outline providers (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class WDBOutLine {

    /** A rounded rectangle over the whole view with the given corner radius (px) and alpha. */
    public static class OutlineRoundRect extends ViewOutlineProvider {
        private final float radius;
        private final float alpha;

        public OutlineRoundRect(float radius, float alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            outline.setAlpha(alpha);
        }
    }
}
