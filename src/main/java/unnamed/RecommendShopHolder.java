/*
 * Binds a single recommended-shop card: background, logo, tag image, name, fan count, and a button
 * whose label and action depend on whether the shop is followed. Clicking the card opens the shop
 * page. The button opens the page when the shop is followed; otherwise it follows the shop after a
 * login check. Following calls collectShop asynchronously and records a follow click event at
 * once. The callback marks the shared RecommendShop object as followed, and updates the label only
 * if boundShop still holds that same shop.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.util.SyveVanControlCenter;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.shop.RecommendShop;
import com.qualator.wdimage.imagelib.fetch.FetchImgForView;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.qualator.wdimage.imagelib.view.blur.FetchImgForAllBitmapBlurLoad;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendShopHolder extends BaseSearchHolder {
    View cardView;
    WdImageView shopBgImage;
    WdImageView shopLogoImage;
    WdImageView shopTagImage;
    TextView shopNameText;
    TextView fansText;
    TextView enterShopText;
    /**
     * Set on each bind so the asynchronous follow callback can tell whether the holder was rebound
     * to another shop in the meantime.
     */
    RecommendShop boundShop;

    public RecommendShopHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_shop_single, parent, false));
        cardView = itemView.findViewById(R.id.card_view);
        shopBgImage = (WdImageView) itemView.findViewById(R.id.iv_shop_bg);
        shopLogoImage = (WdImageView) itemView.findViewById(R.id.iv_shop_logo);
        shopTagImage = (WdImageView) itemView.findViewById(R.id.iv_shop_tag);

        shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
        fansText = (TextView) itemView.findViewById(R.id.tv_shop_fans);
        enterShopText = (TextView) itemView.findViewById(R.id.tv_enter_shop);
    }

    public void bind(SearchItem item) {
        if (item == null || item.shopCard == null) {
            return;
        }
        final RecommendShop shop = item.shopCard;
        boundShop = shop;

        // The background falls back to a blurred logo when there is no background picture. With
        // neither available, loadShopBackground returns without loading anything.
        loadShopBackground(shopBgImage, shop);
        if (!TextUtils.isEmpty(shop.shopLogo)) {
            shopLogoImage.load(shop.shopLogo);
        } else {
            // Both branches call load, so the logo view is reloaded on every bind, even when there
            // is no logo.
            shopLogoImage.load("");
        }

        loadShopTag(shopTagImage, shop.shopTag);
        shopNameText.setText(shop.shopName);
        // CountFormatter decides how the number is written, and the result follows the "粉丝："
        // prefix.
        fansText.setText(String.format("粉丝：%s", CountFormatter.formatCount(shop.fansCount)));
        // The label reflects hasFollowed at bind time; the follow callback may change it later.
        enterShopText.setText(shop.hasFollowed ? "进店" : "关注");

        enterShopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasFollowed is read at click time, so after a successful follow the same
                // listener opens the shop instead of following again.
                if (shop.hasFollowed) {
                    openShopPage(v.getContext(), shop.shopDetailPageUrl);
                    trackShopCard(shop);
                } else {
                    followIfLoggedIn(v.getContext(), shop);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopPage(v.getContext(), shop.shopDetailPageUrl);
                trackShopCard(shop);
            }
        });

    }

    /**
     * The tag is 15dp high, and its width comes from the image's aspect ratio. For example, a
     * ratio of 3.0 at density 2 gives a height of 30px and a width of 90px. An empty tag hides
     * the view.
     */
    private void loadShopTag(WdImageView shopTagImage, String shopTag) {
        if (!TextUtils.isEmpty(shopTag)) {
            float ratio = ImageRatioUtils.getAspectRatio(shopTag);
            int height = AppUtil.DensityUtil.dip2px(shopTagImage.getContext(), 15.0f);
            shopTagImage.setVisibility(View.VISIBLE);
            shopTagImage.load(shopTag);
            ViewGroup.LayoutParams params = shopTagImage.getLayoutParams();
            params.width = (int) (height * ratio);
            params.height = height;
            shopTagImage.setLayoutParams(params);
        } else {
            shopTagImage.setVisibility(View.GONE);
        }
    }

    private void followIfLoggedIn(Context context, final RecommendShop shop) {
        // When checkLogin returns false, the flow ends here without following.
        boolean isLogin = LoginHelper.checkLogin(context, null);
        if (!isLogin) {
            return;
        }

        followShop(shop);// 直接关注，不用弹框询问
    }

    private void openShopPage(Context context, String shopUrl) {
        Nav.from(context).toUri(shopUrl);
    }

    private void loadShopBackground(WdImageView shopBgImage, RecommendShop shopCard) {
        String realUrl;
        boolean needBlur;
        // The background picture takes priority and loads unblurred; the logo is the fallback and
        // loads blurred.
        if (!TextUtils.isEmpty(shopCard.shopBackgroundPic)) {
            realUrl = shopCard.shopBackgroundPic;
            needBlur = false;
        } else if (!TextUtils.isEmpty(shopCard.shopLogo)) {
            realUrl = shopCard.shopLogo;
            needBlur = true;
        } else {
            return;
        }
        loadImage(shopBgImage, realUrl, needBlur);
    }

    private void loadImage(WdImageView shopBgImage, String realUrl, boolean needBlur) {
        // Any exception from building the fetcher or loading is printed and not rethrown, so bind
        // continues.
        try {
            WdFetcherBuilder builder = WdFetcherBuilder.newBuilderForH5Url(realUrl);
            if (needBlur) {
                builder.setFetchBehavior(FetchImgForAllBitmapBlurLoad.getInstance());
            } else {
                builder.setFetchBehavior(FetchImgForView.getInstance());
            }
            shopBgImage.load(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void followShop(final RecommendShop shop) {
        final UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        // shopId is converted to a string for the request but put as its own value into the
        // tracking JSON.
        request.shopId = String.valueOf(shop.shopId);
        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, final MoveClassifyResponse moveClassifyResponse) {
                onCollectResult(thorStatus, moveClassifyResponse);
            }

            public void onCollectResult(ThorStatus thorStatus, final MoveClassifyResponse moveClassifyResponse) {
                // Either "already collected" or "success" counts as followed. The flag is then set,
                // and the label too while this card still shows the shop, to match what bind would show.
                if (moveClassifyResponse != null && (moveClassifyResponse.hasCollect || moveClassifyResponse.success)) {
                    shop.hasFollowed = true;
                    if (boundShop == shop) {
                        enterShopText.setText("进店");
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");// 显示关注成功
                } else {
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                }

            }

            @Override
            public void onFailure(ThorException e) {
                // A request failure shows the exception's description and leaves hasFollowed
                // unchanged.
                CustomToast.showToast(AppUtil.getAppContext(), e.getDescription());
            }
        });

        // The follow event is built and sent right after collectShop is called, without waiting
        // for its result, so it is recorded even when following fails.
        JSONObject json = new JSONObject();
        try {
            json.put("followType", "1");
            json.put("type", "1");
            json.put("especiallyType", 0);
            json.put("userId", shop.shopId);
            json.put("actionName", "go_follow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("follow", json);
    }

    private static void trackShopCard(RecommendShop shop) {
        HashMap params = new HashMap<>();
        if (shop != null) {
            params.put("shopId", shop.shopId);
            // type is "1" when followed and "0" otherwise, read at click time, so clicks after a
            // successful follow report "1".
            String isFoowed = shop.hasFollowed ? "1" : "0";
            params.put("type", isFoowed);

            StringBuilder itemIds = new StringBuilder();
            if (shop.itemList != null && shop.itemList.size() > 0) {
                for (int i = 0; i < shop.itemList.size(); i++) {
                    // Ids are joined with "_", so ids 11 and 22 give "11_22". The itemId key is
                    // omitted when the list is null or empty.
                    if (i != 0) {
                        itemIds.append("_");
                    }
                    itemIds.append(shop.itemList.get(i).itemId);
                }

                params.put("itemId", itemIds.toString());
            }
        }
        // The event is sent even when shop is null, in which case params is empty.
        WDUT.trackClickEvent("shopFeedCard", params);
    }
}
