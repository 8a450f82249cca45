/*
 * Builds an auto-scrolling image carousel from a SearchBannerViewDO, with a TabLayout used as the
 * page dots. buildBannerView inflates the layout and installs the inner adapter, which reports
 * Int.MAX_VALUE items when there are two or more banners so the pager can keep moving forward. It
 * also creates a main-thread runnable that advances one page every BANNER_RUN_TIME ms and reposts
 * itself. Touching an item pauses that runnable, and lifting or cancelling resumes it. Exposure is
 * tracked for the first banner and for each auto-advanced one, and clicks open jumpUrl and are
 * tracked; both use extraParams and trackArg1.
 */
package com.jalnelix.android.wdb.search.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.ut.core.manager.UTPageManager
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchBannerViewDO
import com.jalnelix.android.wdb.search.view.rclayout.RCRelativeLayout
import com.qualator.wdimage.imagelib.view.WdImageView

import org.json.JSONException
import org.json.JSONObject

import unnamed.CenterSmoothScroller

class SearchBannerView(internal val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by buildBannerView. Until then, removeBannerRun and startBannerRun do nothing, and a
     * later build on the same instance replaces the reference.
     */
    private var bannerRunnable: Runnable? = null
    var extraParams: Map<String, String>? = null
    var trackArg1 = "itemShopBanner"

    /**
     * Cancels only pending posts of the current runnable. ACTION_DOWN calls this so the carousel
     * holds still while a finger is down.
     */
    internal fun removeBannerRun() {
        bannerRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Schedules one run after BANNER_RUN_TIME. The runnable calls this again at its end, which is
     * what keeps the rotation going.
     */
    internal fun startBannerRun() {
        bannerRunnable?.let { handler.postDelayed(it, BANNER_RUN_TIME) }
    }

    /**
     * The payload is url plus every extraParams entry. Extra keys are put afterwards, so a "url"
     * key there overwrites jumpUrl. A JSONException only logs, and the partly filled object is
     * still sent.
     */
    private fun trackExposureBanner(bannerInfo: SearchBannerViewDO.Banner) {
        val result = JSONObject()
        try {
            result.put("url", bannerInfo.jumpUrl)
            extraParams?.let {
                it.keys.forEach { key ->
                    result.put(key, it[key])
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val pageName = UTPageManager.getInstance().currentPageName
        WDUT.trackExposure(result, pageName, trackArg1)
    }

    /**
     * Builds the same payload as the exposure event, but sends it as a click without a page name.
     */
    internal fun trackClickBanner(bannerInfo: SearchBannerViewDO.Banner) {
        val result = JSONObject()
        try {
            result.put("url", bannerInfo.jumpUrl)
            extraParams?.let {
                it.keys.forEach { key ->
                    result.put(key, it[key])
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        WDUT.trackClickEvent(trackArg1, result)
    }

    fun buildBannerView(
        topShopBannerView: SearchBannerViewDO,
        bannerRadius: Float = 9f,
        heightSize: Float = 123f,
        topMarginSize: Float = 15f,
    ): View {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.wdb_search_banner, null)
        val viewPager = inflate.findViewById<ViewPager2>(R.id.shop_banner)
        val tabLayout = inflate.findViewById<TabLayout>(R.id.shop_banner_dot)
        val cornerLayout = inflate.findViewById<RCRelativeLayout>(R.id.shop_corner_layout)
        cornerLayout.setRadius(ViewUtil.getSize(bannerRadius))

        val topShopBannerAdapter = BannerAdapter().apply {
            bannerList = topShopBannerView.bannerList
        }
        viewPager.adapter = topShopBannerAdapter
        // A null list counts as one banner, which hides the dots and turns off autoplay.
        val rawBannerSize = topShopBannerView.bannerList?.size ?: 1
        tabLayout.tabRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)

        if (rawBannerSize > 1) {
            // Adds one tab per real banner, not per virtual page.
            for (i in 1..rawBannerSize) {
                tabLayout.addTab(tabLayout.newTab())
            }
        } else {
            tabLayout.visibility = View.INVISIBLE
            viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        }

        val marginSize = ViewUtil.getSize(12f)
        val layout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getSize(heightSize)).apply {
            leftMargin = marginSize
            rightMargin = marginSize
            topMargin = ViewUtil.getSize(topMarginSize)
        }

        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Pager positions grow past the banner count in the looped adapter, so the
                    // modulo maps them back. For example, position 7 with 3 banners selects dot 1.
                    val selectPos = position % rawBannerSize
                    if (tabLayout.selectedTabPosition != selectPos) {
                        tabLayout.selectTab(tabLayout.getTabAt(selectPos))
                    }
                }
            }
        )
        inflate.layoutParams = layout

        val layoutManager = getLayoutManager(viewPager)
        bannerRunnable = Runnable {
            if (rawBannerSize > 1) {
                // Example: with currentItem 4 and 3 banners, pos is 5. That selects dot 2 and
                // records exposure for banner index 2.
                val pos = viewPager.currentItem + 1
                // Scrolls with CenterSmoothScroller through the pager's inner layout manager. If
                // reflection returned null, it falls back to an animated setCurrentItem.
                layoutManager?.let {
                    val linearSmoothScroller = CenterSmoothScroller(context)
                    linearSmoothScroller.targetPosition = pos
                    layoutManager.startSmoothScroll(linearSmoothScroller)
                } ?: viewPager.setCurrentItem(pos, true)
                tabLayout.selectTab(tabLayout.getTabAt(pos % rawBannerSize))
                startBannerRun()
                trackExposureBanner(topShopBannerView.bannerList!![pos % rawBannerSize])
            }
        }
        // 多于一张时开始自动轮播
        if (rawBannerSize > 1) {
            startBannerRun()
        }

        topShopBannerView.bannerList?.firstOrNull()?.let { trackExposureBanner(it) }

        return inflate
    }

    /**
     * Reads ViewPager2's private mRecyclerView field by reflection. Any failure is caught and
     * yields null.
     */
    private fun getLayoutManager(viewPager: ViewPager2): RecyclerView.LayoutManager? {
        var layoutManager: RecyclerView.LayoutManager? = null
        try {
            val recyclerView = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerView.isAccessible = true
            val realRecyclerView = recyclerView.get(viewPager) as RecyclerView
            layoutManager = realRecyclerView.layoutManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layoutManager
    }

    inner class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
        var bannerList: List<SearchBannerViewDO.Banner>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            // 创建一个铺满的WdImageView作为条目
            val wdImageView = WdImageView(parent.context)
            wdImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return BannerViewHolder(wdImageView)
        }

        inner class BannerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        /**
         * With two or more banners it returns Int.MAX_VALUE, so swiping or autoplay forward never
         * reaches an end. One banner gives 1 and a null list gives 0.
         */
        override fun getItemCount(): Int {
            return bannerList?.let {
                return if (it.size > 1) {
                    Int.MAX_VALUE
                } else {
                    it.size
                }
            } ?: 0
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // The virtual position modulo the list size picks the real banner.
            val bannerInfo = bannerList!![position % bannerList!!.size]
            val wdImageView = holder.itemView as WdImageView
            wdImageView.load(bannerInfo.pic)

            // Returns false so the event still reaches the click listener.
            holder.itemView.setOnTouchListener { _, event ->
                Log.i("TAG", " item touch $event")
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> removeBannerRun()
                    MotionEvent.ACTION_UP -> startBannerRun()
                    MotionEvent.ACTION_CANCEL -> startBannerRun()
                }
                false
            }

            holder.itemView.setOnClickListener {
                val jumpUrl = bannerInfo.jumpUrl
                // A banner with no jumpUrl neither navigates nor records a click.
                if (jumpUrl != null) {
                    Nav.from(context).toUri(jumpUrl)
                    trackClickBanner(bannerInfo)
                }
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds between automatic page advances.
         */
        const val BANNER_RUN_TIME = 3000L
    }

}
