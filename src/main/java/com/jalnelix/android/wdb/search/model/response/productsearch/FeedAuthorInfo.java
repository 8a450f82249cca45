/*
 * Author profile whose fastjson @JSONField names map the JSON keys authorId, authorLogo and
 * authorName to id, headUrl and name.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FeedAuthorInfo implements Serializable {

    @JSONField(name = "authorId")
    public String id;
    @JSONField(name = "authorLogo")
    public String headUrl;
    @JSONField(name = "authorName")
    public String name;
    public long fansCount;
    public long totalFeedCount;

}
