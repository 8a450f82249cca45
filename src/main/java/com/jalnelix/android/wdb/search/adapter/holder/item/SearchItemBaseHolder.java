/*
 * Base class for search result holders. It keeps the current filter state and builds the
 * click-event properties shared by shop, single-item and related-goods cards. setBaseData must be
 * called before putBaseData or goToRelatedGoods, because both read mFilterInfo without a null
 * check. putBaseData fills the common fields, and callers add card-specific fields after it,
 * overwriting any key they repeat.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.WDBTextUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import unnamed.BaseSearchHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class SearchItemBaseHolder extends BaseSearchHolder {

    protected SearchFilterInfo mFilterInfo;
    /**
     * These start as empty lists so size checks work before setBaseData runs; setBaseData replaces
     * them with the caller's lists.
     */
    protected ArrayList<String> mSelectedHeadTips = new ArrayList<>();
    protected ArrayList<KeyValue> mSelectedIncreServices = new ArrayList<>();

    public SearchItemBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Opens the shop's related-goods page, adding adsk to the bundle only when it is non-empty. It
     * then sends SS_results_item_related with cardType 1 and test 0.
     */
    protected void goToRelatedGoods(Context context, SearchCitywideDO bean, String tag) {
        String shopId = bean.getShopId();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("keyword", mFilterInfo.keyword);
        if (!TextUtils.isEmpty(bean.getAdsk())) {
            bundle.putString("adsk", bean.getAdsk());
        }
        WDBRoute.shopRelateGoods(context, bundle);

        Map<String, String> properties = new HashMap<>();
        putBaseData(properties);
        // Reports the id of the first item only; the cast expects getItems to hold SearchItemDO
        // elements.
        if (bean.getItems() != null && !bean.getItems().isEmpty()) {
            properties.put("itemId", ((SearchItemDO) bean.getItems().get(0)).getItemId());
        }
        properties.put("shopId", bean.getShopId());
        properties.put("tag", bean.getUserActionDesc());
        properties.put("test", "0");
        // isPoint is 1 when any increment service is selected, otherwise 0.
        properties.put("isPoint", mSelectedIncreServices.size() > 0 ? "1" : "0");
        properties.put("bucketTag", tag);
        properties.put("cardType", "1");
        properties.put("positionIndex", getItemPositionForUT() + "");
        if (!TextUtils.isEmpty(bean.getAdsk())) {
            properties.put("adsk", bean.getAdsk());
        }
        WDUT.commitClickEvent("SS_results_item_related", properties);
    }

    //统一UT埋点，商家，单个商品，店内相关商品
    protected void putBaseData(Map<String, String> properties) {
        // sort and keyWord are always written. Brand, area, label, price, point and service are
        // written only when set, so an unset filter leaves no key. Only the first selected brand
        // is sent.
        properties.put("sort", mFilterInfo.getUtSortName());
        if (mFilterInfo.brands.size() > 0) {
            properties.put("brandName", mFilterInfo.brands.get(0));
        }
        if (!TextUtils.isEmpty(mFilterInfo.getUtArea())) {
            properties.put("areaName", mFilterInfo.getUtArea());
        }
        if (mSelectedHeadTips.size() > 0) {
            // The selected head tips are joined by WDBTextUtil with _ as the separator.
            properties.put("labelName", WDBTextUtil.getLinkStringWithChar(mSelectedHeadTips, "_"));
        }
        properties.put("keyWord", mFilterInfo.keyword);
        if (!TextUtils.isEmpty(mFilterInfo.chosePrices)) {
            properties.put("price", mFilterInfo.chosePrices);
        }
        if (!TextUtils.isEmpty(mFilterInfo.chosePoints)) {
            properties.put("point", mFilterInfo.chosePoints);
        }
        if (mFilterInfo.wdServices != null && !mFilterInfo.wdServices.isEmpty()) {
            properties.put("service", mFilterInfo.getUtWdService());
        }
        properties.put("positionIndex", getItemPositionForUT() + "");
    }

    /**
     * Stores the references as given, so later changes the caller makes to these lists or to the
     * filter object show up in events sent afterwards.
     */
    public void setBaseData(ArrayList<String> mSelectedHeadTips, ArrayList<KeyValue> mSelectedIncreServices, SearchFilterInfo filterInfo) {
        this.mSelectedHeadTips = mSelectedHeadTips;
        this.mSelectedIncreServices = mSelectedIncreServices;
        this.mFilterInfo = filterInfo;
    }

    public int getItemPositionForUT() {
        // Any negative adapter position is reported as 0, so positionIndex is never negative.
        int position = getAdapterPosition();
        if (position < 0) {
            position = 0;
        }
        return position;
    }
}
