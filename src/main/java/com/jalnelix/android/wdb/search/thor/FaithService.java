/*
 * Declares the remote calls the search screens make through the Thor protocol: feed, author,
 * content, circle, item, shop and topic searches, keyword redirect lists, search process data, and
 * following or unfollowing a user. Each method is a bodiless declaration whose @ThorApi annotation
 * names the remote API, its scope and version, and each result goes to a ThorCallback typed with
 * its response class. Most search calls take a free-form parameter map, while the process and
 * collect calls take typed request objects.
 */
package com.jalnelix.android.wdb.search.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.search.model.KeyWordRedirectList;
import com.jalnelix.android.wdb.search.model.request.ProcessRequest;
import com.jalnelix.android.wdb.search.model.response.ShopSearchResult;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.circle.CircleRes;
import com.jalnelix.android.wdb.search.model.response.process.ProcessItemsResult;
import com.jalnelix.android.wdb.search.model.response.process.ProcessResult;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.saying.CommonFeedResult;
import com.jalnelix.android.wdb.search.model.response.saying.RecFeedResult;
import com.jalnelix.android.wdb.search.model.response.saying.TopicRes;
import com.jalnelix.android.wdb.search.model.response.user.UserRes;
import com.jalnelix.android.wdb.search.request.CollectUserRequest;

import java.util.Map;

/**
 * Several methods reach the same API with different settings. search.author is declared at
 * versions 1.0 and 3.0 with different result types. search.keyword.redirect is declared twice, the
 * second differing only in setting callbackOnUI to false. search.item version 2.6 is declared both
 * here and in SearchService.
 */
public interface FaithService {

    // 获取热门、推荐好物圈文章列表
    @ThorApi(name = "feed.hotRecommendFeeds", scope = "feedserver", version = "1.0")
    void recPraiseContent(Map<String, Object> params, ThorCallback<RecFeedResult> callback);

    // 搜索关键词达人信息流
    @ThorApi(name = "search.author", scope = "faith", version = "1.0")
    void searchAllUser(Map<String, Object> params, ThorCallback<CommonFeedResult> callback);

    // 3.0接口
    @ThorApi(name = "search.author", scope = "faith", version = "3.0")
    void searchAllUser3(Map<String, Object> params, ThorCallback<UserRes> callback);

    // 搜索关键词内容信息流
    @ThorApi(name = "search.content", scope = "faith", version = "1.0")
    void searchExperience(Map<String, Object> params, ThorCallback<CommonFeedResult> callback);

    //搜索圈子
    @ThorApi(name = "search.circle", scope = "faith", version = "1.0")
    void getCircleList(Map<String, Object> params, ThorCallback<CircleRes> callback);

    // 获取引导词数据（用逗号分隔关键词）
    @ThorApi(name = "search.keyword.redirect", scope = "faith", version = "1.0")
    void getKeyWordRedirectList(ThorCallback<KeyWordRedirectList> callback);

    // 获取引导词数据（用逗号分隔关键词）
    @ThorApi(name = "search.keyword.redirect", scope = "faith", version = "1.0", callbackOnUI = false)
    void getKeyWordRedirectListCallbackNotOnUI(ThorCallback<KeyWordRedirectList> callback);

    // 搜索鸡汤代表商品
    @ThorApi(name = "search.item", scope = "faith", version = "2.6")
    void searchItem(Map<String, Object> params, ThorCallback<RespSearchItemResult> callback);

    // 圈子页获取热搜排行榜
    @ThorApi(name = "search.taggedItem", scope = "faith", version = "2.6")
    void taggedItem(Map<String, Object> params, ThorCallback<RespSearchItemResult> callback);

    // 搜索关键词店铺信息流
    @ThorApi(name = "search.shop", scope = "faith", version = "2.0")
    void searchShop(Map<String, Object> params, ThorCallback<ShopSearchResult> callback);

    /**
     * Map-based overload returning TopicRes; it shares its name with the ProcessRequest overload
     * below, so the argument type decides which API is called.
     */
    @ThorApi(name = "search.topic", scope = "faith", version = "1.0")
    void getTopicList(Map<String, Object> params, ThorCallback<TopicRes> callback);

    /**
     * Takes a typed ProcessRequest, as do the two process calls that follow.
     */
    @ThorApi(name = "search.process", scope = "faith", version = "1.0")
    void getSearchProcess(ProcessRequest request, ThorCallback<ProcessResult> callback);

    /**
     *  过程页 Banner + 商品 Item 聚合优化
     */
    @ThorApi(name = "search.getProcessItems", scope = "faith", version = "1.0")
    void getSearchProcessItems(ProcessRequest request, ThorCallback<ProcessItemsResult> callback);

    /**
     *  过程页 Topic List
     */
    @ThorApi(name = "search.getProcessTopics", scope = "faith", version = "1.0")
    void getTopicList(ProcessRequest request, ThorCallback<TopicListModel> callback);

    /**
     * Both collect calls go to the ares scope, share CollectUserRequest and return only a
     * SimpleResponse.
     */
    @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
    void collectUser(CollectUserRequest request, ThorCallback<SimpleResponse> callback);

    /**
     * The counterpart to collectUser, sending the same followedUser value.
     */
    @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
    void cancelCollectUser(CollectUserRequest request, ThorCallback<SimpleResponse> callback);



}
