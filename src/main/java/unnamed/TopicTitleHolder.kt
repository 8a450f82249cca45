/*
 * Shows a topic section's title by copying the bound CommonFeedModel's topicTitle into a single
 * TextView. The view is found once in init, and beans of any other type are ignored.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel

/**
 * 友得-按话题展示 的 title
 *
 */
class TopicTitleHolder(contentView: View) :
    BaseSearchHolder(contentView) {
    private var feedModel: CommonFeedModel? = null
    private val titleView: TextView?
    override fun bindData(data: BaseFeedBean) {
        if (data !is CommonFeedModel) {
            return
        }
        feedModel = data
        // A null topicTitle clears the text, so a recycled row does not keep an earlier title.
        titleView?.text = feedModel?.topicTitle
    }

    init {
        titleView = contentView.findViewById<View>(R.id.tv_topic_title) as TextView?
    }
}
