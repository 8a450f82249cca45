/*
 * Holds one page of a feed search response: a list of feed entries, a list of topic items, theme
 * decoration data for the result page, and optional star and star-topic-activity cards.
 * FaithService returns it from both searchAllUser and searchExperience.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.StarTopicActivityCard;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.StarInfoDo;

import java.io.Serializable;
import java.util.List;

/**
 * 点赞feed返回结果类
 * <p/>
 */
public class CommonFeedResult implements Serializable {
    /**
     * Entries come typed as CommonFeedModel, while topicViews below holds SearchItem entries, so
     * the two lists are read separately.
     */
    public List<CommonFeedModel> viewContainer;
    public List<SearchItem> topicViews;
    public RespSearchItemResult.ThemeData topicBackGroundView;//搜索达人主题装修信息

    public StarInfoDo starView;
    public StarTopicActivityCard starTopicActivityView;
}
