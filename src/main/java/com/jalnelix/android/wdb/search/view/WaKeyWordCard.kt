/*
 * Builds a search result card as a vertical LinearLayout holder and fills it from a
 * SearchWaKeyWordDO. newInstance creates the root and calls setData, which appends up to three
 * sections in a fixed order: top banner, info card, then related content list. Each section is
 * added only when its part of the data is non-null. addBanner reads the stored DO for its tracking
 * extras, so setData assigns the field before it builds anything.
 */
package com.jalnelix.android.wdb.search.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchBannerViewDO
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchContentItemDO
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchWaKeyWordDO
import com.jalnelix.android.wdb.search.model.response.productsearch.WaInfoView

import unnamed.BaseSearchHolder

class WaKeyWordCard(itemView: View) : BaseSearchHolder(itemView) {

    /**
     * Set by setData before any section is built; addBanner reads the banner viewType from here.
     */
    private var waKeyWordDO: SearchWaKeyWordDO? = null

    companion object {
        fun newInstance(context: Context, waKeyWordDO: SearchWaKeyWordDO): WaKeyWordCard {
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            return WaKeyWordCard(root).apply {
                setData(waKeyWordDO)
            }
        }
    }

    /**
     * Sections are appended to itemView and nothing is removed, so each call adds its views after
     * any already present. The info card asks for a bottom margin only when no content list
     * follows it: a DO with an info view and a null waRelatedContentView passes true.
     */
    fun setData(waKeyWordDO: SearchWaKeyWordDO) {
        this.waKeyWordDO = waKeyWordDO
        waKeyWordDO.topBannerView?.let {
            addBanner(it)
        }
        waKeyWordDO.waInfoView?.let {
            addWaCardView(
                itemView as ViewGroup,
                it,
                null == waKeyWordDO.waRelatedContentView
            )
        }
        waKeyWordDO.waRelatedContentView?.let {
            addContentList(it)
        }
    }

    private fun addBanner(waBannerViewDO: SearchBannerViewDO) {
        val bannerView = SearchBannerView(itemView.context)

        // The extras carry cardType only when the banner has a viewType; otherwise the map stays
        // empty.
        val extra = HashMap<String, String>()
        waKeyWordDO?.let {
            it.topBannerView?.viewType?.let { viewType ->
                extra["cardType"] = viewType.toString()
            }
        }
        bannerView.extraParams = extra

        bannerView.trackArg1 = "dollTopBanner"
        val view = bannerView.buildBannerView(
            waBannerViewDO,
            12f,
            123.5f,
            12f
        )
        (itemView as ViewGroup).addView(view)
    }

    private fun addContentList(waContentItemDO: SearchContentItemDO) {
        val contentView = SearchContentView(itemView.context)
        val extra = HashMap<String, String>()
        waContentItemDO.viewType?.let {
            extra["cardType"] = it.toString()
        }
        extra["hitType"] = waContentItemDO.hitType.toString()
        contentView.extraParams = extra
        contentView.setTrackArg1("dollContentCard")
        val view = contentView.buildContentView(waContentItemDO, 12f, "大家都在晒")
        view.setBackgroundResource(R.drawable.wdb_search_third_version_bg_shadow)
        // The same size value is used for all four padding sides and for the bottom margin below.
        val hor = ViewUtil.getSize(12f)
        view.setPadding(hor, hor, hor, hor)
        // The cast requires buildContentView to return a view whose layoutParams are
        // LinearLayout.LayoutParams. The margin and gravity set on that object take effect when
        // the view is added.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = ViewUtil.getSize(12f)
        params.gravity = Gravity.CENTER
        (itemView as ViewGroup).addView(view)
    }

    private fun addWaCardView(root: ViewGroup, waInfoView: WaInfoView, needBottomMargin: Boolean = true) {
        root.addView(SearchWaCardView(itemView.context).buildCardView(waInfoView, needBottomMargin))
    }
}
