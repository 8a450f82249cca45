// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the
// pull-to-refresh list. A WdPullToRefreshBase over an AndroidX RecyclerView (getContentView) showing a
// BaseQuickAdapter. Load-more: while the mode allows it, the adapter gets a footer row
// (DefaultLoadMoreFooterView); when the list is scrolled to its end (or within openPreLoading rows of
// it) the listener's onPullUpToRefresh is called once, until the caller reports the outcome:
// onAutoLoadingFinish / onRefreshComplete (ready again), showLoadMore (failed: the footer shows the
// load-more text and loads again when tapped), pauseAutoLoading (no more: the footer goes away until
// reopenPullUp). Exposure: once the list has rested for the listener's delay, the positions on screen
// that were not reported yet (all of them after closeExpouseFilter) go to the TriggerRecycleToReport.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import java.util.BitSet;

public class WdRecyclerView extends WdPullToRefreshBase<RecyclerView> {

    private BaseQuickAdapter mAdapter;
    private DefaultLoadMoreFooterView mLoadMoreFooter;
    private CharSequence mLoadMoreText = "点击加载更多";
    private RecyclerView.ItemDecoration mDefaultDecoration;
    private ScrollRecycleListener mScrollListener;
    private final ReportScrollListener mOnScrollListener = new ReportScrollListener();

    private boolean mLoadingMore;
    private boolean mLoadFailed;
    private boolean mPaused;
    private int mPreLoadCount;

