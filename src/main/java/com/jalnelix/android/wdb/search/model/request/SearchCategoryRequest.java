package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

/**
 * Request of search.category; type names the search scope, e.g. "item".
 */
public class SearchCategoryRequest implements Serializable {
    public String type;

    public void setType(String type) {
        this.type = type;
    }
}
