package com.jalnelix.android.wdb.search.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.search.model.request.ReqSuggestionsParam;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateCGShopRequest;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestionsResult;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;

import java.util.HashMap;

/**
 * Both suggestion calls share ReqSuggestionsParam and SearchSuggestionsResult. joinCircle takes a
 * concrete HashMap rather than Map, so callers must pass that type, and its keys are not checked
 * here. The two collect-group calls use scope ares, the same scope as FaithService.collectUser.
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
}
