/*
 * Shows a row with either a "more" view or a padding view, chosen by the bound model's isMoreTags
 * flag. Tapping the row opens the model's topicMoreJumpUrl. Both views are looked up once in init,
 * and bindData toggles them on each bind. Beans that are not CommonFeedModel are ignored and leave
 * the previous state as it was.
 */
package unnamed

import android.view.View
import com.fenvolin.nav.Nav
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel

/**
 * 更多话题标签 内容
 *
 */
class MoreTagsHolder(contentView: View) :
    BaseSearchHolder(contentView) {
    /**
     * These fields start as null and are then filled by the init block. Kotlin runs initializers
     * and init blocks in textual order, so the init block must stay below these declarations or
     * the null initializers would overwrite the looked-up views.
     */
    private var feedModel: CommonFeedModel? = null
    private var tagPaddingView: View? = null
    private var moreView: View? = null
    override fun bindData(data: BaseFeedBean) {
        if (data !is CommonFeedModel) {
            return
        }
        feedModel = data
        // Visibility is set on every bind, depending on isMoreTags.
        if (feedModel == null || !feedModel!!.isMoreTags) {
            moreView?.visibility = View.GONE
            tagPaddingView?.visibility = View.VISIBLE
        } else {
            moreView?.visibility = View.VISIBLE
            tagPaddingView?.visibility = View.GONE
        }
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This reads feedModel when the tap happens, not when the row is bound, so it
                // navigates with whichever model was bound last.
                Nav.from(v.context).toUri(feedModel?.topicMoreJumpUrl)
            }
        })
    }

    init {
        moreView = contentView.findViewById(R.id.more_view_content)
        tagPaddingView = contentView.findViewById(R.id.more_tag_padding)
    }
}
