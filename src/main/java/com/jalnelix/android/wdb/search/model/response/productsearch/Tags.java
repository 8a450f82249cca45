package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds navigation tag strings in a public list that has no setter, so callers assign the field
 * directly.
 */
public class Tags implements Serializable {
    public ArrayList<String> navigationTags;

    public ArrayList<String> getNavigationTags() {
        return navigationTags;
    }
}
