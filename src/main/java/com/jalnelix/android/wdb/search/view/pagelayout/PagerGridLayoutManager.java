package com.jalnelix.android.wdb.search.view.pagelayout;

/**
 * Paging of the grid strips. Only the page listener is used here: CirclePageIndicator implements
 * it to follow the page count and the current page.
 */
public final class PagerGridLayoutManager {

    public interface PageListener {
        /** The number of pages changed. */
        void onPageSizeChanged(int pageSize);

        /** The page at position is now shown. */
        void onPageSelect(int position);
    }

    private PagerGridLayoutManager() {
    }
}
