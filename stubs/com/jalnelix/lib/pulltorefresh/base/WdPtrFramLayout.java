// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the frame that
// does pull-down-to-refresh. A FrameLayout over one content view: when the content is at its top, a
// downward drag moves it down under a "pull to refresh" header; releasing past the header's height
// starts a refresh (onPullDownRefresh) that lasts until refreshComplete.
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WdPtrFramLayout extends FrameLayout {

    private static final String PULL_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "释放立即刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mContent;
    private boolean mPullDownEnabled;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    public WdPtrFramLayout(Context context) {
        this(context, null);
    }

    public WdPtrFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeader.setTextColor(0xFF999999);
        mHeader.setText(PULL_TEXT);
        mHeader.setVisibility(View.INVISIBLE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
    }

    /** The view that the pull moves; it must be a child of this frame. */
    protected void setPullContent(View content) {
        mContent = content;
        mHeader.bringToFront();
        applyOffset(0);
    }

    protected void setPullDownEnabled(boolean enabled) {
        mPullDownEnabled = enabled;
    }

    /** Called when a pull-down is released past the header. */
    protected void onPullDownRefresh() {
    }

    /** Ends the refresh started by a pull-down: the content goes back to its place. */
    protected void refreshComplete() {
        if (mRefreshing || mOffset != 0) {
            mRefreshing = false;
            applyOffset(0);
        }
    }

    protected boolean isPullRefreshing() {
        return mRefreshing;
    }

    private boolean canPull() {
        return mPullDownEnabled && !mRefreshing && mContent != null && !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackStart(ev);
        return mDragging;
    }

    /** Notes the down point and starts dragging once the finger has moved down past the slop. */
    private void trackStart(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // a gesture that no child took: follow it here
            trackStart(ev);
            return mDragging || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canPull()) || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // half the finger's travel, at most twice the header's height
                applyOffset(Math.max(0, Math.min((ev.getY() - mDownY) / 2, mHeaderHeight * 2)));
                mHeader.setText(mOffset >= mHeaderHeight ? RELEASE_TEXT : PULL_TEXT);
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (mOffset >= mHeaderHeight) {
                    mRefreshing = true;
                    applyOffset(mHeaderHeight);
                    mHeader.setText(REFRESHING_TEXT);
                    onPullDownRefresh();
                } else {
                    applyOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                applyOffset(0);
                return true;
            default:
                return true;
        }
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        mHeader.setTranslationY(offset - mHeaderHeight);
        mHeader.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        if (offset == 0) {
            mHeader.setText(PULL_TEXT);
        }
    }
}
