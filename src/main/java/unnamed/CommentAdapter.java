/*
 * Adapter for search result items that shows each one with RecommendItemViewHolder. Both
 * setNewData and addData first remove, in place from the caller's list, every item whose viewType
 * is not 101, 109 or 142.
 */
package unnamed;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<SearchItem> {
    @Override
    protected void convert(BaseViewHolder helper, SearchItem item, int position) {
        bindSearchItem(helper, item, position);
    }

    protected void bindSearchItem(BaseViewHolder viewHolder, SearchItem item, int position) {
        // The cast holds because onCreateDefViewHolder only ever creates RecommendItemViewHolder.
        RecommendItemViewHolder holder = (RecommendItemViewHolder) viewHolder;
        holder.bindItem(position, item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new RecommendItemViewHolder(parent, mLayoutInflater);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<SearchItem> data) {
        removeUnsupportedItems(data);
        super.setNewData(data);
    }

    @Override
    public void addData(List<SearchItem> data) {
        removeUnsupportedItems(data);
        super.addData(data);
    }

    private void removeUnsupportedItems(List<SearchItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // After a removal, i steps back so the element that shifted into slot i is checked too.
        // For example, types [101, 5, 7, 142] become [101, 142].
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).viewType != 101 && data.get(i).viewType != 109 && data.get(i).viewType != 142) {
                data.remove(i);
                i--;
            }
        }
    }
}
