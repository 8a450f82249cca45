/*
 * Serializable wrapper pairing an adsk string with a list of SearchItemDO entries.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class VpointItem implements Serializable{
    public String adsk;
    public List<SearchItemDO> items;
}
