/*
 * Describes one recommended shop card: shop id, logo, name, background picture, detail page URL,
 * fan count, follow state and a tag string. It also carries a list of items, each with an id, a
 * long price and a main picture.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;
import java.util.List;

/**
 * 猜你喜欢的店铺 RecommendShop
 * <p/>
 */
public class RecommendShop implements Serializable {
    public String shopId;
    public String shopLogo;
    public String shopName;
    public String shopBackgroundPic;
    public String shopDetailPageUrl;

    public int fansCount;
    public boolean hasFollowed;

    public List<ItemListBean> itemList;
    public String shopTag;

    public static class ItemListBean implements Serializable {
        public String itemId;
        public long itemPrice;
        public String itemMainPic;
    }
}
