// Stand-in for the maker's exposure library (com.jalnelix.android.lib.exposure): a RecyclerView scroll
// listener that reports exposures. Each time the list settles (scroll idle, or a layout that changes
// the rows on screen) and stays so for the delay, it asks the ExposurePartlyReportView for the first
// and last positions visible by at least the given share and passes that range to the
// ExposureReportListener (a range equal to the one reported last is not reported again).
package com.jalnelix.android.lib.exposure.listener;

import androidx.recyclerview.widget.RecyclerView;

public class ExposureRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final ExposurePartlyReportView mReportView;
    private ExposureReportListener mListener;
    private int mDelay;
    private float mScale;
    private RecyclerView mRecyclerView;
    private int mLastFirst = -1;
    private int mLastLast = -1;
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public ExposureRecyclerScrollListener(ExposurePartlyReportView reportView) {
        mReportView = reportView;
    }

    /** Reports ranges to listener after delayMillis of rest, counting items visible by at least scale. */
    public void setTriggerRecycleToReport(ExposureReportListener listener, int delayMillis, float scale) {
        mListener = listener;
        mDelay = Math.max(0, delayMillis);
        mScale = scale;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(recyclerView);
        } else {
            recyclerView.removeCallbacks(mReport);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(recyclerView);
        }
    }

    private void schedule(RecyclerView recyclerView) {
        if (mListener == null) {
            return;
        }
        mRecyclerView = recyclerView;
        recyclerView.removeCallbacks(mReport);
        recyclerView.postDelayed(mReport, mDelay);
    }

    private void report() {
        if (mListener == null || mRecyclerView == null
                || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int first = mReportView.getFirstPartVisibleVisiblePosition(mScale);
        int last = mReportView.getLastPartVisibleVisiblePosition(mScale);
        if (first < 0 || last < first || (first == mLastFirst && last == mLastLast)) {
            return;
        }
        mLastFirst = first;
        mLastLast = last;
        mListener.triggerReport(first, last);
    }
}
