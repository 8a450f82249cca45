/*
 * Binds one search result card that shows a product together with its shop. bind takes a
 * SearchItem and uses only its first SearchItemDO to fill the media, the title with inline tag
 * icons, the price, the sales line, the tag row, the recommendation line, the shop row, the
 * location and a group link. The click listeners set during binding route to goods detail, shop
 * detail, a link, or a similar-items search. Each click also sends a tracking event whose map
 * starts from putBaseData. Some steps depend on call order: bindTags may write
 * item.recommendReason before bind reads it, and bindGroupLink, which runs last, may hide the cart
 * button that bindCartButton showed.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.SearchFlowLayout;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.text.span.WDBImageSpan;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.AddCartAdParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.ItemUnionInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.thor.MclarenService;
import com.jalnelix.android.wdb.search.view.LocationView;
import com.jalnelix.android.wdb.search.view.SearchCommentTagTextView;
import com.jalnelix.transaction.WdTransaction;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bind can run again on the same views for another item, so each view is set to both visible and
 * gone across its branches rather than only shown.
 */
public class SearchShopItemHolder extends BaseSearchHolder {

    private TextView tvRecommendReason;
    private SearchFlowLayout flowLayoutTag;
    private TextView tvReturnCustomNum;
    private TextView tvPrice;
    protected TextView tvShopDetail;
    private CommonVideoView mCommonVideoView;
    private WdImageView wdImageView;
    private TextView tvBuyerNum;
    /**
     * Enter-shop button whose touch area is widened twice: by a TouchDelegate in the inflating
     * constructor and by TouchAreaExpander in bindShop.
     */
    private TextView tvEnterShop;
    protected TextView tvAd;
    private TextView tvCommentTagTitle;
    protected LinearLayout mLLGoodsContent;
    /**
     * tvGroup and mLLBottom are toggled against each other in bindGroupLink, so when the group
     * link shows, the bottom row hides.
     */
    private TextView tvGroup;
    private LinearLayout mLLComment;
    private WDImageView brandProtectionIv;
    private LocationView locationView;

    private TextView tvGoodsItemName;
    private ImageView ivShoppingCart;
    private SearchCommentTagTextView tvCommentTag;
    private LinearLayout mLLBottom;

    /**
     * Wraps a view that is already inflated; unlike the other constructor, it installs no
     * TouchDelegate on the enter-shop button.
     */
    public SearchShopItemHolder(View itemView) {
        super(itemView);
        bindViews();
        setupVideoPlayer();
    }

