/*
 * Lists shop results for a saying search, building a SayingHolder from the
 * wdb_search_item_rcv_saying layout for every row whatever its viewType and passing each
 * SearchShopInfo to it. clear empties the backing list and redraws.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.SayingHolder;
import com.jalnelix.android.wdb.search.model.response.saying.SearchShopInfo;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class SearchSayingAdapter extends BaseQuickAdapter<SearchShopInfo> {

    @Override
    protected void convert(BaseViewHolder helper, SearchShopInfo item, int position) {
        ((SayingHolder) helper).setData(item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SayingHolder(getItemView(R.layout.wdb_search_item_rcv_saying, parent));
    }

    /**
     * Removes every item and calls notifyDataSetChanged, so the list redraws empty.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
