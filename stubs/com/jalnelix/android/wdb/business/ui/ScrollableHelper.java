/*
 * Stand-in for the host's helper of nested scrolling headers: a page that scrolls under a header
 * says which of its views scrolls.
 */
package com.jalnelix.android.wdb.business.ui;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
