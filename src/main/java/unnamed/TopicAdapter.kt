/*
 * Shows each ViewInfo as a topic card. Every row has the same view type, is inflated from the
 * topic card layout into a SayingViewHolder, and is bound with the row's topicInfo.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.saying.TopicRes.ViewInfo
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder

class TopicAdapter : BaseQuickAdapter<ViewInfo> {

    constructor(context: Context, keyword: String?) : super(context)

    override fun convert(holder: BaseViewHolder, item: ViewInfo?, position: Int) {
        bindViewHolder(holder, item as ViewInfo?, position)
    }

    override fun getItem(position: Int): ViewInfo? {
        return getViewInfo(position)
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null for a negative or out-of-range position, or when mData is null, instead of
     * throwing.
     */
    fun getViewInfo(position: Int): ViewInfo? {
        return if (mData != null && position >= 0 && position < mData!!.size) {
            mData!![position]
        } else null
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = getItemView(R.layout.wdb_search_item_topic_card, parent)
        return SayingViewHolder(view)
    }

    /**
     * Holders that are not SayingViewHolder stay unbound. A null info passes null to bindTopic,
     * which then changes nothing.
     */
    protected fun bindViewHolder(holder: BaseViewHolder, info: ViewInfo?, position: Int) {
        if (holder is SayingViewHolder) {
            holder.bindTopic(info?.topicInfo)
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return 1
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
