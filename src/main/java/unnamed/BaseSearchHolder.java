/*
 * Shared base for search-result card view holders: it keeps the selected head tips, selected
 * service filters and filter info that setBaseData hands in, and offers helpers the subclasses
 * call while binding. Click helpers route to a page and then commit a tracking event. putBaseData
 * fills the common position, card type and joined filter options into any event map those helpers
 * or subclasses build. setBaseData should run before clicks are handled, since several helpers
 * read mFilterInfo directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSearchHolder extends BaseViewHolder {

    protected ArrayList<String> mSelectedHeadTips = new ArrayList<>();
    protected ArrayList<KeyValue> mSelectedIncreServices = new ArrayList<>();
    protected SearchFilterInfo mFilterInfo;

    public BaseSearchHolder(View itemView) {
        super(itemView);
    }

    /**
     * No-op by default; each subclass overrides or adds the bind shape it uses.
     */
    public void bindData(BaseFeedBean data) {
    }

    public void bind(SearchItem searchItem) {
    }

    protected void trackItem(SearchItemDO item, String keyWord) {
    }

    protected void setBackground() {
        if (itemView.getBackground() != null) {
            // mutate() gives this view its own drawable state, so setting alpha to 100 of 255 does
            // not also fade other views that share the same drawable resource.
            itemView.getBackground().mutate().setAlpha(100);
        }
    }

    /**
     * Opens the shop's related-goods page, then commits the SS_results_item_related click. The
     * route keyword is read from mFilterInfo, so setBaseData must have supplied a non-null filter
     * info first. The first related item's id is tracked only when the list is non-empty, and adsk
     * is sent only when set.
     */
    protected void goToRelatedGoods(Context context, Shop shop, List<SearchItemDO> relatedItems, String keyword) {
        String shopId = shop.shopId;
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("keyword", mFilterInfo.keyword);
        if (!TextUtils.isEmpty(shop.adsk)) {
            bundle.putString("adsk", shop.adsk);
        }
        WDBRoute.shopRelateGoods(context, bundle);
        Map<String, String> data = new HashMap<>();
        putBaseData(data);
        if (relatedItems != null && !relatedItems.isEmpty()) {
            data.put("itemId", relatedItems.get(0).itemId);
        }
        data.put("shopId", shopId);
        if (!TextUtils.isEmpty(shop.adsk)) {
            data.put("adsk", shop.adsk);
        }
        WDUT.commitClickEvent("SS_results_item_related", data);
    }

    protected void putBaseData(Map<String, String> data) {
        data.put("positionIndex", "" + getItemPositionForUT());
        data.put("cardType", "" + getItemViewType());
        StringBuilder filerOptions = new StringBuilder();
        // The loop condition re-checks mFilterInfo and its list on each pass, so a null for either
        // yields an empty string. Options are joined with &: ["a","b","c"] becomes "a&b&c",
        // because the separator is added only once something has been written.
        for (int i = 0; mFilterInfo != null && mFilterInfo.filterOptions != null && i < mFilterInfo.filterOptions.size(); i++) {
            if (!TextUtils.isEmpty(filerOptions.toString())) {
                filerOptions.append("&");
            }
            filerOptions.append(mFilterInfo.filterOptions.get(i));
        }
        data.put("filterOptions", filerOptions.toString());
    }

    public void setBaseData(ArrayList<String> mSelectedHeadTips, ArrayList<KeyValue> mSelectedIncreServices, SearchFilterInfo mFilterInfo) {
        this.mSelectedHeadTips = mSelectedHeadTips;
        this.mSelectedIncreServices = mSelectedIncreServices;
        this.mFilterInfo = mFilterInfo;
    }

    /**
     * A negative adapter position, such as -1 for a holder not bound to a position, is reported as
     * 0 so tracking never gets a negative index.
     */
    public int getItemPositionForUT() {
        int adPos = getAdapterPosition();
        return adPos >= 0 ? adPos : 0;
    }

    protected void setShadow(View view, final int dip, final float alpha) {
        // View outlines only exist from API 21, so on older versions this does nothing. The radius
        // is converted from dip once, while width and height are read each time the outline is
        // queried, so the outline follows later size changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int radius = AppUtil.DensityUtil.dip2px(itemView.getContext(), dip);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    outline.setAlpha(alpha);
                }
            });
        }
    }

    /**
     * Scans the filter's selected services for one whose value equals the fixed label and returns
     * false when the list is empty. mFilterInfo itself must already be set.
     */
    public boolean containCredit() {
        if (!CollectionUtil.isEmpty(mFilterInfo.keyValueIncreServices)) {
            for (KeyValue value : mFilterInfo.keyValueIncreServices) {
                if ("积分抵扣".equals(value.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
