/*
 * Shop search results adapter with three item types: 1001 for spelling-correction words, 119 for a
 * shop card and 120 for a recommendation group. addData and setNewData drop every other type
 * before the base adapter sees the data. Holders are created by type in onCreateDefViewHolder and
 * bound in convert through bindItem, with the current keyword.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

/**
 * 搜索店铺结果适配类
 */

public class SearchShopAdapter extends BaseQuickAdapter<SearchShopBean> {

    /**
     * Passed to shop holders when they bind; setKeyword does not refresh rows that are already
     * bound.
     */
    private String keyword;

    public SearchShopAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The listener is only given to a CorrectWordHolder when it is created, so call this before
     * the first 1001 row appears.
     */
    public void setListener(CorrectWordHolder.CorrectWordListener listener) {
        this.listener = listener;
    }

    private CorrectWordHolder.CorrectWordListener listener;

    protected void bindItem(BaseViewHolder holder, final SearchShopBean item, int position) {

        int viewType = mData.get(position).viewType;



        // Each cast matches the holder that onCreateDefViewHolder made for the same code; any
        // other type is left unbound.
        switch (viewType) {
            case 1001:
                ((CorrectWordHolder) holder).setWords(item.correctionWords);
                break;
            case 119:
                ((ShopCardViewHolder2) holder).bind(position, item, keyword);
                break;
            case 120:
                ((ShopRecommendViewHolder) holder).bind(position, item, keyword);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchShopBean item, int position) {
        bindItem(holder, item, position);
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // Any other type gives a null holder; the filtering in addData and setNewData keeps such
        // types out of the data.
        switch (viewType) {
            case 1001:
                holder = new CorrectWordHolder(parent, mLayoutInflater, listener);
                break;
            case 119:
                View view2 = getItemView(R.layout.wdb_search_shop_list_item, parent);
                holder = new ShopCardViewHolder2(view2);
                break;
            case 120:
                View view = getItemView(R.layout.wdb_search_shop_list_group, parent);
                holder = new ShopRecommendViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void addData(List<SearchShopBean> data) {
        // Filtering removes items from the caller's list in place.
        removeInvalidItems(data);
        super.addData(data);
    }

    @Override
    public void setNewData(List<SearchShopBean> data) {
        removeInvalidItems(data);
        super.setNewData(data);
    }

    private void removeInvalidItems(List<SearchShopBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            SearchShopBean shopBean = data.get(i);
            if (!isValidItem(shopBean)) {
                data.remove(i);
                // Stepping back re-checks the element that moved into slot i. For types [119, 5,
                // 7, 120], 5 and then 7 are removed, leaving [119, 120].
                i--;
            }
        }
    }

    private boolean isValidItem(SearchShopBean shopBean) {
        // Elements must be non-null, since viewType is read directly.
        return 119 == shopBean.viewType ||
                120 == shopBean.viewType ||
                1001 == shopBean.viewType;
    }

    @Override
    public int getDefItemViewType(int position) {
        // Bean viewType codes serve directly as adapter view types.
        return mData.get(position).viewType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Clears the data in place and refreshes every row.
     */
    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }
}
