package com.jalnelix.android.wdb.search.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.adapter.holder.item.ProductWithBackUserHolder;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * Similar shops: one shop card per row with its goods and returning buyers
 * (ProductWithBackUserHolder).
 */
public class ShopListAdapter extends BaseQuickAdapter<SearchCitywideDO> {

    @Override
    protected void convert(BaseViewHolder helper, SearchCitywideDO item, int position) {
        // Every row but the last keeps a bottom margin.
        boolean showMarginBottom = position < mData.size() - 1;
        ((ProductWithBackUserHolder) helper).setData(position, item, showMarginBottom);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ProductWithBackUserHolder(parent, LayoutInflater.from(parent.getContext()));
    }
}
