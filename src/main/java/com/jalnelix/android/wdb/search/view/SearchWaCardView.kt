/*
 * Builds a single card for a WaInfoView entry: a title, a poster, a name, the first tag image, a
 * row of attribute texts split by thin bars, the shop name, and guide text with icons.
 * buildCardView stores the entry in waInfoView, builds the view, sends an exposure and attaches a
 * click handler that records the click and opens jumpUrl. Both tracking calls read the stored
 * field through fillBasicParams. A second build on the same instance replaces that field, so
 * clicks on the earlier card would then report the newer entry.
 */
package com.jalnelix.android.wdb.search.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.ut.core.manager.UTPageManager
import com.jalnelix.android.lib.vicon.VIcon
import com.jalnelix.android.wdb.business.tool.AppUtil
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.WaInfoView
import com.qualator.wdimage.imagelib.view.WdImageView

import org.json.JSONException
import org.json.JSONObject

class SearchWaCardView(private val context: Context) {
    private var waInfoView: WaInfoView? = null
    companion object{
        /**
         * Used as the exposure tag and as the click event name for every event this class sends.
         */
        const val WA_CARS_ARG1 = "dollFunctionCard"
    }

    /**
     * The view gets LinearLayout params with 12dp margins and 12dp padding on every side. Passing
     * false for needBottomMargin sets only the bottom margin to 0.
     */
    fun buildCardView(waInfoView: WaInfoView, needBottomMargin: Boolean = true): View {

        this.waInfoView = waInfoView

        val view = LayoutInflater.from(context).inflate(R.layout.wdb_search_wa_keyword_card, null, false)
        val size = ViewUtil.getSize(12f)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        params.bottomMargin = if (needBottomMargin) size else 0
        params.leftMargin = size
        params.rightMargin = size
        params.topMargin = size
        view.layoutParams = params
        view.setPadding(size, size, size, size)
        val titleText = view.findViewById<TextView>(R.id.card_title)
        titleText.text = waInfoView.title
        // When waDetailInfo is null, all the detail views keep their layout defaults. The title
        // and the trailing indicator are set either way.
        waInfoView.waDetailInfo?.run {
            val poster = view.findViewById<WdImageView>(R.id.card_poster)
            poster.load(pic)
            poster.setCornersRadius(ViewUtil.getSize(9f))
            val nameView = view.findViewById<TextView>(R.id.card_name)
            nameView.text = name
            nameView.typeface = Typeface.DEFAULT_BOLD

            val typeImage = view.findViewById<WdImageView>(R.id.card_type_image)
            if (this.tagList != null && !this.tagList!!.isEmpty()) {
                // Only the first tag's data is shown, and any later tags are ignored.
                typeImage.load(this.tagList!![0].data)
            }

            val attriLayout = view.findViewById<FrameLayout>(R.id.card_attributes_layout)
            // Inside this nested run, plain names resolve to waAttributes first. A local variable
            // still beats any receiver member, which is why the pixel-sized local size has to be
            // bypassed with this.size below.
            waAttributes?.run {
                val attributesLayout = LinearLayout(attriLayout.context)
                attributesLayout.orientation = LinearLayout.HORIZONTAL
                attributesLayout.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                // Values appear in the order type, size, attribute. A bar goes before size and
                // before attribute, and a null value adds nothing.
                if (type != null) {
                    val textView = getTextView()
                    textView.text = type
                    attributesLayout.addView(textView)
                }
                if (this.size != null) {
                    attributesLayout.addView(getSplitView())
                    val textView = getTextView()
                    textView.text = this.size
                    attributesLayout.addView(textView)
                }

                if (attribute != null) {
                    attributesLayout.addView(getSplitView())
                    val textView = getTextView()
                    textView.text = attribute
                    attributesLayout.addView(textView)
                }
                attriLayout.addView(attributesLayout)
            }
            val shopName = view.findViewById<TextView>(R.id.card_shop_name)
            // The this. prefix selects the detail's shopName rather than the local TextView of the
            // same name.
            shopName.text = this.shopName

            val indicator = view.findViewById<VIcon>(R.id.card_preview_indicator)
            indicator.setSize(15f)
            indicator.setColor(Color.parseColor("#666666"))
            // Here type belongs to waDetailInfo again, because the waAttributes scope has closed.
            // Any type other than 1 or 2 leaves the icon at its layout default.
            if (type == 2) {
                indicator.setIconData("&#xe75d;")
            } else if (type == 1) {
                indicator.setIconData("&#xe7d7;")
            }
            val description = view.findViewById<TextView>(R.id.card_preview_indicator_description)
            description.text = enjoyText

            val textIndicatorDescription = view.findViewById<TextView>(R.id.card_preview_indicator_index_text)
            textIndicatorDescription.text = guide
            AppUtil.setTypeface(Typeface.BOLD, textIndicatorDescription)

        }

        val indicatorIndex = view.findViewById<VIcon>(R.id.card_preview_indicator_index)
        indicatorIndex.setSize(12f)
        indicatorIndex.setColor(Color.parseColor("#333333"))
        indicatorIndex.setIconData("&#xe739;")

        // Navigation reads the parameter, so it always follows the entry this view was built from,
        // while trackClick reads the field.
        view.setOnClickListener {
            trackClick()
            waInfoView.waDetailInfo?.run {

                jumpUrl?.let {
                    Nav.from(context).toUri(it)
                }
            }
        }
        trackExposure()
        return view
    }
    private fun trackExposure() {
        val params = JSONObject()
        try {
            fillBasicParams(params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackExposure(params, UTPageManager.getInstance().currentPageName, WA_CARS_ARG1)
    }

    private fun trackClick() {
        val params = JSONObject()
        try {
            fillBasicParams(params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackClickEvent(WA_CARS_ARG1, params)
    }


    /**
     * A JSONException from put propagates to the callers, which print it and still send the event
     * with the keys already set.
     */
    private fun fillBasicParams(params: JSONObject) {
        params.put("cardType", waInfoView?.viewType)
        // A null type becomes the string "null" through Kotlin's toString on a nullable value, so
        // the key is always present.
        params.put("type", waInfoView?.waDetailInfo?.type.toString())
        params.put("url", waInfoView?.waDetailInfo?.jumpUrl)
    }

    private fun getTextView(): TextView {
        val textView = TextView(context)
        textView.textSize = 12f
        textView.setTextColor(Color.parseColor("#999999"))
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    /**
     * Makes a 1dp by 12dp bar with 6dp on each side, centred vertically in the horizontal
     * attribute row.
     */
    private fun getSplitView(): View {
        val view = View(context)
        val params = LinearLayout.LayoutParams(ViewUtil.getSize(1f),
                ViewUtil.getSize(12f))
        params.leftMargin = ViewUtil.getSize(6f)
        params.rightMargin = ViewUtil.getSize(6f)
        params.gravity = Gravity.CENTER_VERTICAL
        view.layoutParams = params

        view.setBackgroundColor(Color.parseColor("#999999"))
        return view
    }
}