    public WdRecyclerView(Context context) {
        this(context, null);
    }

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = getContentView();
        list.setLayoutManager(new LinearLayoutManager(context));
        mDefaultDecoration = new LinearLayoutItemDecoration(context);
        list.addItemDecoration(mDefaultDecoration);
        list.addOnScrollListener(mOnScrollListener);
        setFootLoadingMoreView(new DefaultLoadMoreFooterView(context));
    }

    @Override
    protected RecyclerView createContentView(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return list;
    }

    // ---- adapter, layout, decorations ----

    public void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setLoadMoreView(mLoadMoreFooter);
            updateLoadMoreRow();
        }
        getContentView().setAdapter(adapter);
    }

    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getContentView().setLayoutManager(layoutManager);
        if (mAdapter != null) {
            mAdapter.applySpanSizeLookup(layoutManager);
        }
    }

    /** Adds the decoration in place of the default divider. */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        removeDefaultItemDecoration();
        if (decoration != null) {
            getContentView().addItemDecoration(decoration);
        }
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            getContentView().removeItemDecoration(decoration);
        }
    }

    /** Removes the thin divider that the list has by default. */
    public void removeDefaultItemDecoration() {
        if (mDefaultDecoration != null) {
            getContentView().removeItemDecoration(mDefaultDecoration);
            mDefaultDecoration = null;
        }
    }

    // ---- header and footer views ----

    public void addHeaderView(View header) {
        if (mAdapter != null) {
            mAdapter.addHeaderView(header);
        }
    }

    public void removeHeadView(View header) {
        if (mAdapter != null) {
            mAdapter.removeHeaderView(header);
        }
    }

    public void addFooterView(View footer) {
        if (mAdapter != null) {
            mAdapter.addFooterView(footer);
        }
    }

    public void removeFooterView(View footer) {
        if (mAdapter != null) {
            mAdapter.removeFooterView(footer);
        }
    }

    public void removeAllFooterView() {
        if (mAdapter != null) {
            mAdapter.removeAllFooterView();
        }
    }

    // ---- load more ----

    public void setFootLoadingMoreView(DefaultLoadMoreFooterView footer) {
        mLoadMoreFooter = footer;
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadFailed && !mLoadingMore) {
                    mLoadFailed = false;
                    startLoadMore();
                }
            }
        });
        showFooterState();
        if (mAdapter != null) {
            mAdapter.setLoadMoreView(footer);
        }
    }

    /** Text of the load-more footer after a failed load (showLoadMore). */
    public void setLoadMoreText(CharSequence text) {
        mLoadMoreText = text;
        showFooterState();
    }

    /** Loads the next page when the last visible row is within count rows of the end. */
    public void openPreLoading(int count) {
        mPreLoadCount = Math.max(0, count);
    }

    /** The load failed: the footer shows the load-more text and loads again when tapped. */
    public void showLoadMore() {
        mLoadingMore = false;
        mLoadFailed = true;
        showFooterState();
    }

    /** The load is done: the list loads again when scrolled to its end. */
    public void onAutoLoadingFinish() {
        mLoadingMore = false;
        mLoadFailed = false;
        showFooterState();
        checkLoadMore();
    }

    /** No more pages: the footer goes away and nothing loads until reopenPullUp. */
    public void pauseAutoLoading() {
        mLoadingMore = false;
        mPaused = true;
        updateLoadMoreRow();
    }

    /** Ends pauseAutoLoading: load-more works again. */
    public void reopenPullUp() {
        mPaused = false;
        mLoadFailed = false;
        mLoadingMore = false;
        showFooterState();
        updateLoadMoreRow();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        mLoadingMore = false;
        mLoadFailed = false;
        showFooterState();
    }

    @Override
    protected void onModeChanged(Mode mode) {
        updateLoadMoreRow();
    }

    private void updateLoadMoreRow() {
        if (mAdapter != null) {
            mAdapter.setLoadMoreEnabled(isPullUpEnabled() && !mPaused);
        }
    }

    private void showFooterState() {
        if (mLoadMoreFooter == null) {
            return;
        }
        if (mLoadFailed) {
            mLoadMoreFooter.showText(mLoadMoreText);
        } else {
            mLoadMoreFooter.showLoading();
        }
    }

    private void checkLoadMore() {
        if (mLoadingMore || mLoadFailed || mPaused || !isPullUpEnabled() || isPullRefreshing()
                || mAdapter == null || mAdapter.getContentCount() == 0 || getRefreshListener() == null) {
            return;
        }
        int last = getLastVisiblePosition();
        if (last != RecyclerView.NO_POSITION && last >= mAdapter.getItemCount() - 1 - mPreLoadCount) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        mLoadingMore = true;
        showFooterState();
        // posted: the caller may change the adapter at once, which must not happen inside a
        // scroll or layout callback
        post(new Runnable() {
            @Override
            public void run() {
                OnRefreshListener listener = getRefreshListener();
                if (listener != null && mLoadingMore) {
                    listener.onPullUpToRefresh();
                }
            }
        });
    }

    // ---- scrolling and positions ----

    public void setOnScrollChangeListener(ScrollRecycleListener listener) {
        mScrollListener = listener;
    }

    public ReportScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    /** Adapter position of the first row on screen, or RecyclerView.NO_POSITION. */
    public int getFirstVisiblePosition() {
        return visiblePosition(true);
    }

    /** Adapter position of the last row on screen, or RecyclerView.NO_POSITION. */
    public int getLastVisiblePosition() {
        return visiblePosition(false);
    }

    private int visiblePosition(boolean first) {
        RecyclerView list = getContentView();
        int result = RecyclerView.NO_POSITION;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getBottom() <= 0 || child.getTop() >= list.getHeight()
                    || child.getRight() <= 0 || child.getLeft() >= list.getWidth()) {
                continue;
            }
            int position = list.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (result == RecyclerView.NO_POSITION || (first ? position < result : position > result)) {
                result = position;
            }
        }
        return result;
    }

    /** Jumps to the adapter position. */
    public void setSelection(int position) {
        RecyclerView.LayoutManager layoutManager = getContentView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            getContentView().scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        getContentView().smoothScrollToPosition(position);
    }

    /** Scrolls the list by the given pixels. */
    @Override
    public void scrollBy(int x, int y) {
        getContentView().scrollBy(x, y);
    }

    // ---- exposure ----

    /** Reports the rows on screen to the listener after they have rested for delayMillis. */
    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener, int delayMillis) {
        mOnScrollListener.mReportListener = listener;
        mOnScrollListener.mDelay = Math.max(0, delayMillis);
        mOnScrollListener.scheduleReport();
    }

    /** Reports the rows on screen once the list has been laid out and rested. */
    public void callReport() {
        mOnScrollListener.scheduleReport();
    }

    /** Forgets which positions were reported: the next report includes all rows on screen. */
    public void clearExpouseFilter() {
        mOnScrollListener.mReported.clear();
    }

    /**
     * The inner RecyclerView's scroll listener: passes scrolls to the ScrollRecycleListener, starts
     * load-more at the end and reports the rows on screen when the list rests.
     */
    public class ReportScrollListener extends RecyclerView.OnScrollListener {

        private TriggerRecycleToReport mReportListener;
        private int mDelay;
        private boolean mFilter = true;
        private final BitSet mReported = new BitSet();
        private final Runnable mReport = new Runnable() {
            @Override
            public void run() {
                report();
            }
        };

        /** Reports every row on screen each time, not only the ones not reported yet. */
        public void closeExpouseFilter() {
            mFilter = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleReport();
                checkLoadMore();
            } else {
                removeCallbacks(mReport);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int first = getFirstVisiblePosition();
            if (mScrollListener != null && first != RecyclerView.NO_POSITION) {
                mScrollListener.onScroll(recyclerView, first, getLastVisiblePosition());
            }
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleReport();
            }
            checkLoadMore();
        }

        void scheduleReport() {
            if (mReportListener == null) {
                return;
            }
            removeCallbacks(mReport);
            postDelayed(mReport, mDelay);
        }

        private void report() {
            if (mReportListener == null || mAdapter == null
                    || getContentView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            // only header and data rows, not the footer and load-more rows
            int lastRow = mAdapter.getHeaderLayoutCount() + mAdapter.getContentCount() - 1;
            last = Math.min(last, lastRow);
            if (first == RecyclerView.NO_POSITION || first > last) {
                return;
            }
            if (mFilter) {
                int from = mReported.nextClearBit(first);
                if (from > last) {
                    return;
                }
                int to = last;
                while (to > from && mReported.get(to)) {
                    to--;
                }
                mReported.set(first, last + 1);
                mReportListener.triggerReport(from, to);
            } else {
                mReportListener.triggerReport(first, last);
            }
        }
    }
}
