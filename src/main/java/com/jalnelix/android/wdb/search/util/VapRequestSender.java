package com.jalnelix.android.wdb.search.util;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.wdb.business.common.network.callback.BaseVapCallback;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateCGShopRequest;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;
import com.qualator.network.vap.core.VapCore;

/**
 * Follows and unfollows shops over VAP, for views that take BaseVapCallback. The calls are the ones
 * SyveVanControlCenter makes over Thor, without its toasts and group picker.
 */
public class VapRequestSender {

    /**
     * The collect-group calls of SearchService, declared for VapCore.
     */
    interface CollectShopApi {
        @ThorApi(name = "join.collectGroup", scope = "ares", version = "1.0")
        void moveShopClassify(UpdateShopToClassifyRequest request, BaseVapCallback<MoveClassifyResponse> callback);

        @ThorApi(name = "my.deleteCollectShop", scope = "ares", version = "1.0")
        void updateCollectGroupShop(UpdateCGShopRequest request, BaseVapCallback<SimpleResponse> callback);
    }

    private static final VapRequestSender instance = new VapRequestSender();

    private VapRequestSender() {
    }

    public static VapRequestSender getInstance() {
        return instance;
    }

    /**
     * Follows the request's shop into its group (groupId "0" by default).
     */
    public void sendRequest(UpdateShopToClassifyRequest request, BaseVapCallback<MoveClassifyResponse> callback) {
        VapCore.getInstance().getService(CollectShopApi.class).moveShopClassify(request, callback);
    }

    /**
     * Removes the shop from the followed shops (type "1", as SyveVanControlCenter.cancelSyveVan).
     */
    public void unfollowShop(String shopId, BaseVapCallback<SimpleResponse> callback) {
        UpdateCGShopRequest request = new UpdateCGShopRequest();
        request.shopId = shopId;
        request.type = "1";
        VapCore.getInstance().getService(CollectShopApi.class).updateCollectGroupShop(request, callback);
    }
}
