// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the listener of a
// WdPullToRefreshBase. Pull-down-to-refresh calls onPullDownToRefresh, load-more at the list's end
// calls onPullUpToRefresh.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {

    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
