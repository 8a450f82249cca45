/*
 * RecyclerView that runs every touch through a horizontal-mode FixRollViewInterruptHelper. The
 * helper only toggles parent interception and never consumes events.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InterruptRecyclerView extends RecyclerView {

    private FixRollViewInterruptHelper rollViewInterruptHelper;

    public InterruptRecyclerView(Context context) {
        super(context);
        init();
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        rollViewInterruptHelper = new FixRollViewInterruptHelper(this, getContext());
    }

    /**
     * Exposes the helper so callers can set the parent to block, or tune the slop and ratio.
     */
    public FixRollViewInterruptHelper getRollViewInterruptHelper() {
        return rollViewInterruptHelper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The helper's return value is ignored. It only changes whether the parent may intercept,
        // and normal RecyclerView dispatch always follows.
        rollViewInterruptHelper.isHandledEvent(e);
        return super.dispatchTouchEvent(e);
    }
}
