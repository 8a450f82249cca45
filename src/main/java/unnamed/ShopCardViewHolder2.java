/*
 * Binds one SearchShopBean to a search-result shop card. The card shows the logo, name, feature
 * and coupon tags, recommendation reason, grade icons and a row of up to three product or video
 * tiles, and a tap logs a click event and then routes to shop detail. The constructor caches the
 * views, limits both tag flows to one line and paints the rounded background once. On every reuse,
 * bind then runs bindShop, bindClick and bindHotItems. Tag rows are emptied before refilling and
 * visibilities are reset, so a recycled card does not keep the previous shop's tags or rows.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.ShopLevelHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.SearchFlowLayout;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.view.ProductItemInShopItemView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class ShopCardViewHolder2 extends BaseSearchHolder {

    private WDImageView shopImage;
    private TextView shopNameView, reasonView, enterShopView;

    private LinearLayout descLayout;
    private SearchFlowLayout iconFlow;
    private LinearLayout gradeLayout;

    /**
     * bindHotItems casts children 0 to 2 of this layout to ProductItemInShopItemView, so the
     * layout must hold at least three such tiles.
     */
    private LinearLayout itemsLayout;

    private SearchFlowLayout couponFlow;


    public ShopCardViewHolder2(View view) {
        super(view);
        shopImage = (WDImageView) view.findViewById(R.id.shop_image);
        enterShopView = (TextView) view.findViewById(R.id.tv_enter_shop);
        shopNameView = (TextView) view.findViewById(R.id.shop_name);
        reasonView = (TextView) view.findViewById(R.id.tv_recommend_reason);
        descLayout = (LinearLayout) view.findViewById(R.id.shop_desc_content);
        iconFlow = (SearchFlowLayout) view.findViewById(R.id.content_icon);
        iconFlow.setMaxLineNum(1);
        gradeLayout = (LinearLayout) view.findViewById(R.id.shop_grade);
        couponFlow = (SearchFlowLayout) view.findViewById(R.id.coupons_flowlayout);
        couponFlow.setMaxLineNum(1);
        itemsLayout = (LinearLayout) view.findViewById(R.id.content_items);

        setBackground();
    }

    /**
     * shopBean.shopInfo is passed on without a null check, so the bean must carry a shop.
     */
    public void bind(int position, SearchShopBean shopBean, String keyword) {
        final Shop shop = shopBean.shopInfo;
        bindShop(shop);
        bindClick(shop, keyword);
        //有视频或热销商品不少于2个时展示商品列表
        bindHotItems(shopBean, keyword);
    }

    /**
     * An empty item list hides the row even when a video exists. Items fill the tiles first, the
     * video takes the next free tile, and an unused third tile is made invisible. Example: 1 item
     * plus a video gives item, video, blank. 2 items with no video gives item, item, blank. 3
     * items plus a video gives three items, and the video is dropped.
     */
    private void bindHotItems(SearchShopBean shopBean, String keyword) {
        if (CollectionUtil.isEmpty(shopBean.hotItems) || (shopBean.videoInfo == null && shopBean.hotItems.size() < 2)) {
            itemsLayout.setVisibility(View.GONE);
            return;
        }
        itemsLayout.setVisibility(View.VISIBLE);
        int i = 0;
        // i outlives the loop so the video and blank-tile steps know how many tiles are already
        // filled.
        for (; i < shopBean.hotItems.size() && i < 3; i++) {
            ProductItemInShopItemView view = (ProductItemInShopItemView) itemsLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            view.setData(shopBean, shopBean.hotItems.get(i), getLayoutPosition());
        }

        if (shopBean.videoInfo != null && i < 3) {
            ProductItemInShopItemView view = (ProductItemInShopItemView) itemsLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            view.setData(shopBean, shopBean.videoInfo, getLayoutPosition());
            i++;
        }
        // INVISIBLE rather than GONE keeps the third tile's space in the row. The entry check
        // limits i to 2 or 3 here, and 3 means every tile is filled.
        if (i == 2) {//如果不足3个，需要把一个空的隐藏掉
            ProductItemInShopItemView view = (ProductItemInShopItemView) itemsLayout.getChildAt(i);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void bindClick(final Shop shop, final String pkeyWord) {
        // A new listener is set on each bind so it captures this shop and keyword. The tap commits
        // shopcard_toshop first, then opens shop detail with the card's context.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopId = shop.shopId;
                Map<String, String> m = new HashMap<String, String>();
                m.put("shopId", shopId);
                m.put("keyWord", pkeyWord);
                m.put("positionIndex", "" + getItemPositionForUT());
                // spoor and adsk are sent only when non-empty. The event uses the keys shopSpoor
                // and shopAdsk, while the route map below uses spoor and adsk.
                if (!TextUtils.isEmpty(shop.spoor)) {
                    m.put("shopSpoor", shop.spoor);
                }
                if (!TextUtils.isEmpty(shop.adsk)) {
                    m.put("shopAdsk", shop.adsk);
                }
                WDUT.commitClickEvent("shopcard_toshop", m);

                Map map = new HashMap();
                map.put("shop_id", shopId);
                if (!TextUtils.isEmpty(shop.adsk)) {
                    map.put("adsk", shop.adsk);
                }
                if (!TextUtils.isEmpty(shop.spoor)) {
                    map.put("spoor", shop.spoor);
                }
                WDBRoute.shopDetail(v.getContext(), map);
            }
        });
    }

    /**
     * 填充商铺信息
     *
     * @param shopInfo 所属商铺
     */
    private void bindShop(Shop shopInfo) {
        shopImage.load(shopInfo.shopLogo);
        shopNameView.setText(shopInfo.shopName);

        //bind feature tagList
        bindFeatureTags(shopInfo, iconFlow);

        // The description row starts hidden. It is shown again below if there is a recommendation
        // reason or if the grade helper left any child in gradeLayout; with neither, it stays
        // gone.
        descLayout.setVisibility(View.GONE);
        //bind reason
        if (!TextUtils.isEmpty(shopInfo.recommendReason)) {
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(shopInfo.recommendReason);
            descLayout.setVisibility(View.VISIBLE);
        } else {
            reasonView.setVisibility(View.GONE);
        }
        // The grade size is 12.5dp converted to pixels. The child-count check that follows depends
        // on setShopLevel having run first.
        ShopLevelHelper.setShopLevel(shopInfo.shopGrade, gradeLayout, AppUtil.DensityUtil.dip2px(itemView.getContext(), 12.5f));
        if (gradeLayout.getChildCount() > 0) {
            descLayout.setVisibility(View.VISIBLE);
        }
        bindCoupons(shopInfo, couponFlow);

    }

    /**
     * Adds tags named coupon to the coupon flow, in list order. The flow is cleared and hidden
     * first, and it is shown when the first coupon tag is met. With a null or empty tag list it
     * stays hidden and empty.
     */
    private void bindCoupons(Shop shopInfo, SearchFlowLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);

        if (CollectionUtil.isEmpty(shopInfo.tagList)) {
            return;
        }
        for (FeatureTag tag : shopInfo.tagList) {
            if (!"coupon".equals(tag.name)) {
                continue;
            }
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            View tagView = createTagView(tag, iconFlow);
            if (tagView != null) {
                container.addView(tagView);
            }
        }
    }

    /**
     * Adds tags named shop_features, brand_protection or shop_activity_tag to the icon flow and
     * caps the shop name's width so the name shares the row with the icons. Example: one
     * brand_protection tag sets the cap to 150dp in pixels. With no matching tag, or no tags at
     * all, the cap is Integer.MAX_VALUE, which lifts any cap left from an earlier bind.
     */
    private void bindFeatureTags(Shop shopInfo, SearchFlowLayout container) {
        container.removeAllViews();
        int maxWidth = Integer.MAX_VALUE;
        if (CollectionUtil.isEmpty(shopInfo.tagList)) {
            shopNameView.setMaxWidth(maxWidth);
            return;
        }
        for (FeatureTag tag : shopInfo.tagList) {
            if ("shop_features".equals(tag.name) || "brand_protection".equals(tag.name) || "shop_activity_tag".equals(tag.name)) {
                View tagView = createTagView(tag, container);
                if (tagView != null) {
                    container.addView(tagView);
                }
                // The cap is applied for any matching tag, even when createTagView returned null
                // for it.
                maxWidth = AppUtil.DensityUtil.dip2px(itemView.getContext(), 150);
            }
        }

        shopNameView.setMaxWidth(maxWidth);
    }

    @Override
    protected void setBackground() {//圆角背景色
        // RADIUS is 9dp in pixels. setCornerRadii takes eight values, an x and a y radius for each
        // of the four corners, so every corner gets the same rounding.
        float RADIUS = AppUtil.DensityUtil.dip2px(itemView.getContext(), 9);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadii(
                new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS,
                        RADIUS});
        itemView.setBackground(gradientDrawable);
    }

    private View createTagView(FeatureTag tag, ViewGroup container) {
        // Returns a view for the caller to add, or null; container only supplies layout parameters
        // because attachToRoot is false. The listed image types load tag.data into an image view
        // 14dp high and wrap-content wide, and yield null when data is empty. Type 20 yields a
        // text tag showing tag.data. Any other type yields null, which both callers skip.
        switch (tag.type) {
            case 10://图片标签
            case 11:
            case 30:
            case 50:
            case 60:
                if (!TextUtils.isEmpty(tag.data)) {
                    WdImageView iconView = (WdImageView) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, container, false);
                    // getImageRatio falls back to 1.0f. The view gets the reciprocal of the ratio,
                    // so the fallback gives an aspect ratio of 1.
                    iconView.setAspectRatio(1.0f / WDBImageRadioUtils.getImageRatio(tag.data, 1.0f));
                    iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.DensityUtil.dip2px(itemView.getContext(), 14f)));
                    iconView.load(tag.data);
                    return iconView;
                }
                break;
            case 20://文字标签
                TextView tagView = (TextView) LayoutInflater.from(Globals.getApplication())
                        .inflate(R.layout.wdb_search_view_tag_1, container, false);
                tagView.setText(tag.data);
                // Only text tags named coupon get the coupon background and fake bold text.
                if ("coupon".equals(tag.name)) {
                    tagView.setBackgroundResource(R.drawable.wdb_search_bg_coupon_tag);
                    tagView.getPaint().setFakeBoldText(true);
                }
                return tagView;

            default:
                break;
        }
        return null;
    }
}