    public SearchShopItemHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_signle_product_with_shop_view_v2, parent, false));
        bindViews();
        setupVideoPlayer();
        // Posted so it runs after layout: before the first layout the hit rect is all zeros, and
        // the delegate would sit at the parent's corner instead of around the button.
        itemView.post(new Runnable() {
            @Override
            public void run() {

                final Rect bounds = new Rect();
                tvEnterShop.getHitRect(bounds);
                // These are raw pixel offsets, not dp: the area grows by 20 px on each side and 30
                // px above and below, so a 100x40 px button gets a 140x100 px target.
                bounds.left -= 20;
                bounds.right += 20;
                bounds.top -= 30;
                bounds.bottom += 30;
                TouchDelegate delegate = new TouchDelegate(bounds, tvEnterShop);
                // A parent holds one TouchDelegate, so this replaces any delegate already set on
                // it; the check skips parents that are not Views.
                if (View.class.isInstance(tvEnterShop.getParent())) {
                    ((View) tvEnterShop.getParent()).setTouchDelegate(delegate);
                }
            }

        });
    }

    /**
     * Looks up each child view once; it must run before setupVideoPlayer, which uses
     * mCommonVideoView.
     */
    private void bindViews() {
        tvAd = (TextView) itemView.findViewById(R.id.tv_ad);
        wdImageView = (WdImageView) itemView.findViewById(R.id.item_image);
        mCommonVideoView = itemView.findViewById(R.id.video_player_view);
        tvGoodsItemName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        tvRecommendReason = (TextView) itemView.findViewById(R.id.tv_recommend_reason);
        flowLayoutTag = (SearchFlowLayout) itemView.findViewById(R.id.tag_content);
        // The tag row keeps 5 dp between tags and is limited to a single line.
        flowLayoutTag.setHorSpace(AppUtil.DensityUtil.dip2px(itemView.getContext(), 5));
        flowLayoutTag.setMaxLineNum(1);
        tvReturnCustomNum = (TextView) itemView.findViewById(R.id.tv_return_custom_num);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        tvBuyerNum = (TextView) itemView.findViewById(R.id.tv_buyer_num);
        ivShoppingCart = (ImageView) itemView.findViewById(R.id.iv_shopping_cart);

        tvShopDetail = (TextView) itemView.findViewById(R.id.tv_shop_detail);
        tvEnterShop = (TextView) itemView.findViewById(R.id.tv_enter_shop);
        mLLGoodsContent = (LinearLayout) itemView.findViewById(R.id.ll_goods_content);

        brandProtectionIv = (WDImageView) itemView.findViewById(R.id.brand_protection_iv);
        locationView = (LocationView) itemView.findViewById(R.id.locationview);

        tvCommentTagTitle = (TextView) itemView.findViewById(R.id.tv_comment_tag_title);
        mLLComment = (LinearLayout) itemView.findViewById(R.id.comment_tag_content);
        tvCommentTag = (SearchCommentTagTextView) itemView.findViewById(R.id.tv_comment_tag);
        mLLBottom = (LinearLayout) itemView.findViewById(R.id.content_bottom);
        tvGroup = (TextView) itemView.findViewById(R.id.tv_goods_group);
        AppUtil.setTypeface(Typeface.BOLD, tvPrice);
    }

    /**
     * Configures the video view found in bindViews; both constructors call it right after
     * bindViews.
     */
    private void setupVideoPlayer() {
        mCommonVideoView.getDefaultLogicController().setPlayUnique(false);
        mCommonVideoView.setSpeedMod(5);
    }

    /**
     * 绑定店铺位置信息
     */
    private void bindLocation(Shop shop) {
        locationView.setData(shop);
    }

    /**
     * Only items.get(0) is read, so searchItem.items must hold at least one element or this line
     * throws.
     */
    public void bind(SearchItem searchItem) {
        final SearchItemDO item = searchItem.items.get(0);
        final String spoor = item.spoor;
        final Shop shop = searchItem.shopInfo;
        // The shop row and the group link read the shop, so without one they are skipped and the
        // bottom row is hidden.
        if (shop != null) {
            bindShop(item, shop);
        }
        bindItem(searchItem, item, spoor, shop);
        if (shop != null) {
            bindLocation(shop);
        }
        // bindTags runs before the recommendReason check below because it may set
        // item.recommendReason to the high-return-shop text.
        bindTags(item);

        if (!TextUtils.isEmpty(item.recommendReason)) {
            tvRecommendReason.setVisibility(View.VISIBLE);
            tvRecommendReason.setText(item.recommendReason);
        } else {
            tvRecommendReason.setVisibility(View.GONE);
        }

        // The same adShow flag also picks the customer text and the best-selling label in
        // bindItem.
        if (item.adShow) {
            tvAd.setVisibility(View.VISIBLE);
        } else {
            tvAd.setVisibility(View.GONE);
        }

        // Runs after bindItem, so hiding ivShoppingCart here overrides a cart button that
        // bindCartButton may have shown.
        if (shop != null) {
            bindGroupLink(searchItem.itemUnionInfo, searchItem);
        } else {
            tvGroup.setVisibility(View.GONE);
            mLLBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three states. A moreView with a label wins over itemUnionInfo, and either of
     * those shows tvGroup and hides the cart button and the bottom row. With neither, tvGroup
     * hides and the bottom row shows.
     */
    private void bindGroupLink(final ItemUnionInfo itemUnionInfo, final SearchItem searchItem) {
        final Drawable arrow = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_search_group_arrow_icon);
        // setCompoundDrawables uses the drawable's own bounds, so without this 5 by 10 dp box the
        // arrow would have zero size.
        arrow.setBounds(0, 0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10));
        tvGroup.setCompoundDrawables(null, null, arrow, null);
        if (searchItem.moreView != null && !TextUtils.isEmpty(searchItem.moreView.label)) {
            tvGroup.setVisibility(View.VISIBLE);
            tvGroup.setText(searchItem.moreView.label);
            tvGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads searchItem at click time; shopInfo is non-null here
                    // because bind calls bindGroupLink only when it found a shop.
                    RouteUtils.route(itemView.getContext(), searchItem.moreView.link);
                    Map<String, String> params = new HashMap<>();
                    putBaseData(params);
                    params.put("link", searchItem.moreView.link);
                    params.put("label", searchItem.moreView.label);
                    params.put("shopId", searchItem.shopInfo.shopId);
                    params.put("itemId", searchItem.items.get(0).itemId);
                    WDUT.trackClickEvent("moreSecondItem", params);
                }
            });
            ivShoppingCart.setVisibility(View.GONE);
            mLLBottom.setVisibility(View.GONE);
        } else if (itemUnionInfo != null) {
            tvGroup.setVisibility(View.VISIBLE);
            tvGroup.setText("更多同款商品");

            tvGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The similar-items search gets the image group id as its only URL parameter,
                    // and the current filter as a serialized Bundle extra.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("groupId", itemUnionInfo.imgGroupId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filterInfo", mFilterInfo);
                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_items", params), bundle);

                    trackAggregationClick(itemUnionInfo, searchItem);
                }
            });
            ivShoppingCart.setVisibility(View.GONE);
            mLLBottom.setVisibility(View.GONE);
        } else {
            tvGroup.setVisibility(View.GONE);
            mLLBottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 搜索-商品-已经跳转到相似商品的打点
     */
    protected void trackAggregationClick(ItemUnionInfo itemUnionInfo, SearchItem searchItem) {
        // Any exception, such as one from a null shopInfo or an empty items list, is swallowed so
        // tracking cannot break the click; cardType and groupId both carry imgGroupId.
        try {
            Map<String, String> params = new HashMap<String, String>();
            putBaseData(params);
            params.put("shopId", searchItem.shopInfo.shopId);
            params.put("itemId", searchItem.items.get(0).itemId);
            params.put("cardType", itemUnionInfo.imgGroupId);
            params.put("groupId", itemUnionInfo.imgGroupId);
            if (!TextUtils.isEmpty(searchItem.items.get(0).pictureId)) {
                params.put("imgId", searchItem.items.get(0).pictureId);
            }
            if (!TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
                params.put("picSpoor", searchItem.items.get(0).picSpoor);
            }
            WDUT.commitClickEvent("SS_results_item_aggregation", params);
        } catch (Exception ignore) {

        }
    }

    /**
     * Shows the badge image from the shop tag found by findFeatureTag, loaded from its data with a
     * 1.0 auto ratio. It sets the shop name and gives the name and the enter button one shared
     * listener.
     */
    protected void bindShop(final SearchItemDO item, final Shop shop) {
        FeatureTag shopTag = findFeatureTag(shop);
        if (shopTag != null) {
            brandProtectionIv.setVisibility(View.VISIBLE);
            brandProtectionIv.load(shopTag.data);
            brandProtectionIv.enableAutoRatio(1.0f);
        } else {
            brandProtectionIv.setVisibility(View.GONE);
        }

        tvShopDetail.setText(shop.shopName);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDetail(item, shop);
            }
        };
        tvShopDetail.setOnClickListener(clickListener);
        tvEnterShop.setOnClickListener(clickListener);

        // 5 dp converted to pixels with the app context, then passed to TouchAreaExpander for both
        // shop views.
        int expand = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5);
        TouchAreaExpander.expandTouchArea(tvShopDetail, expand);
        TouchAreaExpander.expandTouchArea(tvEnterShop, expand);
    }

    /**
     * shop_id and itemId are always put, even when null; spoor, adsk, imgId and picSpoor are added
     * only when non-empty, and keyWord only when a filter is set. Routing happens before tracking.
     */
    protected void openShopDetail(final SearchItemDO item, final Shop shop) {
        final Map<String, String> param = new HashMap<String, String>();
        param.put("shop_id", shop.shopId);
        if (!TextUtils.isEmpty(item.spoor)) {
            param.put("spoor", item.spoor);
        }
        if (mFilterInfo != null) {
            param.put("keyWord", mFilterInfo.keyword);
        }

        if (!TextUtils.isEmpty(item.adsk)) {
            param.put("adsk", item.adsk);
        }
        param.put("itemId", item.itemId);
        if (!TextUtils.isEmpty(item.pictureId)) {
            param.put("imgId", item.pictureId);
        }
        if (!TextUtils.isEmpty(item.picSpoor)) {
            param.put("picSpoor", item.picSpoor);
        }
        WDBRoute.shopDetail(itemView.getContext(), param);
        trackShopClick(item, shop);
    }

    /**
     * Linear scan that returns the first tag with type 60, or null when CollectionUtil reports the
     * list empty or no tag matches; bindShop hides the badge on null.
     */
    protected FeatureTag findFeatureTag(Shop shop) {
        FeatureTag shopTag = null;
        if (!CollectionUtil.isEmpty(shop.tagList)) {
            for (FeatureTag tag : shop.tagList) {
                if (tag.type == 60) {
                    shopTag = tag;
                    break;
                }
            }
        }
        return shopTag;
    }

    protected void trackShopClick(SearchItemDO item, Shop shop) {
        // type is fixed to "1" for this event; exceptions while building or committing are
        // swallowed, and the navigation in openShopDetail has already happened.
        try {
            Map<String, String> params = new HashMap<String, String>();
            putBaseData(params);
            params.put("shopId", shop.shopId);
            params.put("itemId", item.itemId);
            if (!TextUtils.isEmpty(item.spoor)) {
                params.put("spoor", item.spoor);
            }
            if (!TextUtils.isEmpty(item.adsk)) {
                params.put("adsk", item.adsk);
            }
            if (!TextUtils.isEmpty(item.pictureId)) {
                params.put("imgId", item.pictureId);
            }
            if (!TextUtils.isEmpty(item.picSpoor)) {
                params.put("picSpoor", item.picSpoor);
            }
            params.put("type", "1");
            WDUT.commitClickEvent("SS_results_item_shop", params);
        } catch (Exception ignore) {

        }
    }

    protected void bindItem(final SearchItem searchItem, final SearchItemDO item, final String spoor, final Shop shop) {

        if (!TextUtils.isEmpty(item.videoId)) {
            mCommonVideoView.setVisibility(View.VISIBLE);
            wdImageView.setVisibility(View.GONE);
            // A video takes precedence over the main picture. When neither is present, both media
            // views are hidden.
            mCommonVideoView.setVideoId(item.videoId, item.coverUrl);
        } else if (!TextUtils.isEmpty(item.itemMainPic)) {
            mCommonVideoView.setVisibility(View.GONE);
            wdImageView.setVisibility(View.VISIBLE);
            wdImageView.showImgWithUri(item.itemMainPic);
            wdImageView.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            mCommonVideoView.setVisibility(View.GONE);
            wdImageView.setVisibility(View.GONE);
        }

        // Set to an empty string on the model itself so the trim calls below cannot throw; the
        // change stays on item.
        if (item.itemName == null) {
            item.itemName = "";
        }

        // Both are reset to hidden first, so on a rebind only the branch picked below is visible:
        // ad text, returning-customer count, comment tags, or none.
        tvReturnCustomNum.setVisibility(View.GONE);
        mLLComment.setVisibility(View.GONE);
        // The checks run in order and stop at the first match. When adShow is false,
        // mFilterInfo.sortKey is read, so mFilterInfo must be set before bind. Example: sortKey
        // familiar with familiarCount 3 gives "3个回头客".
        if (item.adShow) {
            // 更多潜在客户
            tvReturnCustomNum.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_more_customers));
            tvReturnCustomNum.setVisibility(View.VISIBLE);
        } else if ("familiar".equals(mFilterInfo.sortKey) && item.familiarCount != 0) {
            // 几个回头客
            tvReturnCustomNum.setText(item.familiarCount + "个回头客");
            tvReturnCustomNum.setVisibility(View.VISIBLE);
        } else if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
            mLLComment.setVisibility(View.VISIBLE);
            // Two spaces separate the comment title from the tag text.
            tvCommentTagTitle.setText(searchItem.commentInfo.title + "  ");
            tvCommentTag.setVisibility(View.VISIBLE);
            tvCommentTag.setText(searchItem.commentInfo.tagList);
        }

        // Tags of type 10, and type 50 with subType 1, become inline icons in the title; bindTags
        // skips the same tags so they do not appear twice.
        if (!CollectionUtil.isEmpty(item.tagList)) {
            List<String> urls = new ArrayList<>();
            for (FeatureTag tag : item.tagList) {
                if (tag.type == 10 || (tag.type == 50 && tag.subType == 1)) {
                    urls.add(tag.data);
                }
            }
            if (!CollectionUtil.isEmpty(urls)) {
                // Each icon gets a four-character placeholder "img ", and its span covers the
                // first three characters. With two URLs the text is "img img " plus the name, with
                // spans on [0,3) and [4,7); the name starts at index 8.
                StringBuilder images = new StringBuilder();
                for (int i = 0; i < urls.size(); i++) {
                    images.append("img ");
                }
                SpannableString ss = new SpannableString(images + item.itemName.trim());
                for (int i = 0; i < urls.size(); i++) {
                    // Each span loads its own URL and is drawn 12 dp high inside tvGoodsItemName.
                    WDBImageSpan imageSpan = new WDBImageSpan.Builder(tvGoodsItemName).load(Uri.parse(urls.get(i)))
                            .showSize(0, AppUtil.DensityUtil.dip2px(itemView.getContext(), 12)).setVerticalAlignment(2)
                            .build();
                    ss.setSpan(imageSpan, i * 4, i * 4 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tvGoodsItemName.setText(ss);
            } else {
                tvGoodsItemName.setText(item.itemName.trim());
            }
        } else {
            tvGoodsItemName.setText(item.itemName.trim());
        }

        // The cash-only price is used when isPointPrice is 0 or containCredit() is false. Prices
        // are in cents, so an itemPrice of 1250 is passed to DecimalUtils as 12.5.
        final String yuan = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen);
        if (item.isPointPrice == 0 || !containCredit()) {
            String price = yuan + DecimalUtils.formatDecimal(item.itemPrice / 100.0);
            SpannableString spannableString = new SpannableString(price);
            // 将小数部分设置为12号的字号
            int index = price.indexOf(".");
            // AbsoluteSizeSpan(12, true) means 12 dp. The first character and everything from the
            // first dot to the end are shrunk; if setSpan throws, the trace is printed and the
            // text is still set.
            try {
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // index > 0 skips the decimal span when the formatted amount has no dot, leaving
                // only the first character small.
                if (index > 0) {
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), index, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvPrice.setText(spannableString);
        } else {
            // Points price: the cash part from itemPointPrice in cents, then "+", the formatted
            // itemPoint and the points suffix.
            String price = DecimalUtils.formatDecimal(item.itemPointPrice / 100.0);
            String betweenString = yuan + price + "+" + DecimalUtils.formatDecimal(item.itemPoint) + "积分";
            SpannableString spannableString = new SpannableString(betweenString);
            int indexDot = betweenString.indexOf(".");
            try {
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The small span starts at the first dot in the whole text. With no dot it starts
                // at price.length()+1, which after a one-character prefix is the "+". Example:
                // prefix, "12", then "+300积分" shrinks from index 3, so "12" stays full size.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), indexDot <= 0 ? price.length() + 1 : indexDot, betweenString.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvPrice.setText(spannableString);
        }

        // Hidden first; the label branch or bindSalesInfo then decides whether it shows.
        tvBuyerNum.setVisibility(View.GONE);

        // Ad items and soldAd items get the best-selling label instead of a sales count.
        if (item.soldAd || item.adShow) {
            // 显示成最畅销标签
            tvBuyerNum.setVisibility(View.VISIBLE);
            tvBuyerNum.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_best_selling));
        } else {
            bindSalesInfo(item);
        }

        // The whole goods block opens the item: a non-empty jumpUrl is routed as it is, otherwise
        // goods detail gets the built params. The click is then tracked through trackExposure.
        // adData is put even when null.
        mLLGoodsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> param = new HashMap<String, String>();
                param.put("product_id", item.itemId);
                param.put("itemId", item.itemId);
                param.put("shopId", item.shopId);
                param.put("adData", item.adData);
                if (!TextUtils.isEmpty(item.adsk)) {
                    param.put("adsk", item.adsk);
                }
                if (!TextUtils.isEmpty(spoor)) {
                    param.put("spoor", spoor);
                }
                if (mFilterInfo != null) {
                    param.put("keyWord", mFilterInfo.keyword);
                }
                if (!TextUtils.isEmpty(item.itemMainPic)) {
                    param.put("top_pic_url", item.itemMainPic);
                }
                if (searchItem.jumpUrl != null && !TextUtils.isEmpty(searchItem.jumpUrl)) {
                    RouteUtils.route(itemView.getContext(), searchItem.jumpUrl);
                } else {
                    WDBRoute.goodsDetail(itemView.getContext(), param);
                }
                trackExposure(searchItem);
            }
        });

        bindCartButton(item);
    }

    /**
     * The cart button appears only for items flagged consumablesCategory. A click opens the SKU
     * dialog for the item, reports the ad action, then commits SS_results_item_cart.
     */
    protected void bindCartButton(final SearchItemDO item) {
        if (item.consumablesCategory) {
            ivShoppingCart.setVisibility(View.VISIBLE);
            ivShoppingCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WdTransaction.getInstance().showSkuDialog(item.itemId, "1", true, null, false, false);
                    //上报广告相关
                    addCartAd(item);
                    Map<String, String> params = new HashMap<String, String>();
                    putBaseData(params);
                    params.put("itemId", item.itemId);
                    params.put("shopId", item.shopId);
                    if (!TextUtils.isEmpty(item.adsk)) {
                        params.put("adsk", item.adsk);
                    }
                    if (!TextUtils.isEmpty(item.spoor)) {
                        params.put("spoor", item.spoor);
                    }

                    if (!TextUtils.isEmpty(item.pictureId)) {
                        params.put("imgId", item.pictureId);
                    }
                    if (!TextUtils.isEmpty(item.picSpoor)) {
                        params.put("picSpoor", item.picSpoor);
                    }

                    WDUT.commitClickEvent("SS_results_item_cart", params);
                }
            });
        } else {
            ivShoppingCart.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索-商品-加入购物车的广告上报
     */
    private void addCartAd(SearchItemDO item) {
        // Items without adsk send nothing to the ad service.
        if (TextUtils.isEmpty(item.adsk)) {
            return;
        }
        // Fixed biz, target type and action strings describe an add-to-cart on this item; the
        // request goes through MclarenService, fetched from ThorManager.
        AddCartAdParam addCartAdParam = new AddCartAdParam();
        addCartAdParam.biz = "ares";
        addCartAdParam.shopId = item.shopId;
        if (!TextUtils.isEmpty(item.adsk)) {
            addCartAdParam.adsk = item.adsk;
        }
        addCartAdParam.targetType = "ITEM";
        addCartAdParam.targetId = item.itemId;
        addCartAdParam.action = "ADD_CART";
        ((MclarenService) ThorManager.getInstance().getService(MclarenService.class)).searchCartCpcDeduct(addCartAdParam);
    }

    /**
     * Under sortKey soldout, the line shows the formatted buyer count when payedTotal > 0.
     * Otherwise a non-empty itemSoldoutHidden string wins over a positive itemSoldout count. If
     * nothing was appended the line hides, for example with itemSoldout 0 and no hidden text.
     * mFilterInfo must be set.
     */
    protected void bindSalesInfo(SearchItemDO item) {
        StringBuilder salesBuilder = new StringBuilder();
        if ("soldout".equals(mFilterInfo.sortKey)) {
            if (item.payedTotal > 0) {
                tvBuyerNum.setVisibility(View.VISIBLE);
                salesBuilder.append(CountFormatter.formatCount(item.payedTotal) + "人买过");
            }
        } else {
            if (!TextUtils.isEmpty(item.itemSoldoutHidden)) {
                salesBuilder.append("销量" + item.itemSoldoutHidden);
            } else if (item.itemSoldout > 0) {
                salesBuilder.append("销量" + CountFormatter.formatCount(item.itemSoldout));
            }
        }

        if (!TextUtils.isEmpty(salesBuilder)) {
            tvBuyerNum.setVisibility(View.VISIBLE);
            tvBuyerNum.setText(salesBuilder);
        } else {
            tvBuyerNum.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索-商品-点击打点
     */
    protected void trackExposure(SearchItem searchItem) {

        // Builds the click record for the first item: group id, image id and picSpoor when
        // present, is_show_exp fixed to "0", and the comment tags, then hands it to
        // ItemClickTracker.
        Map<String, String> params = new HashMap<String, String>();
        putBaseData(params);
        if (searchItem.itemUnionInfo != null) {
            params.put("groupId", searchItem.itemUnionInfo.imgGroupId);
        }
        if (searchItem.items.get(0) != null && !TextUtils.isEmpty(searchItem.items.get(0).pictureId)) {
            params.put("imgId", searchItem.items.get(0).pictureId);
        }

        if (searchItem.items.get(0) != null && !TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
            params.put("picSpoor", searchItem.items.get(0).picSpoor);
        }
        params.put("is_show_exp", "0");
        if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
            // Tags are joined with underscores and counted: ["a","b","c"] gives commentTag "a_b_c"
            // and tagNum "3".
            StringBuilder commentTagNames = new StringBuilder();
            for (String name : searchItem.commentInfo.tagList) {
                if (commentTagNames.length() != 0) {
                    commentTagNames.append("_");
                }
                commentTagNames.append(name);
            }
            params.put("commentTag", commentTagNames.toString());
            params.put("tagNum", searchItem.commentInfo.tagList.size() + "");
        }

        ItemClickTracker.commitItemClick(params, searchItem.items.get(0));
    }

    /**
     * Rebuilds the tag row from scratch, so removeAllViews must come first or tags from an earlier
     * bind would remain.
     */
    protected void bindTags(SearchItemDO item) {
        flowLayoutTag.removeAllViews();

        if (ListUtils.isEmpty(item.tagList)) {
            return;
        }

        int count = 0;
        // Tags of type 10, and type 50 with subType 1, are skipped because bindItem draws them in
        // the title; type 50 with subType 2 only sets the recommendation text and takes no slot.
        for (FeatureTag tag : item.tagList) {
            if ((tag.type == 50 && tag.subType == 1 || tag.type == 10)) {
                continue;
            } else if ((tag.type == 50 && tag.subType == 2)) {
                //开店长顾客回头率高推荐原因
                item.recommendReason = "高回头店";
                continue;
            }

            // At most four tags are shown. Later tags are still scanned, so a type 50 subType 2
            // tag after the fourth still sets the recommendation text.
            if (count >= 4) {
                continue;
            }
            // count rises before the switch and falls again for image tags with empty data and for
            // unknown types, so only tags actually added use a slot. Example: types 99, 20, then
            // 11 with data leave count at 2.
            count++;
            switch (tag.type) {
                case 11:
                case 30:
                case 50:
                    if (TextUtils.isEmpty(tag.data)) {
                        count--;
                        continue;
                    }
                    flowLayoutTag.setVisibility(View.VISIBLE);
                    // Inflating with the flow layout as root attaches the new view to it, so the
                    // tag is fetched as its last child.
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, flowLayoutTag);
                    WdImageView tagImg = (WdImageView) flowLayoutTag.getChildAt(flowLayoutTag.getChildCount() - 1);
                    ViewGroup.LayoutParams params = tagImg.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.DensityUtil.dip2px(itemView.getContext(), 12));
                    } else {
                        params.height = AppUtil.DensityUtil.dip2px(itemView.getContext(), 12);
                    }
                    tagImg.setLayoutParams(params);
                    // Height is fixed at 12 dp and the width follows the aspect ratio, passed as
                    // the inverse of WDBImageRadioUtils.getImageRatio called with 1f as its second
                    // argument.
                    tagImg.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                    tagImg.setEnableAutoRatio(true);
                    tagImg.load(tag.data);
                    break;
                case 20:
                    flowLayoutTag.setVisibility(View.VISIBLE);
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, flowLayoutTag);
                    TextView commonTextView = (TextView) flowLayoutTag.getChildAt(flowLayoutTag.getChildCount() - 1);
                    // A tag named coupon gets its own background and fake bold text; other text
                    // tags keep the layout's look.
                    if ("coupon".equals(tag.name)) {
                        commonTextView.setBackgroundResource(R.drawable.wdb_search_bg_coupon_tag);
                        commonTextView.getPaint().setFakeBoldText(true);
                    }
                    commonTextView.setText(tag.data);
                    break;
                default:
                    count--;
                    break;
            }

        }
    }

}
