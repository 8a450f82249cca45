/*
 * Binds one recommended-shop card in the search results: logo, optional image tag, name, fan
 * count, a follow-or-enter button and up to two product thumbnails with prices. bind stores the
 * shop in boundShop and sets click listeners. These either open the shop detail URL and send a
 * click event, or pass the login check and send the follow request. The follow request answers
 * asynchronously, so its callback marks the shop model as followed. It only relabels the button
 * when boundShop is still that same shop, because the holder may have been rebound to another shop
 * by then.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecShopHolder extends BaseSearchHolder {
    WdImageView shopLogo;
    WdImageView shopTag;
    TextView shopName;
    TextView shopFans;
    TextView enterShop;
    WdImageView pic1;
    WdImageView pic2;
    TextView price1;
    TextView price2;
    /**
     * Shop from the latest bind that got past the null checks; the follow callback compares it by
     * reference before relabelling the button.
     */
    RecommendShop boundShop;

    public SearchRecShopHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_shop_double, parent, false));

        shopLogo = itemView.findViewById(R.id.iv_shop_logo);
        shopTag = itemView.findViewById(R.id.iv_shop_tag);
        shopName = itemView.findViewById(R.id.tv_shop_name);
        shopFans = itemView.findViewById(R.id.tv_shop_fans);
        enterShop = itemView.findViewById(R.id.tv_enter_shop);
        pic1 = itemView.findViewById(R.id.pic_one);
        pic2 = itemView.findViewById(R.id.pic_two);
        price1 = itemView.findViewById(R.id.price_one);
        price2 = itemView.findViewById(R.id.price_two);

    }

    /**
     * A null item or a missing shop card returns at once and leaves the previous bind on screen.
     * Each bind replaces both click listeners, which capture this shop.
     */
    public void bind(SearchItem item) {
        if (item == null || item.shopCard == null) {
            return;
        }
        final RecommendShop shop = item.shopCard;
        boundShop = shop;
        //绑定数据
        if (!TextUtils.isEmpty(shop.shopLogo)) {
            shopLogo.load(shop.shopLogo);
        } else {
            shopLogo.load("");
        }
        bindTag(shopTag, shop.shopTag);
        shopName.setText(shop.shopName);
        shopFans.setText(String.format("粉丝：%s", NumberFormatUtils.formatCount(shop.fansCount)));
        // The label follows hasFollowed on the model, which a successful follow sets to true, so
        // rebinding a followed shop shows the enter label.
        enterShop.setText(shop.hasFollowed ? "进店" : "关注");
        enterShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasFollowed is read at click time, so after a successful follow the same button
                // opens the shop instead of following again.
                if (shop.hasFollowed) {
                    openShopUrl(view.getContext(), shop.shopDetailPageUrl);
                    trackShopClick(shop);
                } else {
                    followShop(view.getContext(), shop);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopUrl(view.getContext(), shop.shopDetailPageUrl);
                trackShopClick(shop);
            }
        });
        //绑定商品
        if (shop.itemList != null && shop.itemList.size() >= 2) {
            RecommendShop.ItemListBean item1 = shop.itemList.get(0);
            RecommendShop.ItemListBean item2 = shop.itemList.get(1);

            pic1.setVisibility(View.VISIBLE);
            pic2.setVisibility(View.VISIBLE);
            pic1.load(item1.itemMainPic);
            bindPrice(price1, item1);
            pic2.load(item2.itemMainPic);
            bindPrice(price2, item2);
        } else {
            pic1.setVisibility(View.INVISIBLE);
            pic2.setVisibility(View.INVISIBLE);
            bindPrice(price1, null);
            bindPrice(price2, null);
        }
    }

    /**
     * A shown tag gets a fixed 15dp height and a width scaled by the aspect ratio returned for the
     * tag, e.g. a ratio of 3.0 with 15dp converting to 30px gives a width of 90px.
     */
    private void bindTag(WdImageView shopTag, String tag) {
        if (TextUtils.isEmpty(tag)) {
            shopTag.setVisibility(View.GONE);
            return;
        }
        shopTag.setVisibility(View.VISIBLE);
        float ratio = ImageRatioUtils.getAspectRatio(tag);
        int height = AppUtil.DensityUtil.dip2px(shopTag.getContext(), 15.0F);

        shopTag.load(tag);
        ViewGroup.LayoutParams params = shopTag.getLayoutParams();
        params.width = (int) (height * ratio);
        params.height = height;
        shopTag.setLayoutParams(params);
    }

    /**
     * The price is in cents: itemPrice 1250 is formatted from 12.5 and appended to the resource
     * prefix. Any exception before setText leaves the previous text in place, while a null item
     * clears it.
     */
    private void bindPrice(TextView price, RecommendShop.ItemListBean item) {
        if (item != null) {
            try {
                String priceStr = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen)
                        + DecimalUtils.formatDecimal(item.itemPrice / 100.0);
                SpannableString span = new SpannableString(priceStr);
                // 找到小数点的索引
                int index = priceStr.indexOf(".");
                span.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // indexOf gives -1 when the formatted price has no decimal point, so only the
                // first character is shrunk; otherwise everything from the point to the end is set
                // to 10dp as well.
                if (index > 0) {
                    // 设置小数的文字大小
                    span.setSpan(new AbsoluteSizeSpan(10, true), index,
                            priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }

                price.setText(span);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            price.setText("");
        }
    }


    //关注店铺
    private void followShop(Context context, RecommendShop shop) {
        // When checkLogin returns false no request is sent, and nothing retries it later.
        if (!LoginHelper.checkLogin(context, null)) {
            return;
        }
        requestFollow(shop);
    }

    private void openShopUrl(Context context, String shopUrl) {
        Nav.from(context).toUri(shopUrl);
    }

    //提交UT
    private static void trackShopClick(RecommendShop shop) {
        Map<String, String> args = new HashMap<>();
        if (shop != null) {
            args.put("shopId", shop.shopId);

            args.put("type", shop.hasFollowed ? "1" : "0");//是否关注
            StringBuilder builder = new StringBuilder();
            // Item IDs are joined with "_", so items a and b give "a_b".
            if (shop.itemList != null && shop.itemList.size() > 0) {
                for (int i = 0; i < shop.itemList.size(); i++) {
                    if (i != 0) {
                        builder.append("_");
                    }
                    builder.append(shop.itemList.get(i).itemId);
                }
                args.put("itemId", builder.toString());
            }
        }
        WDUT.trackClickEvent("shopFeedCard", args);
    }

    /**
     * 请求后台，关注该店铺
     */
    private void requestFollow(final RecommendShop shop) {
        // The follow click event below is recorded as soon as the request is issued, whatever its
        // outcome, because it sits outside the callback.
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = String.valueOf(shop.shopId);
        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, final MoveClassifyResponse moveClassifyResponse) {
                handleCollectResponse(thorStatus, moveClassifyResponse);
            }

            public void handleCollectResponse(ThorStatus thorStatus, MoveClassifyResponse moveClassifyResponse) {
                // Either hasCollect or success counts as followed; a null response shows the
                // failure toast.
                if (moveClassifyResponse != null && (moveClassifyResponse.hasCollect || moveClassifyResponse.success)) {
                    // Updating the shared model keeps later binds and the click-time check correct
                    // even if this holder now shows another shop.
                    shop.hasFollowed = true;
                    if (boundShop == shop) {
                        enterShop.setText("进店");
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");
                } else {
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // onFailure shows the exception's own description rather than the fixed failure
                // text used for an unsuccessful response.
                CustomToast.showToast(AppUtil.getAppContext(), e.getDescription());
            }
        });

        JSONObject object = new JSONObject();
        try {
            object.put("followType", "1");
            object.put("type", "1");
            object.put("especiallyType", 0);
            object.put("userId", shop.shopId);
            object.put("actionName", "go_follow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("follow", object);
    }
}
