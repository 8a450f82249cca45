/*
 * Binds one guessed-like product row and reuses the product-with-shop layout and item binding from
 * its parent holder. setData shows the shop name and delegates item display to the parent. It then
 * replaces the item click handling and toggles the ad label. Shop taps route to the shop page.
 * Item taps route to goods detail and then commit an "SS_results_item_item" event using inherited
 * filter and service state.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.model.response.productsearch.Recommend4u;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.HashMap;
import java.util.Map;

public class GuessLikeHolder extends SingleProductWithShopHolder {

    public GuessLikeHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(parent, mLayoutInflater);
    }

    public void setData(final Recommend4u bean) {
        // The click handlers dereference item and shopInfo, so a row missing either is hidden and
        // its earlier click handlers and shop text are cleared.
        if (bean == null || bean.item == null || bean.shopInfo == null) {
            tv_shop_detail.setText("");
            tv_shop_detail.setOnClickListener(null);
            itemContentLl.setOnClickListener(null);
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        // The shop listener is set before setItemsData, and the item listener is set in
        // setItemsData's override after its call to super.
        setShopClick(bean);
        setItemsData(bean.item, "", bean.item.getSpoor());
        setTags(bean.item.getTagList());
        // The ad label follows the item's isAdShow flag on every bind, so a recycled row never
        // keeps a stale label.
        if (bean.item.isAdShow()) {
            adTextView.setVisibility(View.VISIBLE);
        } else {
            adTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs bean.item and bean.shopInfo non-null, which setData checks before calling here.
     */
    protected void setShopClick(final Recommend4u bean) {
        tv_shop_detail.setText(bean.shopInfo.shopName);
        tv_shop_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The shop id is always sent; spoor, keyword and adsk are added only when present,
                // and the item id is sent with them.
                params.put("shop_id", bean.shopInfo.shopId);
                if (!TextUtils.isEmpty(bean.item.getSpoor())) {
                    params.put("spoor", bean.item.getSpoor());
                }
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
                if (!TextUtils.isEmpty(bean.item.getAdsk())) {
                    params.put("adsk", bean.item.getAdsk());
                }
                params.put("itemId",bean.item.getItemId());
                WDBRoute.shopDetail(itemView.getContext(), params);
            }
        });
    }

    @Override
    protected void setItemsData(final SearchItemDO bean, final String userActionDesc, final String shopSpoor) {
        super.setItemsData(bean, userActionDesc, bean.getSpoor());
        // Set after super returns, so it replaces any item click listener the parent installed.
        itemContentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", bean.getItemId());
                params.put("itemId", bean.getItemId());
                params.put("shopId", bean.getShopId());
                params.put("adData", bean.getAdData());
                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    params.put("adsk", bean.getAdsk());
                }
                if (!TextUtils.isEmpty(bean.getSpoor())) {
                    params.put("spoor", bean.getSpoor());
                }
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.goodsDetail(itemView.getContext(), params);

                Map<String, String> properties = new HashMap<>();
                //公共数据点
                putBaseData(properties);

                properties.put("itemId", bean.getItemId());
                properties.put("shopId", bean.getShopId());
                if (!TextUtils.isEmpty(userActionDesc)) {
                    properties.put("tag", userActionDesc);
                }
                // type is "1" when the item has a nonzero high point value (a points item), else
                // "0".
                if (bean.getHighPoint() != 0) {
                    properties.put("type", "1");
                } else {
                    properties.put("type", "0");
                }
                properties.put("test", "1");
                // isPoint reflects whether any value-added service filter is selected, not whether
                // this item uses points.
                properties.put("isPoint",mSelectedIncreServices.size() > 0 ? "1" : "0");
                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    properties.put("adsk", bean.getAdsk());
                }
                if (!TextUtils.isEmpty(shopSpoor)) {
                    properties.put("spoor", shopSpoor);
                }
                if (mFilterInfo != null) {
                    properties.put("keyWord", mFilterInfo.keyword);
                    properties.put("footprintId",mFilterInfo.footprintId);
                }
                properties.put("recallType", "1");
                // The reported position is one lower than getItemPositionForUT; a holder at 5
                // reports 4.
                properties.put("positionIndex", getItemPositionForUT()-1+"");
                WDUT.commitClickEvent("SS_results_item_item", properties);
            }
        });
    }
}
