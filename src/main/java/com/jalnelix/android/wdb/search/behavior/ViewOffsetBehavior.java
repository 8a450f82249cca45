/*
 * Base behavior that lets its subclasses move a child vertically or horizontally by an offset on
 * top of the parent's normal layout. Each layout first lets the CoordinatorLayout place the child.
 * A helper created once per behavior then records and reapplies the offsets. Offsets set before
 * the first layout are kept as pending values and applied at the end of that layout.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import unnamed.ViewOffsetHelper;

/**
 * View的偏移行为，实现了一些有用的偏移方法，用以在这些方法中做动画
 */
class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private ViewOffsetHelper viewOffsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {}

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Layout has to happen before recordOffsets, so the helper sees the freshly placed
        // position.
        layoutChild(parent, child, layoutDirection);
        // 创建助手
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.recordOffsets();
        // 最终偏移，
        // 1. 可以恢复视图不同情况下的偏移
        // 2. 可以进行一次偏移
        viewOffsetHelper.applyOffsets();

        // A pending offset of 0 counts as nothing pending, so setting 0 before the first layout
        // has no effect.
        if (pendingTopOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            viewOffsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * 设置偏移
     *
     * @return true if the offset has changed
     */
    public boolean setTopOffset(int topOffset) {
        // Before the first layout there is no helper. The value is stored as pending, and the
        // method returns false.
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(topOffset);
        } else {
            pendingTopOffset = topOffset;
        }
        return false;
    }

    public int getTopOffset() {
        // Returns 0 until the first layout, even if an offset is pending.
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }
}
