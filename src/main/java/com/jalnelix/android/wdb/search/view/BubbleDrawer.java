/*
 * Base for the objects BubbleTextView draws under its text, giving subclasses a draw hook plus
 * helpers for line-loop direction and vertical gravity.
 */
package com.jalnelix.android.wdb.search.view;

import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.TextView;

/**
 * UI绘制逻辑
 */
public abstract class BubbleDrawer {

    public abstract void draw(final Canvas canvas);

    /**
     * 判断是否循环结束
     */
    protected boolean getLoopCondition(int index, int count, int gravity) {
        // Bottom gravity walks lines from the last index down to 0; any other gravity walks up
        // from 0 to count - 1.
        if (gravity == Gravity.BOTTOM) {
            return index >= 0;
        }
        return index < count;
    }

    protected int getVerticalGravity(TextView textView) {
        int gravity;
        // TOP is tested first, so gravity values carrying all the TOP bits, such as FILL_VERTICAL,
        // count as top; matching neither falls back to centre.
        if ((textView.getGravity() & Gravity.TOP) == Gravity.TOP) {
            gravity = Gravity.TOP;
        } else if ((textView.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
            gravity = Gravity.BOTTOM;
        } else {
            gravity = Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }
}
