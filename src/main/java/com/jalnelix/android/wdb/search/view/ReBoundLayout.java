/*
 * Gives a horizontal list a pull-past-the-edge effect that is split between two touch callbacks.
 * onInterceptTouchEvent watches a child's gesture and takes it over once startBounce accepts a
 * move. onTouchEvent then passes the finger's offset to pull, which shifts the content and reports
 * distance changes, and release ends the pull on lift or cancel. The fields downX, downY,
 * bouncing, direction and distance hold the gesture's state across these calls, and a pull needs
 * startBounce to run before pull and release.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Elastic edge for a horizontal list: when the content (the first child) cannot scroll further in
 * the drag direction, dragging on moves the content with half the finger's distance. The listener
 * gets the pulled distance (px) and direction while dragging and on release; with needReset the
 * content then slides back.
 */
public class ReBoundLayout extends FrameLayout {

    /**
     * A 100 px finger drag moves the content 50 px.
     */
    private static final float RESISTANCE = 0.5f;
    /**
     * Length of the slide back to rest, in milliseconds.
     */
    private static final long RESET_DURATION = 200;

    /**
     * The platform's scaled slop; a horizontal move of this many px or fewer never starts a pull.
     */
    private final int touchSlop;
    private OnBounceDistanceChangeListener bounceListener;
    private boolean needReset = true;

    private float downX;
    private float downY;
    /** Finger x where the pull started. */
    private float bounceStartX;
    /**
     * True from a successful startBounce until release; while set, onInterceptTouchEvent keeps
     * returning true, so children get no more of the gesture.
     */
    private boolean bouncing;
    /**
     * Set only by startBounce; pull uses it to clamp the offset to one side.
     */
    private int direction;
    /**
     * Last reported pull in whole px; release resets it to 0, so the next pull compares against 0.
     */
    private int distance;

    public ReBoundLayout(Context context) {
        this(context, null);
    }

    public ReBoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReBoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    public void setOnBounceDistanceChangeListener(OnBounceDistanceChangeListener listener) {
        this.bounceListener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point here and also in onTouchEvent, because onTouchEvent sees
                // ACTION_DOWN only when no child takes the touch.
                downX = ev.getX();
                downY = ev.getY();
                bouncing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking the gesture on the first qualifying move sends the child a cancel, and
                // later moves come to onTouchEvent.
                if (!bouncing && startBounce(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return bouncing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Before a pull starts, moves are consumed without moving anything.
                if (!bouncing && !startBounce(ev)) {
                    return true;
                }
                // The offset is measured from bounceStartX, not downX, so the content starts at 0
                // instead of jumping by the slop: a pull started at x=80 with the finger now at 40
                // gives -40, moving the content by -20.
                pull(ev.getX() - bounceStartX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bouncing) {
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a pull when the move is mainly horizontal, past the touch slop, and the content is at
     * its edge in that direction.
     */
    private boolean startBounce(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must pass the slop and be strictly wider than tall; a diagonal with |dx| equal
        // to |dy| does not count.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // A leftward drag pulls only when the content cannot scroll further right, that is, when
        // it is at its right end.
        if (dx < 0 && !content.canScrollHorizontally(1)) {
            direction = OnBounceDistanceChangeListener.DIRECTION_LEFT;
        } else if (dx > 0 && !content.canScrollHorizontally(-1)) {
            direction = OnBounceDistanceChangeListener.DIRECTION_RIGHT;
        } else {
            return false;
        }
        bouncing = true;
        bounceStartX = ev.getX();
        // Stops a slide back that is still running, which would otherwise fight the new
        // translation.
        content.animate().cancel();
        if (getParent() != null) {
            // Keeps ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void pull(float fingerDx) {
        View content = getContent();
        if (content == null) {
            return;
        }
        float offset = fingerDx * RESISTANCE;
        // A pull only goes one way: dragging back past the start leaves the content at rest.
        if (direction == OnBounceDistanceChangeListener.DIRECTION_LEFT) {
            // Example: after a left pull, dragging right past the start gives offset +10, clamped
            // to 0.
            offset = Math.min(offset, 0);
        } else {
            offset = Math.max(offset, 0);
        }
        content.setTranslationX(offset);
        // The cast truncates, so 20.7 px reports 20, and the listener fires only when that
        // whole-pixel value changes.
        int newDistance = (int) Math.abs(offset);
        if (newDistance != distance) {
            distance = newDistance;
            if (bounceListener != null) {
                bounceListener.onDistanceChange(distance, direction);
            }
        }
    }

    private void release() {
        bouncing = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The listener gets the distance from before the reset.
        int releasedAt = distance;
        distance = 0;
        if (bounceListener != null) {
            bounceListener.onFingerUp(releasedAt, direction);
        }
        View content = getContent();
        // With needReset off, the content stays shifted until the next pull sets a new
        // translation.
        if (needReset && content != null) {
            content.animate().translationX(0).setDuration(RESET_DURATION).start();
        }
    }
}
