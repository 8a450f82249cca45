/*
 * Binds a topic row: a title prefixed with "# ", post and view counts, a picture, an optional tag
 * image and a click handler. bindTopic fills the views looked up in the constructor. The handler
 * it installs sends a tracking event with the topic id and name, then navigates to the topic's
 * jumpUrl.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.saying.TopicInfo
import com.qualator.wdimage.imagelib.view.WdImageView

import org.json.JSONException
import org.json.JSONObject

class SayingViewHolder : BaseSearchHolder {
    private var imageView: WdImageView?=null//"大家在晒"配图
    private var tagView: WdImageView? =null
    private var titleView: TextView?=null//"大家在晒"标题
    private var numView: TextView? = null
    private var topicInfo: TopicInfo? = null

    constructor(contentView: View) : super(contentView) {
        imageView = contentView.findViewById(R.id.topic_img)
        tagView = contentView.findViewById(R.id.topic_tag)
        titleView = contentView.findViewById(R.id.title)
        numView = contentView.findViewById(R.id.topic_num)
    }

    /**
     * A null topic leaves every view and the earlier click listener unchanged.
     */
    fun bindTopic(topic: TopicInfo?) {
        topic?.let {
            topicInfo = it
            titleView?.setText(String.format("# %s", it.title))
            // Each count is shown only when positive. With feedCount 3 and viewCount 0, only the
            // posts segment appears, keeping its two trailing spaces; with both zero the text is
            // empty.
            val builder = StringBuilder()
            if (it.feedCount > 0) {
                builder.append(
                    String.format(
                        "%s篇帖子  ",
                        CountFormatter.formatCount(it.feedCount.toLong())
                    )
                )
            }
            if (it.viewCount > 0) {
                builder.append(
                    String.format(
                        "%s人浏览",
                        CountFormatter.formatCount(it.viewCount.toLong())
                    )
                )
            }
            numView?.setText(builder)
            imageView?.load(it.pic)
            // An empty tagLabel hides the tag image instead of leaving one from an earlier bind
            // visible.
            if (TextUtils.isEmpty(it.tagLabel)) {
                tagView?.visibility = View.GONE
            } else {
                tagView?.visibility = View.VISIBLE
                tagView?.load(it.tagLabel)
            }
            itemView.setOnClickListener(TopicClickListener(it))
        }
    }

    private class TopicClickListener(private val info: TopicInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            val params = JSONObject()
            // A JSONException while filling params is only printed; the tracking call and the
            // navigation still run.
            try {
                params.put("topicId", info.tagId.toString())
                params.put("topicName", info.title)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            WDUT.trackClickEvent("toTopic", params)
            val nav = Nav.from(v.context)
            nav.toUri(info.jumpUrl)
        }

    }

}
