/*
 * Binds a CommonFeedModel's topicInfo into a topic card that shows the title with a "#" prefix, a
 * post and view count line, a cover image and an optional tag image. On tap it records a
 * "topicCard" click event with the topic id and name, then navigates to the topic's jumpUrl. The
 * child views are found once in init. Beans of any other type are skipped.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel
import com.qualator.wdimage.imagelib.view.WdImageView
import org.json.JSONException
import org.json.JSONObject

/**
 * 散发-话题
 */
class TopicCardHolder(contentView: View) :
    BaseSearchHolder(contentView) {
    /**
     * These are assigned only in the init block. Each lookup is cast to a nullable type, so a
     * missing view becomes null and bindData skips it through the null checks and safe calls.
     */
    private val topicImage: WdImageView?
    private val tagImage: WdImageView?
    private val titleText: TextView?
    private val numText: TextView?
    private var feedModel: CommonFeedModel? = null
    override fun bindData(data: BaseFeedBean) {
        if (data !is CommonFeedModel) {
            return
        }
        feedModel = data
        // The click listener captures b, so the tracking parameters come from the topic bound
        // here, while the jump URL is read again from feedModel when the tap happens.
        val b = data.topicInfo
        if (titleText != null) {
            titleText.setText(String.format("# %s", b.title))
        }
        val sb = StringBuilder()
        // Each count is added only when it is positive. With feedCount 0 and viewCount 5, only the
        // viewer segment appears. With both counts at 0, the text is empty. The two trailing
        // spaces separate the post segment from the viewer segment.
        if (b.feedCount > 0) {
            val num = NumberFormatUtils.formatCount(b.feedCount)
            sb.append(String.format("%s篇帖子  ", num))
        }
        if (b.viewCount > 0) {
            val num1 = NumberFormatUtils.formatCount(b.viewCount)
            sb.append(String.format("%s人浏览", num1))
        }
        numText?.setText(sb)
        topicImage?.load(b.pic)
        // TextUtils.isEmpty is true for null as well as "", so a missing label also hides the tag
        // image.
        if (TextUtils.isEmpty(b.tagLabel)) {
            tagImage?.visibility = View.GONE
        } else {
            tagImage?.visibility = View.VISIBLE
            tagImage?.load(b.tagLabel)
        }
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val params = JSONObject()
                try {
                    params.put("topicId", b.tagId.toString())
                    params.put("topicName", b.title)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The click event is tracked before navigation. A JSONException above only drops
                // the fields that failed, so the event is still sent.
                WDUT.trackClickEvent("topicCard", params)
                Nav.from(v.context).toUri(if (feedModel != null && feedModel!!.topicInfo != null) feedModel!!.topicInfo!!.jumpUrl else null)
            }
        })
    }

    init {
        // The title view's id comes from a different R class than the other three ids.
        topicImage = contentView.findViewById<View>(R.id.topic_img) as WdImageView?
        tagImage = contentView.findViewById<View>(R.id.topic_tag) as WdImageView?
        titleText = contentView.findViewById<View>(com.yl.lib.privacy_proxy.R.id.title) as TextView?
        numText = contentView.findViewById<View>(R.id.topic_num) as TextView?
    }
}
