/*
 * Adds horizontal spacing around RecyclerView items. The first item gets leftOffset on its left,
 * every later item gets middleOffset on its left, and the last item also gets rightOffset on its
 * right.
 */
package unnamed

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.utils.ScreenUtils
import com.jalnelix.android.wdb.business.tool.AppUtil

class ItemSpacingDecoration (
        private val leftOffset: Int = 0,
        private val rightOffset: Int = ScreenUtils.dpToPx(AppUtil.getAppContext(), 15f).toInt(),
        private val middleOffset: Int = ScreenUtils.dpToPx(AppUtil.getAppContext(), 9f).toInt()
) : RecyclerView.ItemDecoration(){

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // current position
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // parent full width left and right
        if (position == 0) {
            outRect.left = this.leftOffset
        } else {
            outRect.left = this.middleOffset
            outRect.right = 0
        }
        // right bound limit
        if (position == parent.adapter?.itemCount?.minus(1)) {
            outRect.right = this.rightOffset
        }
    }
}
