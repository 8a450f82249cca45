/*
 * Reports a horizontal scroll's phase to one listener by combining touch events with a timed
 * check. Each drag move reports TOUCH_SCROLL. Lifting the finger starts a chain of checks posted
 * every CHECK_DELAY ms on the main looper. Each check compares the scroll x with lastCheckedX: a
 * change reports FLING and posts the next check, and no change reports IDLE and ends the chain.
 * Example: lifted at x=300; 50 ms later x=420 gives FLING; 50 ms later x is still 420, giving
 * IDLE. A release that did not fling reports IDLE on the first check.
 */
package com.jalnelix.android.wdb.search.view.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports how it scrolls: TOUCH_SCROLL while the finger drags, FLING while
 * it keeps moving after release, IDLE once it stops. Each report carries the current scroll x.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int currentx);
    }

    /** Interval of the check for the end of a fling. */
    private static final long CHECK_DELAY = 50;

    /**
     * Bound to the main looper, so the check reads the scroll position on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollViewListener scrollViewListener;
    /**
     * Holds the last reported phase.
     */
    private ScrollType scrollType = ScrollType.IDLE;
    private int lastCheckedX;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            if (x == lastCheckedX) {
                report(ScrollType.IDLE);
                return;
            }
            lastCheckedX = x;
            report(ScrollType.FLING);
            handler.postDelayed(this, CHECK_DELAY);
        }
    };

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Drops a check left over from an earlier release so it cannot report FLING or
                // IDLE in the middle of a drag.
                handler.removeCallbacks(settleCheck);
                report(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Compared with the x one check later: unchanged means the scroll has stopped.
                lastCheckedX = getScrollX();
                // Removing before posting keeps a single check chain running.
                handler.removeCallbacks(settleCheck);
                handler.postDelayed(settleCheck, CHECK_DELAY);
                break;
            default:
                break;
        }
        // Scrolling itself is still handled by the superclass; its result is returned as is.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so no reports reach the listener after the view leaves the window.
        handler.removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    /**
     * Reports on every call, even when the type repeats, so each drag move sends another
     * TOUCH_SCROLL.
     */
    private void report(ScrollType type) {
        scrollType = type;
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(scrollType, getScrollX());
        }
    }
}
