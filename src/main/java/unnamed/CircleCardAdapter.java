/*
 * Adapts a list of CircleRes.Circle entries to a recycler list. Every row is inflated from one
 * card layout into a BackUserApi holder that also receives the source string, and each bind hands
 * the entry to that holder.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.circle.CircleRes;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class CircleCardAdapter extends BaseQuickAdapter<CircleRes.Circle> {
    private String source;
    public CircleCardAdapter(Context context, String source) {
        mContext = context;
        this.source = source;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Each entry's own viewType field is reported as the row type, although
        // onCreateDefViewHolder ignores it and builds the same holder for every type.
        return getData().get(position).viewType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BackUserApi(getItemView(R.layout.wdb_search_circle_card, parent), source);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleRes.Circle item, int position) {
        bindCircle(helper, item, position);
    }
    protected void bindCircle(BaseViewHolder helper, CircleRes.Circle item, int position) {
        // Holders of any other type are left unbound.
        if (helper instanceof BackUserApi) {
            ((BackUserApi)helper).bindCircle(item);
        }
    }

    @Override
    public CircleRes.Circle getItem(int position) {
        return getCircle(position);
    }

    public CircleRes.Circle getCircle(int position) {
        // A null data list or a negative or out-of-range position yields null instead of throwing,
        // and getItem returns the same.
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
