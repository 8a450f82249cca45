/*
 * Serializable response holding a list of entries, each pairing a keyword with the SearchItemDO
 * items found for it.
 */
package com.jalnelix.android.wdb.search.model.response.process;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.io.Serializable;
import java.util.List;

public class ProcessItemsResult implements Serializable {

    public List<ProcessItemItem> processItemList;

    public static class ProcessItemItem implements Serializable {
        public String keyword;
        public List<SearchItemDO> itemList;
    }

}
