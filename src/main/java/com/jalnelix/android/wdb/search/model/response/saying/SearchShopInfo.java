/*
 * Shop search entry holding shop details, its items and saying info, created with viewType 24.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;

import java.util.List;

public class SearchShopInfo extends SearchItem {
    public FamiliarInfo familiarInfo;
    public List<Item> items;
    public ShopInfo shopInfo;

    public SearchShopInfo() {
        super();
        this.viewType = 24;
    }

    @Override
    public SearchShopInfo clone() throws CloneNotSupportedException {
        // The constructor sets viewType 24, and the three assignments below share references, so
        // list edits show in both objects.
        SearchShopInfo searchShop = new SearchShopInfo();
        searchShop.familiarInfo = this.familiarInfo;
        searchShop.items = this.items;
        searchShop.shopInfo = this.shopInfo;
        return searchShop;
    }
}
