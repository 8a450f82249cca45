/*
 * Feed entry whose fastjson @JSONField maps the JSON key feed onto content, alongside the author
 * and buyer tips.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.alibaba.fastjson.annotation.JSONField;

public class RecFeedModel extends BaseFeedBean {
    public FeedAuthorInfo authorInfo;
    @JSONField(name = "feed")
    public FeedContentBean content;
    public BuyerTipsBean buyerExper;
}
