/*
 * Lists shop search results, with one SearchShopHolder per Shop. The adapter holds the current
 * search keyword and passes it to each holder at bind time, along with the row position and the
 * shop.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.SearchShopHolder;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class SearchShopAdapter extends BaseQuickAdapter<Shop> {

    private String keyWord;

    public SearchShopAdapter(Context context) {
        // The context goes into the inherited mContext field, so it is set before any view is
        // created.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Shop item, int position) {
        ((SearchShopHolder) helper).setData(position, item, keyWord);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SearchShopHolder(getItemView(R.layout.wdb_search_shop_list_item, parent));
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Rows that are already bound are not refreshed; only rows bound after this call receive the
     * new keyword.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
