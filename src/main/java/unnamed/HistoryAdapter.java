package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.model.response.process.BaseHistoryBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * The list under the search history when no topics came back: a search-found card, a title row
 * and the recommended shops. The row type is each bean's getType (TopicListModel.HISTORY_*);
 * title and search-found rows span the grid, shop rows take one column.
 */
public class HistoryAdapter extends BaseQuickAdapter<BaseHistoryBean> {

    @Override
    protected void convert(BaseViewHolder holder, BaseHistoryBean item, int position) {
        // A bean whose class does not match its type is left unbound.
        if (holder instanceof TitleHistoryHolder && item instanceof TopicListModel.TitleBean) {
            ((TitleHistoryHolder) holder).bindTitle((TopicListModel.TitleBean) item);
        } else if (holder instanceof FindHistoryHolder && item instanceof TopicListModel.SearchFoundBean) {
            ((FindHistoryHolder) holder).bindFound((TopicListModel.SearchFoundBean) item);
        } else if (holder instanceof ShopHistoryHolder && item instanceof TopicListModel.ShopListBean) {
            ((ShopHistoryHolder) holder).bindShop((TopicListModel.ShopListBean) item);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        switch (viewType) {
            case TopicListModel.HISTORY_TITLE:
                holder = new TitleHistoryHolder(parent, inflater);
                break;
            case TopicListModel.HISTORY_SEARCH_FIND:
                holder = new FindHistoryHolder(parent, inflater);
                break;
            default:
                holder = new ShopHistoryHolder(parent, inflater);
                break;
        }
        setFullSpan(holder, viewType != TopicListModel.HISTORY_RECOMMEND_SHOP);
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getType();
    }
}
