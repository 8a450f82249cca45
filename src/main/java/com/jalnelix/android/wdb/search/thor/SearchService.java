/*
 * Declares Thor calls used by search and collection screens: item or shop suggestion words,
 * joining a circle, moving or removing collected shops in groups, item search, category and hot
 * word lookup, related items in a shop, and collection search. Each is a bodiless @ThorApi
 * declaration naming the API, scope and version, with results sent to a typed ThorCallback.
 * Request shapes differ: joinCircle takes a raw HashMap, searchItems a Map, and the rest typed
 * request classes.
 */
package com.jalnelix.android.wdb.search.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.search.model.request.CollectSearchRequest;
import com.jalnelix.android.wdb.search.model.request.ReqSuggestionsParam;
import com.jalnelix.android.wdb.search.model.request.SearchCategoryRequest;
import com.jalnelix.android.wdb.search.model.request.ShopRelateRequest;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateCGShopRequest;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SearchProcessItemResult;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestionsResult;
import com.jalnelix.android.wdb.search.model.response.ShopRelateResponse;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;
import com.jalnelix.android.wdb.search.model.response.collect.SingleCollectModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;

import java.util.HashMap;
import java.util.Map;

/**
 * searchItems targets the same search.item version 2.6 as FaithService.searchItem, with the same
 * result type. Both suggestion calls share ReqSuggestionsParam and SearchSuggestionsResult and
 * differ only in API name. Scopes are mixed: six calls go to faith, joinCircle to circle, and the
 * two shop-group calls to ares.
 */
public interface SearchService {

    //搜索联想词
    //仅限商品搜索联想词
    @ThorApi(name = "search.item.predict", scope = "faith", version = "1.0")
    void searchSuggestions(ReqSuggestionsParam param, ThorCallback<SearchSuggestionsResult> callback);

    // 搜索联想词
    // 用于店铺和商品
    @ThorApi(name = "search.shop.predict", scope = "faith", version = "1.0")
    void searchShopSuggestions(ReqSuggestionsParam param, ThorCallback<SearchSuggestionsResult> callback);

    //加入圈子
    @ThorApi(name = "circle.joinCircle", scope = "circle", version = "1.0")
    void joinCircle(HashMap<String,Object> param, ThorCallback<SimpleResponse> callback);


    // 移动店铺分类
    @ThorApi(name = "join.collectGroup", scope = "ares", version = "1.0")
    void moveShopClassify(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);

    // 更新店铺分组(删除店铺分组)
    @ThorApi(name = "my.deleteCollectShop", scope = "ares", version = "1.0")
    void updateCollectGroupShop(UpdateCGShopRequest request, ThorCallback<SimpleResponse> callback);

    // 搜索商品（店铺分类页）
    @ThorApi(name = "search.item", scope = "faith", version = "2.6")
    void searchItems(Map<String, Object> params, ThorCallback<RespSearchItemResult> callback);

    // 搜索类目、推荐词和热搜词
    @ThorApi(name = "search.category", scope = "faith", version = "1.0")
    void getSearchCategory(SearchCategoryRequest request, ThorCallback<SearchProcessItemResult> callback);

    // 店内相关商品
    @ThorApi(name = "search.shopRelate", scope = "faith", version = "1.0")
    void getShopRelate(ShopRelateRequest request, ThorCallback<ShopRelateResponse> callback);

    // 搜索收藏夹
    @ThorApi(name = "search.collect", scope = "faith", version = "1.0")
    void searchCollect(CollectSearchRequest request, ThorCallback<SingleCollectModel> callback);
}
