/*
 * Adds item spacing for a two-column staggered grid. It passes 2 and 7 dp, converted to pixels, to
 * BaseItemDecoration. Only each column's outer edge gets the base class's spacing; full-span items
 * get none.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class StaggeredItemDecoration extends BaseItemDecoration {
    private static final float DIVIDER_ONE_SIDE_DP = 7.0F;

    public StaggeredItemDecoration(Context context) {
        super(2, AppUtil.DensityUtil.dip2px(context, DIVIDER_ONE_SIDE_DP));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the list to use StaggeredGridLayoutManager; any other layout params
        // would throw.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int columnIndex = params.getSpanIndex();
        //全占一行的item，不需要设置衬距
        if (params.isFullSpan()) {
            return;
        }
        // Column 0 gets space on its left edge and column 1 on its right; the gap between columns
        // is not set here.
        if (columnIndex == 0) {
            outRect.left = spacing;
        } else {
            outRect.right = spacing;
        }
    }
}
