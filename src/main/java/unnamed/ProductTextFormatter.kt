/*
 * Formats product text for search results. formatPrice turns an amount in hundredths into a
 * currency-prefixed SpannableString with a smaller symbol and smaller decimals. bindItemName sets
 * a title on a TextView, with one inline image in front of it for each strong tag.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.widget.TextView

import com.fenvolin.lib.utils.CollectionUtil
import com.jalnelix.android.wdb.business.tool.AppUtil
import com.jalnelix.android.wdb.business.ui.text.span.WDBImageSpan
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO

/**
 * Description:附加标签
 */
object ProductTextFormatter {

    /**
     * 格式化价格（分转元），货币符号和小数部分使用小字号
     */
    fun formatPrice(d: Double): CharSequence? {
        val context: Context = AppUtil.getAppContext()
        val yenTAG = context.resources.getString(R.string.wdb_search_tag_yen)
        // d is divided by 100 before formatting, so 1999.0 becomes the decimal form of 19.99,
        // prefixed by the currency tag string.
        val pri = yenTAG + PriceFormatter.formatDecimal(d / 100)
        val spannableString = SpannableString(pri)
        val indexPoint = pri.indexOf(".")
        try {
            // The first 12-dip span covers only index 0, the first character of the tag string. A
            // second one runs from the decimal point to the end, and only when a point exists past
            // index 0.
            spannableString.setSpan(
                AbsoluteSizeSpan(12, true),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (indexPoint > 0) {
                spannableString.setSpan(
                    AbsoluteSizeSpan(12, true),
                    indexPoint,
                    pri.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spannableString
    }

    /**
     * 绑定商品标题
     * @param data
     * @param textView
     */
    fun bindItemName(data: SearchItemDO, textView: TextView) {
        // A null itemName is replaced on the data object itself, so the trimmed title below is
        // never read from null.
        if (data.itemName == null) {
            data.itemName = ""
        }
        val tagDOList = data.preStrongTagList
        if (!CollectionUtil.isEmpty(tagDOList)) {
            val tagNameList = mutableListOf<String>()
            for (tagDO in tagDOList) {
                tagNameList.add(tagDO.data)
            }
            if (!CollectionUtil.isEmpty(tagNameList)) {
                // Each tag adds a four-character "img " placeholder ahead of the title, and an
                // image span covers the first three characters of each. With two tags the text is
                // "img img Title", with spans on [0,3) and [4,7), leaving the spaces as gaps.
                val imgTag = StringBuilder()
                repeat(tagNameList.size) {
                    imgTag.append("img ")
                }
                val realText = imgTag.toString() + data.itemName.trim()
                val spannable = SpannableString(realText)
                repeat(tagNameList.size) {
                    val imageSpan = WDBImageSpan.Builder(textView)
                        .load(Uri.parse(tagNameList[it]))
                        .showSize(
                            0,
                            AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 15f)
                        )
                        .setVerticalAlignment(ImageSpan.ALIGN_CENTER) // 设置span的垂直对其方式
                        .build() //build the image span builder
                    spannable.setSpan(imageSpan, it * 4, it * 4 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                textView.text = spannable
            } else {
                textView.text = data.itemName.trim()
            }
        } else {
            // 纯文字标题，不作处理
            textView.text = data.itemName.trim()
        }
    }
}
