/*
 * Serializable suggestion request: a keyword plus two query flags that default to false.
 */
package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

public class ReqSuggestionsParam implements Serializable {
    public String keyword;
    public boolean queryFamiliarCount = false;
    public boolean queryRankInfo = false;
}
