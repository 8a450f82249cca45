/*
 * Shows the first shop of a related-shop list as a search card with logo, name, an optional
 * colored info line, a fans line and a follow button. bind stores the shop, its user id, the
 * keyword and the follow flag in fields that the click handlers read later. Tapping the card opens
 * the shop. Tapping the button, once login passes, logs an event and then opens the shop, follows
 * or unfollows, depending on the button's current text. The follow requests answer through
 * callbacks that update the shop model, and they redraw the button only if the holder still shows
 * that shop.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.productsearch.Extend;
import com.jalnelix.android.wdb.search.model.response.productsearch.RelateShopDO;
import com.jalnelix.android.wdb.search.request.CollectUserRequest;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果中的店铺关注卡片
 */

public class ShopFollowViewHolder extends BaseSearchHolder {
    private View containerView;

    private WdImageView shopLogo;
    private TextView shopNameView;
    private TextView recReasonView;
    private TextView shopInfoView;
    private View collectBg;
    private TextView collectText;

    /**
     * userId, shopData and keyWord stay null, and followed stays false, until bind receives a
     * non-empty list.
     */
    private String userId;
    private boolean followed = false;
    private RelateShopDO shopData;
    private String keyWord;

    private boolean transparentBg;

    public ShopFollowViewHolder(ViewGroup parent, LayoutInflater layoutInflater, boolean transparentBg) {
        super(layoutInflater.inflate(R.layout.wdb_search_feed_user, parent, false));
        // transparentBg must be stored before initViews, because initViews reads it to choose a
        // transparent or white background.
        this.transparentBg = transparentBg;
        initViews();
    }

    private void initViews() {
        shopLogo = (WdImageView) itemView.findViewById(R.id.shop_logo);
        shopNameView = (TextView) itemView.findViewById(R.id.shop_name);
        recReasonView = (TextView) itemView.findViewById(R.id.rec_reason);
        shopInfoView = (TextView) itemView.findViewById(R.id.show_info);
        collectBg = itemView.findViewById(R.id.item_collect_bg);
        collectText = (TextView) itemView.findViewById(R.id.item_collect_txt);
        containerView = itemView.findViewById(R.id.parent_container);
        itemView.setBackgroundColor(transparentBg ? Color.TRANSPARENT : Color.WHITE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });
        // Outline clipping exists from API 21 on. The provider copies the outline of
        // containerView's background, so the layout must give that view a background. It sets
        // alpha 0.3, which makes shadows drawn from this outline faint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setClipToOutline(true);
            containerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    public void bind(List<RelateShopDO> relateShopDOList, String keyWord) {
        // A null or empty list hides the whole card. Otherwise only the first shop is shown, and
        // any others are ignored.
        if (null == relateShopDOList || relateShopDOList.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        shopData = relateShopDOList.get(0);
        userId = shopData.userId;
        this.keyWord = keyWord;
        shopLogo.load(shopData.shopLogo);
        shopNameView.setText(shopData.shopName);
        if (shopData.extend != null) {
            Extend extend = shopData.extend;
            // The color is applied only when it starts with #. A value that Color.parseColor
            // rejects is caught and printed, and the text keeps its previous color.
            if (!TextUtils.isEmpty(extend.getColor()) && extend.getColor().startsWith("#")) {
                try {
                    shopInfoView.setTextColor(Color.parseColor(extend.getColor()));
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            shopInfoView.setText(shopData.extend.getShowInfo());
            shopInfoView.setVisibility(View.VISIBLE);
        } else {
            shopInfoView.setVisibility(View.GONE);
        }
        // The server's fans text is used when present. Otherwise the line is built from fansCount
        // through NumberFormatUtils.
        if (!TextUtils.isEmpty(shopData.fansCountInfo)) {
            recReasonView.setText(shopData.fansCountInfo);
        } else {
            recReasonView.setText("粉丝" + NumberFormatUtils.formatCount(shopData.fansCount));
        }
        followed = shopData.isFollowed;
        // Binding in enter-shop mode means an already followed shop is offered entry to the shop,
        // not an unfollow.
        updateFollowButton(true);
        setCollectListener();
    }

    //是否进入状态店铺模式 true：进入状态店铺，false：关注状态或者非关注状态
    private void updateFollowButton(boolean isEnterShopMode) {
        // Outside enter-shop mode the text is 已关注 or 关注, chosen by followed. In enter-shop mode a
        // followed shop shows the enter-shop string instead. Example: bind with followed true
        // shows the enter-shop text, while a follow success on an unfollowed card passes false and
        // shows 已关注.
        String enterShopStr = itemView.getResources().getString(R.string.wdb_search_enter_shop_tip);
        String text = followed ? "已关注" : "关注";
        if (isEnterShopMode) {
            text = followed ? enterShopStr : "关注";
        }

        //已关注且已显示进店文案时不再修改
        if (followed && null != collectText.getText() && enterShopStr.equals(collectText.getText())) {
            return;
        }
        collectText.setText(text);

        // Selection follows followed only when the text is not the enter-shop string, and it is
        // also left alone by the early return above.
        if (!text.equals(enterShopStr)) {
            collectBg.setSelected(followed);
            collectText.setSelected(followed);
        }
    }

    private void setCollectListener() {
        collectBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap ends here, before anything is logged.
                if (!LoginHelper.checkLogin(AppUtil.getAppContext(), null)) {
                    return;
                }
                onFollowClick();
            }
        });
    }

