package com.jalnelix.android.wdb.search.network.service.api;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.wdb.business.common.network.callback.BaseVapCallback;
import com.jalnelix.android.wdb.search.model.request.SimilarShopRequest;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;

/**
 * VAP service of the similar-shop page, called through VapCore.
 */
public interface SimilarShopService {

    // 相似店铺
    @ThorApi(name = "search.similarShop", scope = "faith", version = "1.0")
    void getSimilarShops(SimilarShopRequest request, BaseVapCallback<RespSearchItemResult> callback);
}
