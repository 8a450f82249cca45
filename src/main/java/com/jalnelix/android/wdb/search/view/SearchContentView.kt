/*
 * Builds a card row that shows a shop's feed contents as square image tiles under a title, with a
 * "more" link, and reports exposure and click events for the row and for each tile.
 * buildContentView inflates the layout, gets each tile from createContentCard and sends exposures
 * while it builds. The tile and "more" click handlers send click events later. Both tracking
 * methods read trackArg1 and extraParams at call time, so set these before buildContentView if its
 * exposures should carry them. Every tile built by one instance shares a single tap-lock flag.
 */
package com.jalnelix.android.wdb.search.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.ut.core.manager.UTPageManager
import com.jalnelix.android.lib.vicon.VIcon
import com.jalnelix.android.wdb.business.tool.AppUtil
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.SearchTabConfig
import com.jalnelix.android.wdb.search.activity.SearchResultActivity
import com.jalnelix.android.wdb.search.model.response.productsearch.FeedContentBean
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchContentItemDO
import com.qualator.wdimage.imagelib.view.WdImageView

import org.json.JSONException
import org.json.JSONObject

class SearchContentView(private val context: Context) {


    /**
     * Used as the exposure tag and as the click event name in every tracking call.
     */
    private var trackArg1 = "itemShopContent"

    /**
     * Merged into every tracking payload after feedId and type, so a key named feedId or type here
     * replaces the built-in value, because JSONObject.put overwrites.
     */
    var extraParams: Map<String, String>? = null

    /**
     * Returns a new detached view on each call, with LinearLayout params, so the caller must add
     * it to a LinearLayout. topMarginSize is in dp and is converted to pixels.
     */
    fun buildContentView(topShopContentsView: SearchContentItemDO, topMarginSize: Float = 15f, title: String = "店铺相关内容"): View {

        val view = LayoutInflater.from(context).inflate(R.layout.wdb_search_feed_new_user_shop_content,null)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ViewUtil.getSize(topMarginSize)
        layoutParams.leftMargin = ViewUtil.getSize(12f)
        layoutParams.rightMargin = ViewUtil.getSize(12f)
        view.layoutParams = layoutParams


        val cardLayout = view.findViewById<LinearLayout>(R.id.shop_content_card_layout)
        val contents = topShopContentsView.contents
        if (contents != null && contents.size >= 3) {
            // Three equal squares share the screen width after four 12dp margins and two 6dp gaps.
            // On a 1080px screen at 3x density this is (1080 - 144 - 36) / 3 = 300px per side.
            val cardWidth = (AppUtil.getScreenWidth(AppUtil.getAppContext()) - ViewUtil.getSize(12f)*4 - ViewUtil.getSize(6f)*2)/3

            // The row shows exactly three cards, so fewer contents leave it empty.
            val item1 = contents[0]
            val contentCard = createContentCard(item1)
            val cardLayoutParams = LinearLayout.LayoutParams(cardWidth, cardWidth)
            contentCard.layoutParams = cardLayoutParams
            cardLayout.addView(contentCard)
            // The first tile's exposure fires here and the other two after the third card is
            // added. Contents past the third are neither shown nor tracked.
            trackExposureContent(item1)

            val item2 = contents[1]
            val contentCard2 = createContentCard(item2)
            val cardLayoutParams2 = LinearLayout.LayoutParams(cardWidth, cardWidth)
            // Only the second and third cards get a 6dp left gap, which matches the two gaps
            // subtracted in cardWidth.
            cardLayoutParams2.leftMargin = ViewUtil.getSize(6f)
            contentCard2.layoutParams = cardLayoutParams2
            cardLayout.addView(contentCard2)


            val item3 = contents[2]

            val contentCard3 = createContentCard(item3)
            val cardLayoutParams3 = LinearLayout.LayoutParams(cardWidth, cardWidth)
            cardLayoutParams3.leftMargin = ViewUtil.getSize(6f)
            contentCard3.layoutParams = cardLayoutParams3
            cardLayout.addView(contentCard3)
            trackExposureContent(item2)
            trackExposureContent(item3)
        }
        val indicator = view.findViewById<VIcon>(R.id.shop_more_indicator)
        indicator.setColor(Color.parseColor("#999999"))
        indicator.setSize(12f)
        indicator.setIconData("&#xe739;")

        val moreContent = view.findViewById<View>(R.id.shop_more_content)
        if (moreContent != null) {
            moreContent.setOnClickListener {
                // The tab switches only when the host is a SearchResultActivity. In any other
                // context the tap only records the click.
                if (context is SearchResultActivity) {
                    (context as SearchResultActivity).setTargetFragment(SearchTabConfig.SAYING_TAB)
                }
                // A null bean sends type "0" with no feed, which marks a click on the section
                // rather than on a tile.
                trackClickContent(null)
            }
        }
        // One section-level exposure fires on every build, whether or not the tiles were shown.
        trackExposureContent(null)

        val titleText = view.findViewById<TextView>(R.id.conent_title)
        titleText.text = title
        return view
    }

