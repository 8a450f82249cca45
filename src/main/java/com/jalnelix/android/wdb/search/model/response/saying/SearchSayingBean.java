/*
 * Response body holding the list of shop search views for sayings.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import java.util.List;

public class SearchSayingBean {
    public List<SearchShopInfo> searchViews;
}
