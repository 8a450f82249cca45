/*
 * Extra keys for the search keyword and type, and history-type codes: 0 for all history, 1 and 2
 * for the two filtered histories.
 */
package com.jalnelix.android.wdb.search.util;

public class SearchConstants {
    public static final String SEARCH_KEY = "searchKey";
    public static final String SEARCH_TYPE = "searchType";
    public static final int ALL_HISTORY_TYPE = 0;      //所有搜索历史
    public static final int CREDIT_HISTORY_TYPE = 1;    //货源搜索历史
    public static final int SHOP_HISTORY_TYPE = 2;     //批作搜索历史
}
