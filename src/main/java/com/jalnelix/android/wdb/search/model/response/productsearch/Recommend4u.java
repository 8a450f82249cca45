package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.jalnelix.android.wdb.search.model.response.saying.ShopInfo;

import java.io.Serializable;

/**
 * 猜你喜欢: a guess-like row (view type GUESS_LIKE_TYPE) with one item and its shop.
 */
public class Recommend4u extends SearchItem implements Serializable {
    public SearchItemDO item;
    /**
     * Hides SearchItem.shopInfo: this row carries the short shop info.
     */
    public ShopInfo shopInfo;
}
