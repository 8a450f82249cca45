// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): keeps a
// horizontally scrolling child inside a pull-to-refresh frame (WdPtrFramLayout) from being taken over
// by it: on touch down the enclosing frames may not intercept; once a move is clearly vertical, or the
// child cannot scroll further that way, they may again. Feed it the child's touch events.
package com.jalnelix.lib.pulltorefresh.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.jalnelix.lib.pulltorefresh.base.WdPtrFramLayout;

public class RollViewInterruptHelper {

    private final View mChildView;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;

    public RollViewInterruptHelper(View childView, Context context) {
        mChildView = childView;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Returns true while this helper keeps the enclosing frames from intercepting the gesture. */
    public boolean isHandledEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mTracking = hasFrameParent();
                setFramesDisallow(mTracking);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                boolean vertical = Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx);
                boolean atEdge = Math.abs(dx) > mTouchSlop && !mChildView.canScrollHorizontally(dx > 0 ? -1 : 1);
                if (vertical || atEdge) {
                    mTracking = false;
                    setFramesDisallow(false);
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    setFramesDisallow(false);
                }
                return false;
            default:
                return mTracking;
        }
    }

    private boolean hasFrameParent() {
        for (ViewParent p = mChildView.getParent(); p != null; p = p.getParent()) {
            if (p instanceof WdPtrFramLayout) {
                return true;
            }
        }
        return false;
    }

    private void setFramesDisallow(boolean disallow) {
        for (ViewParent p = mChildView.getParent(); p != null; p = p.getParent()) {
            if (p instanceof WdPtrFramLayout) {
                p.requestDisallowInterceptTouchEvent(disallow);
            }
        }
    }
}
