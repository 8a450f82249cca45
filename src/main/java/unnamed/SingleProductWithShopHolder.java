/*
 * Shows one product card in the search results, with its picture or video, name, price, sales,
 * tags and a shop row, and handles clicks on each of them. The constructor inflates the layout and
 * initViews caches the views once. bind takes the first entry of SearchItem.items and the shop,
 * then runs the bind steps in a fixed order; bindPrice ends in bindSales, and bindMoreButton runs
 * last because it can hide views the earlier steps showed. Each click listener routes to a page
 * and commits a tracking event, and most of them start the event map with putBaseData. The
 * inherited mFilterInfo supplies the keyword, the sort key and the filter passed on to the more
 * items page.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.view.SearchFlowLayout;
import com.jalnelix.android.wdb.business.ui.WDImageView;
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
import com.jalnelix.transaction.WdTransaction;
import com.qualator.wdimage.imagelib.util.UrlCacheUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class SingleProductWithShopHolder extends BaseSearchHolder {
    private CommonVideoView videoView;
    protected LinearLayout goodsContent;
    private WdImageView itemImage;
    private TextView nameView;
    protected TextView adLabel;
    private TextView shopTagView;
    protected TextView shopRankView;
    private TextView recommendView;
    private SearchFlowLayout tagLayout;
    private TextView priceView;
    private TextView buyerNumView;
    protected TextView groupLabel;
    private ImageView cartIcon;

    protected TextView shopDetailView;
    private TextView enterShopView;
    private WDImageView brandImage;
    private LinearLayout bottomContent;

    public SingleProductWithShopHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_signle_product_with_shop_view_v3, parent, false));
        initViews();
    }

    private void initViews() {
        adLabel = (TextView) itemView.findViewById(R.id.tv_ad);
        itemImage = (WdImageView) itemView.findViewById(R.id.item_image);
        videoView = (CommonVideoView) itemView.findViewById(R.id.video_player_view);
        nameView = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        shopTagView = (TextView) itemView.findViewById(R.id.tv_shop_tag);
        recommendView = (TextView) itemView.findViewById(R.id.tv_recommend_reason_info);
        tagLayout = (SearchFlowLayout) itemView.findViewById(R.id.tag_content);
        // Tags are spaced 5dp apart, converted to pixels for this device, and the flow layout is
        // held to one line.
        tagLayout.setHorSpace(AppUtil.DensityUtil.dip2px(itemView.getContext(), 5));
        tagLayout.setMaxLineNum(1);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        buyerNumView = (TextView) itemView.findViewById(R.id.tv_buyer_num);
        cartIcon = (ImageView) itemView.findViewById(R.id.iv_shopping_cart);

        shopDetailView = (TextView) itemView.findViewById(R.id.tv_shop_detail);
        enterShopView = (TextView) itemView.findViewById(R.id.tv_enter_shop);
        goodsContent = (LinearLayout) itemView.findViewById(R.id.ll_goods_content);
        brandImage = (WDImageView) itemView.findViewById(R.id.brand_protection_iv);

        groupLabel = (TextView)itemView.findViewById(R.id.tv_goods_group);
        shopRankView = (TextView)itemView.findViewById(R.id.tv_shop_rank);
        bottomContent = (LinearLayout)itemView.findViewById(R.id.content_bottom);

        AppUtil.setTypeface(Typeface.BOLD, priceView, nameView);
        videoView.getDefaultLogicController().setPlayUnique(false);
        videoView.setSpeedMod(5);
    }

    @Override
    public void bind(final SearchItem searchItem) {
        // Expects items to be non-null and non-empty, since get(0) would throw otherwise; sido is
        // then passed both as the clicked item and as the item whose reason is shown in
        // bindShopInfo.
        final SearchItemDO sido = searchItem.items.get(0);
        final Shop shopInfo = searchItem.shopInfo;
        bindMedia(sido);
        ProductTextFormatter.INSTANCE.bindItemName(sido, nameView);
        bindComment(searchItem);
        bindPrice(sido);
        bindTags(sido);
        bindShopInfo(sido, sido, shopInfo);
        bindShopRank(searchItem);
        setAdLabel(sido);
        bindClickActions(searchItem, sido, sido.spoor);
        // Runs after bindClickActions, so the more button can hide the cart icon shown for a
        // consumables item. The more button and the shop row read the shop, so without one they
        // are hidden.
        if (shopInfo != null) {
            bindMoreButton(searchItem.itemUnionInfo, searchItem);
        } else {
            groupLabel.setVisibility(View.GONE);
            bottomContent.setVisibility(View.GONE);
        }
    }

    /**
     * The arrow needs explicit bounds, because setCompoundDrawables draws a drawable only at the
     * bounds it already has, here 5 by 10 dp. A non-empty moreView label wins over itemUnionInfo;
     * either case shows the label and hides the cart icon and the shop row, and with neither, the
     * label is hidden and the shop row is shown.
     */
    private void bindMoreButton(final ItemUnionInfo itemUnionInfo, final SearchItem searchItem) {
        Drawable rightIcon = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_search_arrow_icon);
        rightIcon.setBounds(0, 0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10));
        groupLabel.setCompoundDrawables(null, null, rightIcon, null);
        if (searchItem.moreView != null && !TextUtils.isEmpty(searchItem.moreView.label)) {
            groupLabel.setVisibility(View.VISIBLE);
            groupLabel.setText(searchItem.moreView.label);
            groupLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteUtils.route(itemView.getContext(), searchItem.moreView.link);
                    HashMap<String, String> ut = new HashMap<String, String>();
                    putBaseData(ut);
                    ut.put("link", searchItem.moreView.link);
                    ut.put("label", searchItem.moreView.label);
                    // bind calls this method only when shopInfo is non-null, so shopId can be read
                    // here.
                    ut.put("shopId", searchItem.shopInfo.shopId);
                    ut.put("itemId", searchItem.items.get(0).itemId);
                    WDUT.trackClickEvent("moreSecondItem", ut);
                }
            });
            cartIcon.setVisibility(View.GONE);
            bottomContent.setVisibility(View.GONE);
        } else if (itemUnionInfo != null) {
            groupLabel.setVisibility(View.VISIBLE);
            groupLabel.setText("更多同款商品");
            groupLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group id goes into the route query and the current filter into the
                    // bundle, so the more items page gets the same filter.
                    Map<String, String> queryData = new HashMap<String, String>();
                    queryData.put("groupId", itemUnionInfo.imgGroupId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filterInfo", mFilterInfo);
                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_items", queryData), bundle);
                    trackAggregationItem(itemUnionInfo, searchItem);
                }
            });
            cartIcon.setVisibility(View.GONE);
            bottomContent.setVisibility(View.GONE);
        }else {
            groupLabel.setVisibility(View.GONE);
            bottomContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * cardType and groupId both carry imgGroupId. Any exception while building or committing the
     * event is caught and dropped, so the navigation already started goes on.
     */
    protected void trackAggregationItem(ItemUnionInfo itemUnionInfo, SearchItem searchItem) {
        try {
            Map<String, String> trackMap = new HashMap<String, String>();
            putBaseData(trackMap);
            trackMap.put("shopId", searchItem.shopInfo.shopId);
            trackMap.put("itemId", searchItem.items.get(0).itemId);
            trackMap.put("cardType", itemUnionInfo.imgGroupId);
            trackMap.put("groupId", itemUnionInfo.imgGroupId);
            if (!TextUtils.isEmpty(searchItem.items.get(0).pictureId)) {
                trackMap.put("imgId", searchItem.items.get(0).pictureId);
            }
            if (!TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
                trackMap.put("picSpoor", searchItem.items.get(0).picSpoor);
            }
            WDUT.commitClickEvent("SS_results_item_aggregation", trackMap);
        } catch (Exception e) {
        }
    }

    /**
     * The recommend reason comes from searchItemDO and shows even without a shop, while clicks use
     * clickItem; bind passes the same item for both.
     */
    protected void bindShopInfo(final SearchItemDO clickItem, SearchItemDO searchItemDO, final Shop shop) {
        if (!TextUtils.isEmpty(searchItemDO.recommendReason)) {
            shopTagView.setVisibility(View.VISIBLE);
            shopTagView.setText(searchItemDO.recommendReason);
        } else {
            shopTagView.setVisibility(View.GONE);
        }
        // The rest reads the shop; without one bind hides the shop row.
        if (shop == null) {
            return;
        }
        // The brand image shows only when the shop has a tag of type 60.
        final FeatureTag featureTag = findFeatureTag(shop);
        if (featureTag != null) {
            brandImage.setVisibility(View.VISIBLE);
            brandImage.load(featureTag.data);
            brandImage.enableAutoRatio(1.0F);
        } else {
            brandImage.setVisibility(View.GONE);
        }
        shopDetailView.setText(shop.shopName);
        // The shop name and the enter shop button share one listener, so both open the same shop
        // page.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDetail(clickItem, shop);
            }
        };
        shopDetailView.setOnClickListener(onClickListener);
        enterShopView.setOnClickListener(onClickListener);
        // Both views get their touch area grown by 5dp, converted to pixels, so the small labels
        // are easier to tap.
        int expandSize = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5);
        TouchAreaExpander.expandTouchArea(shopDetailView, expandSize);
        TouchAreaExpander.expandTouchArea(enterShopView, expandSize);
    }

    protected void openShopDetail(SearchItemDO sido, Shop shop) {
        // shop_id and itemId are always put; the other keys only when their value is non-empty, or
        // for keyWord, when a filter exists.
        Map<String, String> bundle = new HashMap<String, String>();
        bundle.put("shop_id", shop.shopId);
        if (!TextUtils.isEmpty(sido.spoor)) {
            bundle.put("spoor", sido.spoor);
        }
        if(mFilterInfo!=null){
            bundle.put("keyWord", mFilterInfo.keyword);
        }
        if (!TextUtils.isEmpty(sido.adsk)) {
            bundle.put("adsk", sido.adsk);
        }
        bundle.put("itemId", sido.itemId);
        if (!TextUtils.isEmpty(sido.pictureId)) {
            bundle.put("imgId", sido.pictureId);
        }
        if (!TextUtils.isEmpty(sido.picSpoor)) {
            bundle.put("picSpoor", sido.picSpoor);
        }
        WDBRoute.shopDetail(itemView.getContext(), bundle);
        // The click is tracked after the route call, with the same item and shop.
        trackShopClick(sido, shop);
    }

    /**
     * Returns the first tag of type 60 in list order, or null when the list is null, empty or has
     * none.
     */
    protected FeatureTag findFeatureTag(Shop shop) {
        if (!CollectionUtil.isEmpty(shop.tagList)) {
            for (FeatureTag tag : shop.tagList) {
                if (tag.type == 60) {
                    return tag;
                }
            }
        }
        return null;
    }

    protected void trackShopClick(SearchItemDO sido, Shop shop) {
        try {
            Map<String, String> data = new HashMap<String, String>();
            putBaseData(data);
            data.put("shopId", shop.shopId);
            data.put("itemId", sido.itemId);
            if (!TextUtils.isEmpty(sido.spoor)) {
                data.put("spoor", sido.spoor);
            }
            if (!TextUtils.isEmpty(sido.adsk)) {
                data.put("adsk", sido.adsk);
            }
            if (!TextUtils.isEmpty(sido.pictureId)) {
                data.put("imgId", sido.pictureId);
            }
            if (!TextUtils.isEmpty(sido.picSpoor)) {
                data.put("picSpoor", sido.picSpoor);
            }
            if (sido.extend != null) {
                data.put("showType", sido.extend.getShowType());
            }
            // type is always "1" in this event.
            data.put("type", "1");
            WDUT.commitClickEvent("SS_results_item_shop", data);
        } catch (Exception e) {
        }
    }

    public void setAdLabel(SearchItemDO sido) {
        if (sido.adShow) {
            adLabel.setVisibility(View.VISIBLE);
        } else {
            adLabel.setVisibility(View.GONE);
        }
    }

    /**
     * A video takes priority over the main picture. If both are empty, both views are hidden.
     */
    public void bindMedia(SearchItemDO sido) {
        // Without a video, the main picture shows with the placeholder drawable as its failure
        // image.
        if (!TextUtils.isEmpty(sido.videoId)) {
            videoView.setVisibility(View.VISIBLE);
            itemImage.setVisibility(View.GONE);
            videoView.setVideoId(sido.videoId, sido.coverUrl);
        } else if (!TextUtils.isEmpty(sido.itemMainPic)) {
            videoView.setVisibility(View.GONE);
            itemImage.setVisibility(View.VISIBLE);
            itemImage.load(sido.itemMainPic);
            itemImage.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            videoView.setVisibility(View.GONE);
            itemImage.setVisibility(View.GONE);
        }
    }

    public void bindShopRank(final SearchItem searchItem){
        // The rank view shows only for a non-empty rank name, and its click tracks that name and
        // then opens jumpUrl.
        if(searchItem.shopRankInfo!=null && !TextUtils.isEmpty(searchItem.shopRankInfo.name)){
            shopRankView.setText(searchItem.shopRankInfo.name);
            shopRankView.setVisibility(View.VISIBLE);
            shopRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> data = new HashMap<String, String>(1);
                    data.put("text", searchItem.shopRankInfo.name);
                    WDUT.trackClickEvent("rankListShop", data);
                    Nav.from(view.getContext()).toUri(searchItem.shopRankInfo.jumpUrl);
                }
            });
        }else {
            shopRankView.setVisibility(View.GONE);
        }
    }

    public void bindComment(SearchItem searchItem) {
        // A null comment or an empty title hides the comment view.
        if (searchItem.commentInfo != null && !TextUtils.isEmpty(searchItem.commentInfo.title)) {
            recommendView.setText(searchItem.commentInfo.title);
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
        }
    }


    protected void bindPrice(SearchItemDO sido) {
        final String jinStr = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen);
        // The point price form is used only when isPointPrice is non-zero and containCredit() is
        // true; otherwise ProductTextFormatter formats itemPrice.
        if (sido.isPointPrice != 0 && containCredit()) {
            // itemPointPrice is in cents, so 1250 becomes 12.50 before formatting, and the string
            // joins the prefix, price, "+", points and suffix.
            String priceStr = DecimalUtils.formatDecimal(sido.itemPointPrice / 100.0);
            String point = DecimalUtils.formatDecimal(sido.itemPoint);
            String string = jinStr + priceStr + "+" + point + "积分";
            SpannableString spanStr = new SpannableString(string);
            String assistSymbol = ".";
            // The first '.' in the whole string marks where the smaller tail starts, so the cents
            // and the point part are drawn at 12sp. With a one-character prefix and no '.', start
            // is priceStr.length() + 1, just after the price, so the tail begins at "+".
            int centsIndex = string.indexOf(assistSymbol);
            try {
                // The first character, the prefix from the resource, is shrunk to 12sp as well.
                spanStr.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int start = centsIndex > 0 ? centsIndex : priceStr.length() + 1;
                spanStr.setSpan(new AbsoluteSizeSpan(12, true), start, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            priceView.setText(spanStr);
        } else {
            priceView.setText(ProductTextFormatter.INSTANCE.formatPrice(sido.itemPrice));
        }
        // Reset to GONE first, since the holder is reused; ad and sold-ad items then show the best
        // selling text, and all others let bindSales decide.
        buyerNumView.setVisibility(View.GONE);
        if (sido.soldAd || sido.adShow) {
            buyerNumView.setVisibility(View.VISIBLE);
            buyerNumView.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_best_selling));
        } else {
            bindSales(sido);
        }
    }

    protected void bindClickActions(final SearchItem searchItem, final SearchItemDO sido, final String searchSpoor) {

        goodsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("product_id", sido.itemId);
                data.put("itemId", sido.itemId);
                data.put("shopId", sido.shopId);
                data.put("adData", sido.adData);
                if (!TextUtils.isEmpty(sido.itemMainPic)) {
                    // skeleton_url is built from the picture URL's path only, passed through
                    // UrlCacheUtils.
                    data.put("skeleton_url", UrlCacheUtils.getFinalUrl(Uri.parse(sido.itemMainPic).getPath()));
                }
                if (!TextUtils.isEmpty(sido.adsk)) {
                    data.put("adsk", sido.adsk);
                }
                if (!TextUtils.isEmpty(searchSpoor)) {
                    data.put("spoor", searchSpoor);
                }
                if(mFilterInfo!=null){
                    data.put("keyWord", mFilterInfo.keyword);
                }
                if (!TextUtils.isEmpty(sido.itemMainPic)) {
                    data.put("top_pic_url", sido.itemMainPic);
                }
                // A non-empty jumpUrl is routed directly; otherwise the goods detail page gets the
                // data map built above.
                if (searchItem.jumpUrl != null && !TextUtils.isEmpty(searchItem.jumpUrl)) {
                    RouteUtils.route(itemView.getContext(), searchItem.jumpUrl);
                } else {
                    WDBRoute.goodsDetail(itemView.getContext(), data);
                }
                // After navigation, the click record is committed with the first item's picture,
                // comment and showType data.
                trackItemExposure(searchItem);
            }
        });
        //购物车转化
        if (sido.consumablesCategory) {
            cartIcon.setVisibility(View.VISIBLE);
            cartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WdTransaction.getInstance().showSkuDialog(sido.itemId, "1", true, null, false, false);
                    // addToCartAd sends nothing for an item without adsk, so only ad items report
                    // the cart action.
                    addToCartAd(sido);
                    Map<String, String> ut = new HashMap<String, String>();
                    putBaseData(ut);
                    ut.put("itemId", sido.itemId);
                    ut.put("shopId", sido.shopId);
                    if (!TextUtils.isEmpty(sido.adsk)) {
                        ut.put("adsk", sido.adsk);
                    }
                    if (!TextUtils.isEmpty(sido.spoor)) {
                        ut.put("spoor", sido.spoor);
                    }
                    if (!TextUtils.isEmpty(sido.pictureId)) {
                        ut.put("imgId", sido.pictureId);
                    }
                    if (!TextUtils.isEmpty(sido.picSpoor)) {
                        ut.put("picSpoor", sido.picSpoor);
                    }
                    WDUT.commitClickEvent("SS_results_item_cart", ut);
                }
            });
        } else {
            cartIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an ADD_CART request for the item and passes it to the MclarenService from
     * ThorManager; items without adsk return early.
     */
    private void addToCartAd(SearchItemDO sido) {
        if (TextUtils.isEmpty(sido.adsk)) {
            return;
        }
        AddCartAdParam param = new AddCartAdParam();
        param.biz = "ares";
        param.shopId = sido.shopId;
        if (!TextUtils.isEmpty(sido.adsk)) {
            param.adsk = sido.adsk;
        }
        param.targetType = "ITEM";
        param.targetId = sido.itemId;
        param.action = "ADD_CART";
        MclarenService service = ThorManager.getInstance().getService(MclarenService.class);
        service.searchCartCpcDeduct(param);
    }

    protected void bindSales(SearchItemDO sido) {
        StringBuilder sb = new StringBuilder();
        // Under the "soldout" sort, only a positive payedTotal yields text; otherwise the hidden
        // sales text wins over a positive itemSoldout, and with none of these the builder stays
        // empty.
        if (mFilterInfo != null && "soldout".equals(mFilterInfo.sortKey)) {
            if (sido.payedTotal > 0) {
                buyerNumView.setVisibility(View.VISIBLE);
                sb.append(NumberFormatUtils.formatCount(sido.payedTotal) + "人买过");
            }
        } else if (!TextUtils.isEmpty(sido.itemSoldoutHidden)) {
            sb.append("销量" + sido.itemSoldoutHidden);
        } else if (sido.itemSoldout > 0) {
            sb.append("销量" + NumberFormatUtils.formatCount(sido.itemSoldout));
        }

        if (sido.extend != null) {
            // A non-null extend replaces whatever text was built above with its show info, and a
            // parsable color from it recolors the view; a color that fails to parse is caught and
            // the current color stays.
            sb = new StringBuilder(sido.extend.getShowInfo());
            //商业化字段
            if (sido.extend.getColor() != null) {
                try {
                    buyerNumView.setTextColor(Color.parseColor(sido.extend.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // TextUtils.isEmpty takes any CharSequence, so an empty builder hides the view and a
        // non-empty one is shown as the text.
        if (!TextUtils.isEmpty(sb)) {
            buyerNumView.setVisibility(View.VISIBLE);
            buyerNumView.setText(sb);
        } else {
            buyerNumView.setVisibility(View.GONE);
        }
    }

    protected void trackItemExposure(SearchItem searchItem) {
        Map<String, String> data = new HashMap<String, String>();
        putBaseData(data);
        if (searchItem.itemUnionInfo != null) {
            //aggregation
            data.put("groupId", searchItem.itemUnionInfo.imgGroupId);
        }
        if (searchItem.items.get(0) != null && !TextUtils.isEmpty(searchItem.items.get(0).pictureId)) {
            data.put("imgId", searchItem.items.get(0).pictureId);
        }

        if (searchItem.items.get(0) != null && !TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
            data.put("picSpoor", searchItem.items.get(0).picSpoor);
        }
        data.put("is_show_exp", "0");
        //comment
        if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
            StringBuilder sb = new StringBuilder();
            for (String tag : searchItem.commentInfo.tagList) {
                if (sb.length() != 0) {
                    sb.append("_");
                }
                sb.append(tag);
            }
            data.put("commentTag", sb.toString());
            data.put("tagNum", searchItem.commentInfo.tagList.size() + "");
        }
        SearchItemDO sido = searchItem.items.get(0);
        if (sido != null && sido.extend != null) {
            data.put("showType", sido.extend.getShowType());
        }
        ItemClickTracker.commitItemClick(data, searchItem.items.get(0));
    }

    protected void bindTags(SearchItemDO sido) {
        // Old tag views are removed first, because the holder is bound again for other items.
        tagLayout.removeAllViews();
        if (ListUtils.isEmpty(sido.itemTagList)) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        for (FeatureTag feature : sido.itemTagList) {
            // inflate with a root attaches the tag view and returns the parent, so the new tag is
            // read back as the last child.
            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_4, tagLayout);
            TextView tagText = (TextView) tagLayout.getChildAt(tagLayout.getChildCount() - 1);
            // A tag with its own color gets an outlined background with 2dp corners and text in
            // that color; one without gets the default background and gray text.
            if (!TextUtils.isEmpty(feature.color)) {
                int color = Color.parseColor(feature.color);
                GradientDrawable tagDrawable = new GradientDrawable();
                tagDrawable.setCornerRadius(AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 2));
                tagDrawable.setStroke(1, color);
                tagText.setBackground(tagDrawable);
                tagText.setTextColor(color);
            } else {
                tagText.setBackgroundResource(R.drawable.wdb_search_bg_home_tag);
                tagText.setTextColor(Color.parseColor("#999999"));
            }
            tagText.setText(feature.data);
        }
        if (tagLayout.getChildCount() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
