/*
 * Binds the search history list, where each row's bean names its own view type through getType: 1
 * is a title row, 2 a search-found row and 3 a shop row. onCreateDefViewHolder builds the holder
 * class for that number and makes types 1 and 2 full span. convert hands each row to
 * bindViewHolder, which casts the holder and data only when the data is of the bean class expected
 * for its type.
 */
package unnamed;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.model.response.process.BaseHistoryBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class HistoryAdapter extends BaseQuickAdapter<BaseHistoryBean> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BaseHistoryBean baseHistoryBean, int i) {
        bindViewHolder(baseViewHolder, baseHistoryBean, i);
    }

    protected void bindViewHolder(BaseViewHolder holder,
                                  BaseHistoryBean data, int position) {
        // The number is read from the row's bean, as getDefItemViewType gives it, so each case
        // casts to the holder class that onCreateDefViewHolder creates for that same number.
        int viewType = getDefItemViewType(position);
        switch (viewType) {
            case 1:
                // A bean whose class does not match its type number is not bound, and the holder
                // keeps whatever it showed before.
                if (data instanceof TopicListModel.TitleBean) {
                    TitleHistoryHolder titleHistoryHolder = (TitleHistoryHolder) holder;
                    titleHistoryHolder.bindTitle((TopicListModel.TitleBean) data);
                }
                break;
            case 3:
                if (data instanceof TopicListModel.ShopListBean) {
                    ShopHistoryHolder shopHistoryHolder = (ShopHistoryHolder) holder;
                    shopHistoryHolder.bindShop((TopicListModel.ShopListBean) data);
                }
                break;
            case 2:
                if (data instanceof TopicListModel.SearchFoundBean) {
                    FindHistoryHolder findHistoryHolder = (FindHistoryHolder) holder;
                    findHistoryHolder.bindFound((TopicListModel.SearchFoundBean) data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // For a type other than 1, 2 or 3, holder stays null, and that null goes to setFullSpan
        // and is returned.
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new TitleHistoryHolder(parent, mLayoutInflater);
                break;
            case 3:
                holder = new ShopHistoryHolder(parent, mLayoutInflater);
                break;
            case 2:
                holder = new FindHistoryHolder(parent, mLayoutInflater);
                break;
        }
        setFullSpan(holder, isFullSpanType(viewType));
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return ((BaseHistoryBean)mData.get(position)).getType();
    }


    /**
     * Types 1 and 2 take the full row width; type 3 and any other type get false here.
     */
    public static boolean isFullSpanType(int type) {
        switch (type) {
            case 2:
            case 1:
                return true;
        }
        return false;
    }
}
