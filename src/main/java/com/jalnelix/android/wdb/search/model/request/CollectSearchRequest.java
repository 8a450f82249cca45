package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

/**
 * Request of search.collect. page and limit are sent as text.
 */
public class CollectSearchRequest implements Serializable {
    public String keyword;
    public String page;
    public String limit;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