    /**
     * Puts feedId, then type "1" for a tile or "0" for the section, then extraParams. A
     * JSONException is only printed, and the event is still sent with the keys put before it.
     */
    private fun trackExposureContent(feedContentBean: FeedContentBean?) {
        val params = JSONObject()
        try {
            params.put("feedId", feedContentBean?.feedId)
            params.put("type", if (feedContentBean == null) "0" else "1")

            extraParams?.run {
                keys.forEach {
                    params.put(it, get(it))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackExposure(params, UTPageManager.getInstance().currentPageName, trackArg1)

    }

    private fun trackClickContent(feedContentBean: FeedContentBean?) {
        val params = JSONObject()
        try {
            params.put("feedId", feedContentBean?.feedId)
            params.put("type", if (feedContentBean == null) "0" else "1")

            extraParams?.run {
                keys.forEach {
                    params.put(it, get(it))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackClickEvent(trackArg1, params)

    }

    /**
     * Exposures fire during buildContentView and clicks fire later, so a change made after the
     * build affects only clicks.
     */
    fun setTrackArg1(trackArg1: String) {
        this.trackArg1 = trackArg1
    }

    fun getTrackArg1() = trackArg1

    // Blocks repeated taps on a card until the delayed reset runs
    private var noClicked = true
    /**
     * Children stack in insertion order, so later ones draw on top: the picture, a full-size mask,
     * a 24dp shadow strip along the bottom, one line of white 11sp text ellipsized at the end,
     * and, when feedType is 61, a 21dp icon in the top-right corner.
     */
    private fun createContentCard(data: FeedContentBean): RelativeLayout {
        val rlRoot = RelativeLayout(context)
        val image = WdImageView(context)
        image.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        image.setCornersRadius(ViewUtil.getSize(9f))

        val mask = WdImageView(context)
        mask.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        mask.setCornersRadius(ViewUtil.getSize(9f))
        mask.load(R.drawable.wdb_search_shop_content_mask)

        image.load(data.pic)
        rlRoot.addView(image)
        rlRoot.addView(mask)

        val shadowImageView = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtil.getSize(24f))
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        shadowImageView.setBackgroundResource(R.drawable.wdb_search_shop_content_shadow)
        shadowImageView.layoutParams = layoutParams
        rlRoot.addView(shadowImageView)

        val textView = TextView(context)
        val txtParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        txtParams.leftMargin = ViewUtil.getSize(6f)
        txtParams.bottomMargin = ViewUtil.getSize(6f)
        txtParams.rightMargin = ViewUtil.getSize(6f)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        textView.setMaxLines(1)
        textView.gravity = Gravity.LEFT
        textView.layoutParams = txtParams

        textView.setTextColor(Color.WHITE)
        textView.setMaxLines(1)
        textView.textSize = 11f
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = data.feedContent
        rlRoot.addView(textView)
        if(data.feedType == 61){
            val videoImage = ImageView(context)
            videoImage.setImageResource(R.drawable.wdb_search_shop_content_video_icon)
            val videoImageParams = RelativeLayout.LayoutParams(ViewUtil.getSize(21f), ViewUtil.getSize(21f))
            videoImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            videoImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            videoImageParams.topMargin = ViewUtil.getSize(6f)
            videoImageParams.rightMargin = videoImageParams.topMargin
            videoImage.layoutParams = videoImageParams
            rlRoot.addView(videoImage)
        }

        // The first tap navigates and records the click, then clears the shared flag, so taps on
        // any tile of this instance are ignored. Every tap, including an ignored one, posts its
        // own reset after 300 ms, so a reset from an earlier tap can reopen the lock sooner.
        rlRoot.setOnClickListener {
            if (noClicked) {
                Nav.from(context).toUri(data.redirectUrl)
                trackClickContent(data)
                noClicked = false
            }

            rlRoot.postDelayed(Runnable { noClicked = true }, 300)
        }
        return rlRoot
    }
}
