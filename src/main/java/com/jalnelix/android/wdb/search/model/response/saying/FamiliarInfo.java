/*
 * Groups one Saying with two long counters and a list of SayingAuthor authors.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.SayingAuthor;

import java.util.List;

public class FamiliarInfo {
    public Saying saying;
    public long totalNum;
    public long orderNum;
    public List<SayingAuthor> authorInfo;
}
