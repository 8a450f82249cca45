/*
 * Plain serializable data holder that pairs a tag name with a list of RecommendItemModel items.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class CpcCard implements Serializable {

    public String tagName;
    public List<RecommendItemModel> items;
}
