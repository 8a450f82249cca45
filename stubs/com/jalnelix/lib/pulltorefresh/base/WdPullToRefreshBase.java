// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the base of the
// pull-to-refresh views. It holds the content view (made by the subclass), the mode and the
// OnRefreshListener: in mode BOTH a pull-down calls onPullDownToRefresh; in PULL_FROM_END and BOTH
// the subclass's load-more calls onPullUpToRefresh; DISABLED does neither.
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public abstract class WdPullToRefreshBase<T extends View> extends WdPtrFramLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_END,
        BOTH
    }

    private final T mContentView;
    private Mode mMode = Mode.PULL_FROM_END;
    private OnRefreshListener mRefreshListener;

    public WdPullToRefreshBase(Context context) {
        this(context, null);
    }

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = createContentView(context);
        addView(mContentView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setPullContent(mContentView);
        setPullDownEnabled(false);
    }

    /** Makes the content view; called once, from the constructor. */
    protected abstract T createContentView(Context context);

    public T getContentView() {
        return mContentView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
        setPullDownEnabled(mMode == Mode.BOTH);
        onModeChanged(mMode);
    }

    /** Hook for subclasses: the mode has changed. */
    protected void onModeChanged(Mode mode) {
    }

    protected boolean isPullUpEnabled() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    protected OnRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    /** Ends a refresh: the pull-down header goes away. */
    public void onRefreshComplete() {
        refreshComplete();
    }

    @Override
    protected void onPullDownRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh();
        }
    }
}
