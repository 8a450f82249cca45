/*
 * Serializable banner holding an image URL and its jump URL.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    public String imgUrl;
    public String jumpUrl;
}
