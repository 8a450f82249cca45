/*
 * Singleton that sends shop collection requests through the search service. moveShopToClassify
 * shows a toast from the server reply: already collected, failed, or, on success, opens the
 * follow-group selection page for the shop with a fixed original classify id of "0". After that it
 * passes the reply to the caller's listener. collectShop sends a collect request of type "1" and
 * only forwards the reply or failure to an optional listener. Both return at once, and results
 * come later through callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

@Deprecated
public class ShopCollector {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final ShopCollector instance = new ShopCollector();

    private ShopCollector() {

    }

    public static ShopCollector getInstance() {
        return instance;
    }

    public void moveShopToClassify(@NonNull UpdateShopToClassifyRequest request, final ThorCallback<MoveClassifyResponse> listener) {
        SearchService service = ThorManager.getInstance().getService(SearchService.class);
        service.moveShopClassify(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse response) {
                handleResponse(status, response);
            }

            private void handleResponse(ThorStatus status, MoveClassifyResponse response) {
                // hasCollect is checked before success, so a reply with both set only shows the
                // already-collected toast and does not open the selection page.
                if (response != null && response.hasCollect) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "已收藏该店铺~");
                } else if (response != null && response.success) {
                    String classifyId = "0";

                    openFollowGroupSelect(Globals.getApplication(), request.shopId, classifyId);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "收藏失败");
                }
                // The listener gets onSuccess for all three branches, including a null reply and
                // the failure toast case, so callers must check the reply themselves.
                if (listener != null) {
                    listener.onSuccess(status, response);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A transport failure shows no toast here and is only forwarded to the listener
                // when there is one.
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    private void openFollowGroupSelect(Context context, String shopId, String classifyId) {
        StringBuilder builder = new StringBuilder();
        // With shopId "s1" and classifyId "0" the query is "shopId=s1&originalClassifyId=0". With
        // an empty shopId it starts with "&originalClassifyId=".
        if (!TextUtils.isEmpty(shopId)) {
            builder.append("shopId=" + shopId);
        }
        if (!TextUtils.isEmpty(classifyId)) {
            builder.append("&originalClassifyId=" + classifyId);

        }

        Nav.from(context).toUri("http://wdb/follow_group_select?" + builder.toString());
    }

    public void collectShop(String shopId, @Nullable final ThorCallback<SimpleResponse> listener) {
        UpdateCGShopRequest request = new UpdateCGShopRequest();
        request.shopId = shopId;
        request.type = "1";

        SearchService service = ThorManager.getInstance().getService(SearchService.class);
        service.updateCollectGroupShop(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                handleResponse(status, response);
            }

            private void handleResponse(ThorStatus status, SimpleResponse response) {
                // A null listener means the reply is dropped, and collectShop itself gives no
                // feedback to the user.
                if (listener == null) {
                    return;
                }
                listener.onSuccess(status, response);
            }

            @Override
            public void onFailure(ThorException e) {
                if (listener == null) {
                    return;
                }
                listener.onFailure(e);
            }
        });
    }

}
