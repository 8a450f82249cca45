/*
 * Wraps two shop-collection calls on SearchService behind an eagerly created singleton.
 * collectShop sends the move request and, on success, shows a toast or opens the group-selection
 * page, then forwards the status and response to the caller's callback. cancelSyveVan builds its
 * own request from a shop id and only forwards the results. Failures are passed on without any
 * toast, and both methods accept a null callback.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateCGShopRequest;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;
import com.jalnelix.android.wdb.search.thor.SearchService;

/**
 * 店铺收藏控制中心
 *
 * @deprecated 已废弃
 */
@Deprecated
public class SyveVanControlCenter {

    /**
     * Created at class load; the private constructor makes getInstance the only way to reach it.
     */
    private static final SyveVanControlCenter controlCenter = new SyveVanControlCenter();

    private SyveVanControlCenter() {
    }

    public static SyveVanControlCenter getInstance() {
        return controlCenter;
    }

    /**
     * 收藏/移动 店铺
     */
    public void collectShop(final UpdateShopToClassifyRequest request,
            final ThorCallback<MoveClassifyResponse> callback) {
        final SearchService service = ThorManager.getInstance().getService(SearchService.class);
        service.moveShopClassify(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable MoveClassifyResponse collectShopRecordBean) {
                // hasCollect is checked before success, so an already-collected shop shows the
                // "already collected" toast and never opens the group page; a null response takes
                // the failure toast.
                if (collectShopRecordBean != null && collectShopRecordBean.hasCollect) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "已收藏该店铺~");
                } else {
                    if (collectShopRecordBean != null && collectShopRecordBean.success) {
                        show(Globals.getApplication(), request.shopId, "0");
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), "收藏失败");
                    }
                }
                // The caller's callback runs after the toast or navigation, whichever branch was
                // taken.
                if (callback != null) {
                    callback.onSuccess(status, collectShopRecordBean);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Builds the query by hand: shopId "88" gives "shopId=88&originalClassifyId=0", while an empty
     * shopId leaves a query that starts with "&".
     */
    private void show(Context appContext, String shopId, String originalClassifyId) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(shopId)) {
            builder.append("shopId=" + shopId);
        }
        if (!TextUtils.isEmpty(originalClassifyId)) {
            builder.append("&originalClassifyId=" + originalClassifyId);
        }
        Nav.from(appContext)
                .toUri("http://wdb/follow_group_select?" + builder.toString());
    }

    /**
     * 取消店铺收藏
     */
    public void cancelSyveVan(String shopId, final ThorCallback<SimpleResponse> callback) {
        UpdateCGShopRequest updateCGShopRequest = new UpdateCGShopRequest();
        updateCGShopRequest.shopId = shopId;
        // The caller supplies only the shop id; type is fixed to "1" for every cancel request.
        updateCGShopRequest.type = "1";

        final SearchService service = ThorManager.getInstance().getService(SearchService.class);
        service.updateCollectGroupShop(updateCGShopRequest, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable SimpleResponse simpleResponse) {
                if (callback != null) {
                    callback.onSuccess(status, simpleResponse);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

}
