// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): equal spacing (in
// pixels) between the cells of a grid (GridLayoutManager or StaggeredGridLayoutManager), and at the
// outer edges unless setIncludeEdge(false). Rows spanning the whole width get no spacing.
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends BaseItemDecoration {

    public GridItemDecoration(int spanCount, int spacing) {
        super(spanCount, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int column;
        int span = 1;
        if (lp instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            span = ((GridLayoutManager.LayoutParams) lp).getSpanSize();
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            if (((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) {
                span = spanCount;
            }
        } else {
            int position = parent.getChildAdapterPosition(view);
            column = position < 0 ? 0 : position % spanCount;
        }
        if (column < 0 || span >= spanCount) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        boolean firstRow = position >= 0 && position < spanCount && column == position;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (firstRow) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (!firstRow) {
                outRect.top = spacing;
            }
        }
    }
}
