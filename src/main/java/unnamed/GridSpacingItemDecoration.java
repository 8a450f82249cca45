/*
 * A `BaseQuickAdapter` that lists `CommonFeedModel` entries, with every view type using the
 * `wdb_search_single_user_card` layout and a `BackUserSayingHolder`. Each holder receives this
 * adapter as its `SyveVanListener` and the shared `spacing` string. Collection changes from a card
 * come back through `onShopCollected` and are written onto the model at that position.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.view.RecShopItemView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class GridSpacingItemDecoration extends BaseQuickAdapter<CommonFeedModel> implements RecShopItemView.SyveVanListener{
    private String spacing;

    @Override
    protected void convert( BaseViewHolder holder, CommonFeedModel item, int position) {
        bindItem(holder, item, position);
    }

    @Override
    public CommonFeedModel getItem(int position){
        // Out-of-range positions give null here instead of throwing.
        return getFeedItem(position);
    }

    public GridSpacingItemDecoration(Context mContext, String spacing) {
        this.mContext = mContext;
        this.spacing = spacing;
    }

    public CommonFeedModel getFeedItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type comes from the model, but `onCreateDefViewHolder` builds the same holder
        // for every type.
        return mData.get(position).getType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder( ViewGroup parent, int viewType) {
        return new BackUserSayingHolder(getItemView(R.layout.wdb_search_single_user_card, parent), this, spacing);
    }

    /**
     * Holders of any other type are left unbound.
     */
    protected void bindItem(BaseViewHolder holder, CommonFeedModel item, int position) {
        if (holder instanceof BackUserSayingHolder) {
            ((BackUserSayingHolder) holder).bindFeed(item);
        }
    }

    @Override
    public void onShopCollected(int position, boolean isCollected) {
        // A position of -1 is ignored. Any exception from the update, such as an index that is out
        // of range, is swallowed and the data stays as it was.
        if (position == -1) {
            return;
        }
        try {
            mData.get(position).isCollected = isCollected;
        } catch (Exception e) {
        }
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the stable id, so ids follow positions rather than items.
        return i;
    }
}
