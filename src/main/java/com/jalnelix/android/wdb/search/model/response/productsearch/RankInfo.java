/*
 * Serializable rank card with a name, sold count and description, jump URL, material id and key,
 * and its list of items.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class RankInfo implements Serializable {
    public String jumpUrl;
    public String name;
    public long sold;
    public String soldDesc;
    public long materialId;
    public String materialKey;
    public List<SearchItemDO> items;
}
