/*
 * One shop search entry, either a single shop or a group of shops, told apart by viewType; it can
 * also carry correction words, a video and hot items.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.io.Serializable;
import java.util.List;

public class SearchShopBean implements Serializable {

    /**
     * Constants to compare against viewType; nothing in this class forces viewType to hold one of
     * them.
     */
    public static final int SHOP_VIEW = 119;
    public static final int SHOP_GROUP_VIEW = 120;

    public int viewType;
    public String title;

    public Shop shopInfo;
    public List<ShopGroup> shopGroups;
    public List<String> correctionWords;

    public VideoInfo videoInfo;
    public List<SearchItemDO> hotItems;

}
