// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the base of its
// grid item decorations: a column count and a spacing in pixels, with or without spacing at the
// outer edges. The base adds no offsets; subclasses compute them in getItemOffsets.
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import androidx.recyclerview.widget.RecyclerView;

public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    protected int spanCount;
    protected int spacing;
    protected boolean includeEdge = true;

    public BaseItemDecoration(int spanCount, int spacing) {
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacing;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }
}
