/*
 * Shows search results as returning-customer purchase cards, with one ReturnCustomerBuyHolder per
 * item. Both setNewData and addData strip the incoming list down to view types 12 and 25 before it
 * reaches the base adapter, so the stored data holds no other types.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.adapter.holder.ReturnCustomerBuyHolder;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class ReturnCustomerBuyAdapter extends BaseQuickAdapter<SearchItem> {

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item, int position) {
        ((ReturnCustomerBuyHolder) helper).setData(position, item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        ReturnCustomerBuyHolder returnCustomerBuyHolder = new ReturnCustomerBuyHolder(parent, mLayoutInflater);
        return returnCustomerBuyHolder;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<SearchItem> data) {
        // Filtering runs before the list is handed to super, so rows of other types are never
        // stored or drawn.
        filterData(data);
        super.setNewData(data);
    }

    @Override
    public void addData(List<SearchItem> data) {
        filterData(data);
        super.addData(data);
    }

    // keeps only the item view types 12 and 25
    private void filterData(List<SearchItem> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).viewType != 12
                    && data.get(i).viewType != 25) {
                // Removing an entry shifts later items left, so i steps back to recheck the slot.
                // For example, [12, 3, 7, 25] drops 3 at i=1, rechecks i=1 and drops 7, leaving
                // [12, 25]. The caller's list itself is edited.
                data.remove(i);
                i--;
            }
        }
    }

}
