/*
 * Serializable record for one ad product entry: item id, main picture, spoor and adsk strings,
 * jump URL, qualifier and feature tags.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class SearchStarAdGoodBean implements Serializable {
    public String itemId;
    public String mainPic;
    public String spoor;
    public String adsk;
    public String jumpUrl;
    public String qualifier;
    public List<FeatureTag> tagList;
}
