package unnamed

import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnelix.android.wdb.route.WDBRoute
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO
import com.qualator.wdimage.imagelib.util.UrlCacheUtils

/**
 * Tap on a goods cell of the shop card: opens the goods detail, then tracks the click with the
 * position the cell had when bound.
 */
internal class GoodsClickListener(
    private val item: SearchItemDO,
    private val adapter: ShopCardViewHolder.ProductAdapter,
    private val position: Int,
    private val viewHolder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intentParams = mutableMapOf<String, String>()
        // The item id goes under both product_id and itemId.
        item.itemId?.also {
            intentParams["product_id"] = it
            intentParams["itemId"] = it
        }
        item.shopId?.also { intentParams["shopId"] = it }
        item.adData?.also { intentParams["adData"] = it }
        // skeleton_url is the cached URL of the main picture's path, when the cache knows it.
        if (!TextUtils.isEmpty(item.itemMainPic)) {
            Uri.parse(item.itemMainPic)?.path?.also {
                val finalUrl = UrlCacheUtils.getFinalUrl(it)
                if (!TextUtils.isEmpty(finalUrl)) {
                    intentParams["skeleton_url"] = finalUrl
                }
            }
            intentParams["top_pic_url"] = item.itemMainPic!!
        }
        if (!TextUtils.isEmpty(item.adsk)) {
            intentParams["adsk"] = item.adsk!!
        }
        WDBRoute.goodsDetail(viewHolder.itemView.context, intentParams)
        adapter.trackItemClick(item, position)
    }
}
