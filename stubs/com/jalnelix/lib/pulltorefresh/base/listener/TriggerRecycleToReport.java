// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the exposure
// callback of WdRecyclerView. It gets the first and last adapter positions (headers included) of the
// rows on screen once the list has rested for the delay given with the listener.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface TriggerRecycleToReport {

    void triggerReport(int firstPosition, int lastPosition);
}
