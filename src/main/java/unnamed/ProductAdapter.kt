/*
 * Holds the click handler for a product item in search results. On click it gathers the item's
 * ids, picture URLs, ad fields and the current keyword into a string map. It then opens the goods
 * detail route with that map and afterwards reports the click through the adapter with the item
 * and its position.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalnelix.android.wdb.route.WDBRoute
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO
import com.qualator.wdimage.imagelib.util.UrlCacheUtils

/**
 * 商品适配器
 */
 class ProductAdapter {

    private class GoodsClickListener(
        private val item: SearchItemDO,
        private val adapter: ProductAdapter,
        private val position: Int,
        private val viewHolder: RecyclerView.ViewHolder
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // Optional fields are added only when present, so the detail route may get a map
            // without item ids, adData, adsk, keyWord or picture keys. shopId is always put, and
            // itemId is stored under both product_id and itemId.
            val intentParams = mutableMapOf<String, String>()
            item.itemId?.also {
                intentParams["product_id"] = it
                intentParams["itemId"] = it
            }
            intentParams["shopId"] = item.shopId
            item.adData?.also {
                intentParams["adData"] = it
            }
            // skeleton_url comes from only the path part of the main picture URI, passed through
            // UrlCacheUtils.getFinalUrl. It is dropped when that yields an empty string.
            if (!TextUtils.isEmpty(item.itemMainPic)) {
                val uri = Uri.parse(item.itemMainPic)
                uri?.path?.also {
                    val finalUrl = UrlCacheUtils.getFinalUrl(it)
                    if (!TextUtils.isEmpty(finalUrl)) {
                        intentParams["skeleton_url"] = finalUrl
                    }
                }
            }
            if (!TextUtils.isEmpty(item.adsk)) {
                intentParams["adsk"] = item.adsk!!
            }
            adapter.cardHolder.mFilterInfo?.let {
                intentParams["keyWord"] = it.keyword
            }
            if (!TextUtils.isEmpty(item.itemMainPic)) {
                intentParams["top_pic_url"] = item.itemMainPic!!
            }
            WDBRoute.goodsDetail(adapter.cardHolder.itemView.context, intentParams)
            adapter.trackItemClick(item, position)
        }
    }

}
