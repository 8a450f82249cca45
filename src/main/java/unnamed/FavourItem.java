/*
 * Adapter for a list of user cards. Every row has view type 1 and is a UserCardHolder built with
 * this adapter as its collect listener and with the favourTime string given to the constructor.
 * getItem returns null when the position is out of range, and item ids are just positions.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.user.UserRes;
import com.jalnelix.android.wdb.search.view.RecUserView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class FavourItem extends BaseQuickAdapter<UserRes.User> implements RecUserView.SyveVanListener {

    @Override
    protected void convert(BaseViewHolder helper, UserRes.User item, int position) {
        bindUserHolder(helper, item, position);
    }

    @Override
    public UserRes.User getItem(int position) {
        return getUser(position);
    }

    public UserRes.User getUser(int position) {
        // A null data list, or a position outside 0..size-1, gives null instead of throwing.
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        } else {
            return mData.get(position);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new UserCardHolder(this.getItemView(R.layout.wdb_search_user_card, parent), this,favourTime);
    }

    protected void bindUserHolder(BaseViewHolder holder, UserRes.User user, int position) {
        // The instanceof check means that a holder of any other class is left unbound.
        if (holder instanceof UserCardHolder) {
            ((UserCardHolder) holder).bindUser(user);
        }
    }

    private String favourTime;

    public FavourItem(Context pContext,String favourTime) {
        mContext = pContext;
        this.favourTime = favourTime;
    }

    @Override
    public void onShopCollected(int position, boolean collected) {
        // -1 is ignored, and an exception from a bad position is swallowed, so the flag is only
        // set on a valid item.
        if (position == -1) {
            return;
        }
        try {
            mData.get(position).isCollected = collected;
        } catch (Exception e) {

        }
    }

    @Override
    public long getItemId(int position) {
        // The id follows the row's position rather than the user, so after an insert or removal
        // the same user gets a different id.
        return position;
    }
}
