/*
 * Header card that shows one shop's details above shop-related search results. The constructor
 * first inflates the layout and looks up each child view, then fills them from a SearchShopInfo;
 * setData can be called again later to refill the same views. Filling wires the enter-shop and
 * follow buttons, which open the shop page and log click events. It also sets the location and
 * official badge, builds a row of certificate icons followed by shop-grade icons, and fills the
 * seller tag strip.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.ShopLevelHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SellerTagInfo;
import com.jalnelix.android.wdb.search.model.response.ShopRelateResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHeaderView extends RelativeLayout {

    /**
     * 封面图
     */
    private WdImageView cover;

    /**
     * 店铺名
     */
    private TextView shopName;

    /**
     * logo
     */
    private WdImageView shopLogo;

    /**
     * 进入店铺
     */
    private View enterShop;

    /**
     * 收藏
     */
    private SearchFollowShopForSearch collect;

    /**
     * 店铺描述
     */
    private TextView shopDesc;

    /**
     * 官方店铺
     */
    private TextView shopOffical;

    /**
     * 店铺认证签名
     */
    private LinearLayout tagArea;

    /**
     * 标签区域
     */
    private SearchFeedGoodShopTags shopTags;

    /**
     * 店铺所在地
     */
    private TextView shopLocation;

    /**
     * Kept from init so that click handlers and icons created in setData can use it.
     */
    private Context mContext;

    /**
     * Read by the enter-shop listener when tapped; each setData overwrites it, so the listener
     * uses the id from the latest call.
     */
    private String shopId;

    /**
     * init must run before setData, because setData writes to the child views that init looks up.
     */
    public SearchHeaderView(Context context, ShopRelateResponse.SearchShopInfo data, boolean isOffical) {
        super(context);
        init(context);
        setData(data, isOffical);
    }

    public void setData(ShopRelateResponse.SearchShopInfo data, boolean isOffical) {
        // Null data or null base info leaves every view as it was.
        if (null == data || data.shopBaseInfo == null) {
            return;
        }
        // Exceptions while filling the basic text and images are caught and dropped, so the follow
        // button, badge and tags below are still set.
        try {
            shopId = data.shopBaseInfo.shopId;
            // Without a shop id no new listener is set, so the enter button keeps any listener
            // from an earlier call.
            if(!TextUtils.isEmpty(shopId)){
                enterShop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String,String> params = new HashMap<>();
                        params.put("shop_id",shopId);
                        WDBRoute.shopDetail(mContext,params);
                        WDUT.commitClickEvent("shop_related_shop");
                    }
                });
            }
            if (!TextUtils.isEmpty(data.shopBaseInfo.placeName)) {
                shopLocation.setVisibility(VISIBLE);
                shopLocation.setText(data.shopBaseInfo.placeName);
            } else {
                shopLocation.setVisibility(GONE);
            }
            cover.showImgWithUri(data.shopBaseInfo.shopBgImgUrl);

            shopName.setText(data.shopBaseInfo.shopName);

            shopLogo.showImgWithUri(data.shopBaseInfo.shopLogo);

            shopDesc.setText(data.shopBaseInfo.shopNote);
        } catch (Exception e) {

        }


        // These lines run outside the try and rely on data.shopBaseInfo being non-null, as checked
        // at the top.
        collect.setShopId(shopId);
        collect.setFollow(data.shopBaseInfo.hasFavorite);
        collect.setCallback(new SearchFollowShopForSearch.Callback() {
            @Override
            public void onClick(boolean toFollow) {
                // Only a follow action is logged; unfollowing sends no event.
                if (toFollow) {
                    WDUT.commitClickEvent("shop_related_collect");
                }
            }
        });

        if (isOffical) {
            shopOffical.setVisibility(VISIBLE);
        } else {
            shopOffical.setVisibility(GONE);
        }

        // The icon row is rebuilt only when qualification data is present; otherwise it keeps the
        // icons from any earlier call.
        if (data.shopQualifications != null) {
            tagArea.removeAllViews();
            // Identity certificates come first and qualification certificates are appended after
            // them, so the icons appear in that order.
            List<ShopRelateResponse.ShopService> list = data.shopQualifications.identifyCerts != null
                    ? data.shopQualifications.identifyCerts : new ArrayList<ShopRelateResponse.ShopService>();

            // A 16 dp square, converted with the system display density; e.g. at density 3.0 each
            // icon is 48 by 48 pixels.
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams((int) (16 * Resources
                    .getSystem().getDisplayMetrics().density),
                    (int) (16 * Resources
                            .getSystem().getDisplayMetrics().density));

            if (data.shopQualifications.qualifiCerts != null) {
                list.addAll(data.shopQualifications.qualifiCerts);
            }

            for (int i = 0; i < list.size(); i++) {
                // Entries with an empty icon URL give no view and are skipped.
                WdImageView imageView = generateImgView(mContext, list.get(i).icon);
                if (imageView != null) {
                    // The check is on the list index, so if the first entry has no icon, the first
                    // icon actually shown still gets margin 10.
                    if (i == 0) {
                        headerParam.leftMargin = 0;
                    } else {
                        headerParam.leftMargin = 10;
                    }
                    // A copy of headerParam is passed because headerParam itself is changed on
                    // every loop turn.
                    tagArea.addView(imageView, new LinearLayout.LayoutParams(headerParam));
                }
            }

            // Grade icons repeat one drawable count times after the certificates; the first gets a
            // left margin of 16 to set the two groups apart.
            int count = ShopLevelHelper.getGradeDrawableCount(data.shopBaseInfo.shopGrade);
            if (count > 0) {
                int resId = ShopLevelHelper.getWeiShopGradeDrawable(data.shopBaseInfo.shopGrade);

                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        headerParam.leftMargin = 16;
                    } else {
                        headerParam.leftMargin = 10;
                    }
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(resId);
                    tagArea.addView(imageView, new LinearLayout.LayoutParams(headerParam));
                }
            }
        }

        // Without extend info or a tag list the method ends here and shopTags keeps its previous
        // visibility.
        if (data.shopExtendInfo == null || data.shopExtendInfo.sellerTags == null) {
            return;
        }
        List<SellerTagInfo> tags = data.shopExtendInfo.sellerTags;
        if (tags != null && tags.size() > 0) {
            shopTags.setUtParam("shop_related_tag");
            shopTags.setVisibility(View.VISIBLE);
            shopTags.setPlaceHolderStr("# ");
            shopTags.setTags(tags);
            shopTags.setTvBackground(R.drawable.wdb_search_bg_feed_shop_tags);
            shopTags.setTextColor(mContext.getResources().getColor(R.color.wdb_search_gray30));
        } else {
            shopTags.setVisibility(View.GONE);
        }
    }

    private WdImageView generateImgView(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WdImageView imageView = new WdImageView(context);
        imageView.showImgWithUri(url);
        return imageView;
    }

    private void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.wdb_search_shop_relate_goods_header, this);
        cover = (WdImageView) findViewById(R.id.cover_page);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopOffical = (TextView) findViewById(R.id.shop_offical);
        shopLocation = (TextView) findViewById(R.id.shop_location);
        tagArea = (LinearLayout) findViewById(R.id.layout_tag);
        shopTags = (SearchFeedGoodShopTags) findViewById(R.id.shop_tags);
        shopDesc = (TextView) findViewById(R.id.shop_desc);
        shopLogo = (WdImageView) findViewById(R.id.img_header);
        enterShop = findViewById(R.id.enter_btn);
        collect = findViewById(R.id.collect);
    }
}
