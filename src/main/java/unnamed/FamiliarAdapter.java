/*
 * Feed adapter for search results that can hold many kinds of cards. Each item's getType() is its
 * view type. onCreateDefViewHolder maps that type to a holder class and layout, and bindFeedItem
 * casts the holder back to that class by the same type. Because of this, the two switches must
 * list matching types. setFullSpan lets special types take the full row. Collect callbacks from
 * shop views write the new state straight into the item at the reported position.
 */
package unnamed;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.view.RecShopItemView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class FamiliarAdapter extends BaseQuickAdapter<BaseFeedBean> implements RecShopItemView.SyveVanListener {

    @Override
    protected void convert(BaseViewHolder helper, BaseFeedBean item, int position) {
        bindFeedItem(helper, item, position);
    }

    protected void bindFeedItem(BaseViewHolder holder, final BaseFeedBean baseFeedBean, int position) {
        // The type is read again from the item at this position, and it must match the one used
        // when the holder was created, or the cast below fails.
        final int type = getDefItemViewType(position);

        switch (type) {
            case 0:
            case 61:
            case 101:
                ((RecFeedViewHolder) holder).bind(baseFeedBean);
                break;
            case 122:
            case 123:
            case 124:
                ((CommonFeedViewHolder) holder).bind(baseFeedBean);
                break;
            case 121:
                ((AuthorCardViewHolder) holder).bind(baseFeedBean);
                break;
            // Type 125 is bound with the adapter's source string instead of the feed item.
            case 125:
                ((CopyDeletePopup) holder).setKeyword(source);
                break;
            case 133:
                ((TopicTitleHolder) holder).bindData(baseFeedBean);
                break;
            case 134:
                ((TopicCardHolder) holder).bindData(baseFeedBean);
                break;
            case 135:
                ((MoreTagsHolder) holder).bindData(baseFeedBean);
                break;
        }
    }

    private String source;

    public FamiliarAdapter(String source) {
        this.source = source;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Type 999 gets a holder here but has no case in bindFeedItem, so its layout is shown
        // without any data bound.
        BaseSearchHolder holder = null;
        switch (viewType) {
            case 0:
            case 61:
            case 101:
                holder = new RecFeedViewHolder(getItemView(R.layout.wdb_search_common_feed_card, parent));
                break;
            case 122:
            case 123:
            case 124:
                holder = new CommonFeedViewHolder(getItemView(R.layout.wdb_search_common_feed_card, parent));
                break;
            case 121:
                holder = new AuthorCardViewHolder(parent, getItemView(R.layout.wdb_search_author_card, parent), this);
                break;
            case 125:
                holder = new CopyDeletePopup(getItemView(R.layout.wdb_search_more_user, parent));
                break;
            // 标题栏
            case 999:
                holder = new EmptyViewHolder(getItemView(R.layout.wdb_search_common_title, parent));
                break;
            case 133:
                holder = new TopicTitleHolder(getItemView(R.layout.wdb_search_item_topic_title, parent));
                break;
            case 134:
                holder = new TopicCardHolder(getItemView(R.layout.wdb_search_item_topic_card, parent));
                break;
            case 135:
                holder = new MoreTagsHolder(getItemView(R.layout.wdb_search_item_topic_more, parent));
                break;
        }
        // Whether the holder spans the whole row is decided by ItemTypeUtils.isSpecialItemType for
        // this view type.
        setFullSpan(holder, ItemTypeUtils.isSpecialItemType(viewType));
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getType();
    }

    public void setFeedData(List<? extends BaseFeedBean> data) {
        // The wildcard list is cast and handed on as the same object, so the caller's list becomes
        // the adapter's data.
        setNewData((List<BaseFeedBean>) data);
    }

    public void appendFeedData(List<? extends BaseFeedBean> data) {
        addData((List<BaseFeedBean>) data);
    }

    @Override
    public void onShopCollected(int position, boolean collected) {
        // A position of -1 means nothing to update. Any other position that fails, such as an
        // index out of range, is caught and left alone.
        if (position == -1) {
            return;
        }
        try {
            mData.get(position).isCollected = collected;
        } catch (Exception e) {

        }
    }
}
