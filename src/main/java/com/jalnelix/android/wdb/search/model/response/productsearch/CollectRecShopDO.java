/*
 * Serializable shop entry with an id, name, image and jump URL, plus an Extend object.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class CollectRecShopDO implements Serializable{
    public String jumpUrl;
    public String shopId;
    public String shopName;
    public String imageUrl;
    public Extend extend;
}
