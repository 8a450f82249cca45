// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the view holder
// that BaseQuickAdapter creates and binds. A plain AndroidX RecyclerView.ViewHolder over one item view.
package com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
