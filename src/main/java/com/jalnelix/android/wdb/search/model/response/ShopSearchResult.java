/*
 * Serializable shop search response holding an optional banner, the list of shop entries, a brand
 * protection item and a list of correction words.
 */
package com.jalnelix.android.wdb.search.model.response;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.shop.BannerView;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;

import java.io.Serializable;
import java.util.List;

public class ShopSearchResult implements Serializable {

    public BannerView bannerView;
    public List<SearchShopBean> viewContainer;
    public SearchItem brandProtectionView;
    public List<String> correctionWords;//搜索好的建议词
}