    /**
     * 关注、取消关注、进店
     */
    public void onFollowClick() {
        // The event is logged before the branch below, so every button tap past login is counted.
        // followType is 0 whenever the shop is currently followed, including a tap that ends in
        // opening the shop.
        JSONObject properties = new JSONObject();
        try {
            properties.put("userId", userId);
            properties.put("followType", followed ? "0" : "1");//0: 取消关注；1: 关注
            properties.put("especiallyType", "0");//值固定为0
            properties.put("keyWord", keyWord);
            properties.put("actionName", "go_follow");
            properties.put("cardType", "127");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("shop_follow", properties);

        // 按钮显示为进店文案时直接进店
        if (itemView.getResources().getString(R.string.wdb_search_enter_shop_tip).equals(collectText.getText())) {
            openShop();
            return;
        }

        if (followed) {
            unfollowShop();
        } else {
            followShop();
        }
    }

    private void followShop() {
        // The shop is captured now so that the callback updates the model the request was sent
        // for, even if the holder is rebound before the answer arrives.
        final RelateShopDO shop = shopData;
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);
        FaithService service = ThorManager.getInstance().getService(FaithService.class);
        service.collectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                handleFollowResult(thorStatus, simpleResponse);
            }

            // Any successful answer shows the success toast, whether or not the card still shows
            // the shop. onFailure shows the exception's description instead.
            public void handleFollowResult(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    // followed changes only after the server confirms. A null or unsuccessful
                    // response leaves the button as it was. The model keeps the state for the next
                    // bind; the button changes only while this card still shows the shop.
                    shop.isFollowed = true;
                    if (shop == shopData) {
                        followed = true;
                        // false keeps the button out of enter-shop mode, so it reads 已关注 until the
                        // next bind switches it to the enter-shop text.
                        updateFollowButton(false);
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");
                } else {
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                CustomToast.showToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    /**
     * Mirrors followShop, but calls cancelCollectUser. On success, the captured model and, if
     * still bound, the flag drop to false and the button returns to 关注. Results are shown with
     * ToastManager rather than CustomToast.
     */
    private void unfollowShop() {
        final RelateShopDO shop = shopData;
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);
        FaithService service = ThorManager.getInstance().getService(FaithService.class);
        service.cancelCollectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                handleCancelResult(thorStatus, simpleResponse);
            }

            public void handleCancelResult(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    shop.isFollowed = false;
                    if (shop == shopData) {
                        followed = false;
                        updateFollowButton(false);
                    }
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注成功");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    /**
     * Relies on bind having set shopData. The route opens with the application context and a
     * NullMap that holds only shop_id.
     */
    private void openShop() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("shopId", shopData.shopId);
            properties.put("keyWord", keyWord);
            properties.put("cardType", "127");
            properties.put("actionName", "go_shop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("enter_shop", properties);

        Map map = new NullMap();
        map.put("shop_id", shopData.shopId);
        WDBRoute.shopDetail(AppUtil.getAppContext(), map);
    }
}
