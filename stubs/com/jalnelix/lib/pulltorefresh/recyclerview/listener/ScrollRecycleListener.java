// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the scroll
// callback of WdRecyclerView. The view passed is the inner RecyclerView; onScroll gets the first
// and the last visible adapter positions.
package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import android.view.ViewGroup;

public interface ScrollRecycleListener {

    void onScrollStateChanged(ViewGroup view, int scrollState);

    void onScroll(ViewGroup view, int firstVisibleItem, int lastVisibleItem);
}
