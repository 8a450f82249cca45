package com.jalnelix.android.wdb.search.view.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal strip inside a vertical page: once a drag turns out horizontal it keeps the gesture,
 * so the page around does not take it over; vertical drags go to the page.
 */
public class PagerGridRecyleView extends RecyclerView {

    private float downX;
    private float downY;

    public PagerGridRecyleView(Context context) {
        super(context);
    }

    public PagerGridRecyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerGridRecyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Only a vertical drag, or one this strip cannot follow, is handed back.
                    boolean canFollow = canScrollHorizontally(ev.getX() < downX ? 1 : -1);
                    if (dy > dx || !canFollow) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
