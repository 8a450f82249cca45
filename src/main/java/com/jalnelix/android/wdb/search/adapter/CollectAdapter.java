/*
 * Binds search-result collections to RecyclerView rows through BaseQuickAdapter.
 * onCreateDefViewHolder builds one full-width SingleCollectView per row, and convert hands that
 * row's SingleCollectBean to the same view through setDatas.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.search.model.response.collect.SingleCollectBean;
import com.jalnelix.android.wdb.search.view.collect.SingleCollectView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * Collections found by the search: one row per collection, its shops in a horizontal strip
 * (SingleCollectView).
 */
@Deprecated
public class CollectAdapter extends BaseQuickAdapter<SingleCollectBean> {

    @Override
    protected void convert(BaseViewHolder helper, SingleCollectBean item, int position) {
        ((SingleCollectView) helper.itemView).setDatas(item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        SingleCollectView view = new SingleCollectView(parent.getContext());
        // The view is created in code with no layout params, so they are set here: it fills the
        // list's width and takes its height from the collection's content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(view);
    }

    /**
     * Empties the list and redraws.
     */
    public void clearData() {
        mData.clear();
        // Without this call, the RecyclerView would keep the old item count and bind positions
        // that no longer exist.
        notifyDataSetChanged();
    }
}
