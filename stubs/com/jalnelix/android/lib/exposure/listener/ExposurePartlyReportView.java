// Stand-in for the maker's exposure library (com.jalnelix.android.lib.exposure): tells
// ExposureRecyclerScrollListener which adapter positions count as on screen: the first and last whose
// visible part is at least the given share (0..1) of the item; -1 when there is none.
package com.jalnelix.android.lib.exposure.listener;

public interface ExposurePartlyReportView {

    int getFirstPartVisibleVisiblePosition(float scale);

    int getLastPartVisibleVisiblePosition(float scale);
}
