package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * 活动标签: an image tag that filters the result by its item and shop activity ids.
 */
public class ActivityTag implements Serializable {
    public String name;
    public String imgUrl;
    public String selectImgUrl;
    public String itemActivityTagId;
    public String shopActivityTagId;

    public String getImgUrl() {
        return imgUrl;
    }
}
