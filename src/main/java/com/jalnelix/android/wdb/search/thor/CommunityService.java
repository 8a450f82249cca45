package com.jalnelix.android.wdb.search.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.wdb.search.model.request.community.PraiseRequest;
import com.jalnelix.android.wdb.search.model.response.community.PraiseResponse;

/**
 * 好物圈文章服务接口协议
 */
public interface CommunityService {

    // 给好物圈文章点赞，传递扩展字段的id。
    @ThorApi(name = "buyerExperience.praise", scope = "community", version = "1.0")
    void buyerExperiencePraise(PraiseRequest request, ThorLifecycleCallback<PraiseResponse> callback);

    // 取消给好物圈文章点赞，传递扩展字段的id.
    @ThorApi(name = "buyerExperience.cancelPraise", scope = "community", version = "1.0")
    void buyerExperienceCancelPraise(PraiseRequest request, ThorLifecycleCallback<PraiseResponse> callback);
}
