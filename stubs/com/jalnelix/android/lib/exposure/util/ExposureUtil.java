// Stand-in for the maker's exposure library (com.jalnelix.android.lib.exposure): which adapter
// positions of a RecyclerView are on screen by at least a share (0..1) of their area.
package com.jalnelix.android.lib.exposure.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExposureUtil {

    private ExposureUtil() {
    }

    /** First adapter position visible by at least scale of its area, or -1. */
    public static int getFirstPartVisiblePosition(RecyclerView recyclerView, float scale) {
        return find(recyclerView, scale, true);
    }

    /** Last adapter position visible by at least scale of its area, or -1. */
    public static int getLastPartVisiblePosition(RecyclerView recyclerView, float scale) {
        return find(recyclerView, scale, false);
    }

    private static int find(RecyclerView recyclerView, float scale, boolean first) {
        if (recyclerView == null) {
            return -1;
        }
        int result = -1;
        Rect bounds = new Rect(0, 0, recyclerView.getWidth(), recyclerView.getHeight());
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || visibleShare(child, bounds) < scale) {
                continue;
            }
            if (result == -1 || (first ? position < result : position > result)) {
                result = position;
            }
        }
        return result;
    }

    private static float visibleShare(View child, Rect bounds) {
        int width = child.getWidth();
        int height = child.getHeight();
        if (width <= 0 || height <= 0 || child.getVisibility() != View.VISIBLE) {
            return 0f;
        }
        int left = (int) (child.getLeft() + child.getTranslationX());
        int top = (int) (child.getTop() + child.getTranslationY());
        Rect rect = new Rect(left, top, left + width, top + height);
        if (!rect.intersect(bounds)) {
            return 0f;
        }
        return (rect.width() * (float) rect.height()) / (width * (float) height);
    }
}
