// Stand-in for the maker's exposure library (com.jalnelix.android.lib.exposure): receives the range
// of adapter positions (first and last, inclusive) that came on screen.
package com.jalnelix.android.lib.exposure.listener;

public interface ExposureReportListener {

    void triggerReport(int firstPosition, int lastPosition);
}
