/*
 * Serializable holder pairing a long count with a list of entries, each carrying only a main
 * picture string.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class FamiliarWatchtingItem implements Serializable {
    public long count;
    public List<Item> items;

    public static class Item implements Serializable {
        public String itemMainPic;
    }
}
