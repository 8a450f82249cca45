/*
 * Binds one search result, a SearchItem whose first entry in items is the product, onto a grid
 * card that is reused for other items. The card shows a video or main image, tag rows, a title, a
 * price, a sales line, a location and a bottom bar. The constructor inflates the card and caches
 * its views once. bind then runs on every reuse and resets most optional views before filling
 * them, so stale state from an earlier item stays hidden. bindTags must run before
 * bindBottomContent because it can write recommendReason into the item, and the bottom bar later
 * shows that field. Clicks on the card and on the bottom bar navigate to another page and send a
 * tracking event built from the item and the inherited mFilterInfo.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.search.view.SearchFlowLayout;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.ItemExperienceBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.ItemUnionInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.view.LocationView;
import com.jalnelix.android.wdb.search.view.SearchCommentTagTextView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * description:展示图片
 */
public class SearchItemHolder extends SearchShopItemHolder {

    private WDImageView mainImage;
    private CommonVideoView videoView;  //视频商品显示视频
    private WDImageView activityTagImage;
    private TextView descText;
    /**
     * Flow of image and text tags that bindTags rebuilds on each bind, limited to one line by the
     * constructor.
     */
    private SearchFlowLayout tagFlow;
    private TextView priceText;
    private TextView returnCustomText;
    private TextView adText;
    private TextView buyerNumText;

    private LinearLayout priceContent;
    /**
     * Holds the image tags of type 10 and of type 50 with subtype 1; bindTags clears it and fills
     * it again.
     */
    private LinearLayout activityTagContent;
    /**
     * Row shown only when comment tags win the shared slot under the title in bind.
     */
    private LinearLayout commentTagContent2;

    private LocationView locationView2;
    private TextView recommendText;  //推荐语
    private WDImageView brandProtectionImage; //品牌保护图标

    private TextView commentTagTitle2;
    private SearchCommentTagTextView commentTagText;  //评论区标签
    private TextView groupText;  //同款商品入口

    private LinearLayout bottomContent; //底部容器
    /**
     * Part of the bottom bar that is visible only in the shop mode of bindBottomContent.
     */
    private View shopContent;

    public SearchItemHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_lines_item_v2, parent, false));
        setBackground();
        mainImage = itemView.findViewById(com.yl.lib.privacy_proxy.R.id.image);
        videoView = (CommonVideoView) itemView.findViewById(R.id.video_player_view);
        activityTagImage = itemView.findViewById(R.id.activity_tag);
        descText = itemView.findViewById(R.id.item_des_txt);
        tagFlow = itemView.findViewById(R.id.tag_content);
        tagFlow.setHorSpace(AppUtil.DensityUtil.dip2px(itemView.getContext(), 5));
        tagFlow.setMaxLineNum(1);
        priceText = itemView.findViewById(R.id.price_tv);
        buyerNumText = itemView.findViewById(R.id.buyer_num_tv);
        returnCustomText = itemView.findViewById(R.id.tv_return_custom_num);
        adText = itemView.findViewById(R.id.tv_ad);
        priceContent = itemView.findViewById(R.id.content_price);
        locationView2 = itemView.findViewById(R.id.locationview);
        activityTagContent = itemView.findViewById(R.id.content_activity_tag);
        recommendText = itemView.findViewById(R.id.tv_recommend_reason);
        commentTagTitle2 = itemView.findViewById(R.id.tv_comment_tag_title);
        commentTagContent2 = itemView.findViewById(R.id.comment_tag_content);
        commentTagText = itemView.findViewById(R.id.tv_comment_tag);
        brandProtectionImage = itemView.findViewById(R.id.brand_protection_iv);
        bottomContent = itemView.findViewById(R.id.goods_bottom_content);
        groupText = itemView.findViewById(R.id.tv_goods_group);
        shopContent = itemView.findViewById(R.id.shop_content);
        // Outline clipping exists only from API 21, so older devices keep square corners; the 9dp
        // radius is converted to pixels for the current screen density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radius= AppUtil.DensityUtil.dip2px(itemView.getContext(),9);
            itemView.setClipToOutline(true);
            itemView.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius,0));
        }
        AppUtil.setTypeface(Typeface.BOLD, priceText);
        // The video settings are the same for every item, so they are applied once here instead of
        // on each bind.
        bindViews();
    }

    private void bindViews() {
        // The video loops, play-unique is turned off and speed mode 5 is set; these settings
        // belong to the holder and are never changed by bind.
        videoView.setLooping(true);
        videoView.getDefaultLogicController().setPlayUnique(false);
        videoView.setSpeedMod(5);
    }

    @Override
    public void bind(final SearchItem searchItem) {
        // Only the first entry of items is displayed, so the list must not be empty or get(0)
        // throws.
        final SearchItemDO item = searchItem.items.get(0);
        final Shop shop = searchItem.shopInfo;
        final ItemExperienceBean itemExperienceBean = searchItem.experience;
        // Without shopInfo the location and the bottom bar, which read the shop, are hidden.
        if (shop != null) {
            bindLocation(shop);
        } else {
            locationView2.setVisibility(View.GONE);
        }
        bindTags(item, shop, itemExperienceBean);
        // A video id takes priority over the main picture; when neither is present, the image is
        // made INVISIBLE rather than GONE, so the card keeps the space of its media area.
        if (!TextUtils.isEmpty(item.videoId)) {
            videoView.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
            videoView.setVideoId(item.videoId,item.coverUrl);
        } else {
            if (!TextUtils.isEmpty(item.itemMainPic)) {
                videoView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                mainImage.load(item.itemMainPic);
            } else {
                videoView.setVisibility(View.GONE);
                mainImage.setVisibility(View.INVISIBLE);
            }
        }

        // These resets come before the branches below because a reused holder may still have a
        // two-line title, a visible customer line or a visible comment row from its previous item.
        descText.setMaxLines(1);
        returnCustomText.setVisibility(View.GONE);
        commentTagContent2.setVisibility(View.GONE);

        if (item.adShow) {  //广告跟回头客在同一个位置，先显示广告，再显示回头客
            returnCustomText.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_more_customers));
            returnCustomText.setVisibility(View.VISIBLE);
        } else if ("familiar".equals(mFilterInfo.sortKey) && item.familiarCount != 0) {   //回头客信息
            returnCustomText.setText(item.familiarCount + "个回头客");
            returnCustomText.setVisibility(View.VISIBLE);
        } else {
            if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
                commentTagText.setVisibility(View.VISIBLE);
                commentTagText.setText(searchItem.commentInfo.tagList);
                commentTagContent2.setVisibility(View.VISIBLE);
            } else {
                // The title gets a second line only when nothing else claimed the slot.
                descText.setMaxLines(2);
            }
        }
        // itemName must be non-null; trimming stops leading or trailing whitespace from using up
        // the one or two allowed lines.
        descText.setText(item.itemName.trim());

        bindPrice(item, shop);
        // The sales line is hidden first. When either soldAd or adShow is set, the fixed
        // best-selling string replaces the real sales numbers.
        buyerNumText.setVisibility(View.GONE);
        if (!item.soldAd && !item.adShow) {  //虚拟销量跟广告信息
            bindSalesInfo(item);
        } else {
            buyerNumText.setVisibility(View.VISIBLE);
            buyerNumText.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_best_selling));
        }

        // The listener is replaced on every bind, so it always captures the data of the item now
        // shown.
        bindItemClick(searchItem, item, shop, itemExperienceBean, searchItem.itemUnionInfo);
        if (item.adShow) {
            adText.setVisibility(View.VISIBLE);
        } else {
            adText.setVisibility(View.GONE);
        }
        if (shop != null) {
            bindBottomContent(searchItem);
        } else {
            bottomContent.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three bottom-bar modes in priority order: a moreView label from the server, a
     * same-style group entry when itemUnionInfo exists, or the shop row with recommendation text
     * and a brand-protection badge. Each mode installs its own click listener on bottomContent,
     * replacing the one from the previous bind.
     */
    private void bindBottomContent(final SearchItem searchItem) {
        final SearchItemDO itemDO = searchItem.items.get(0);
        Drawable groupArrowIcon1 = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_search_group_arrow_icon);
        // setCompoundDrawables draws only inside explicit bounds, so they are set first: left 0,
        // top 0.2dp, right 5dp, bottom 10dp, which gives an icon 5dp wide and about 9.8dp tall.
        groupArrowIcon1.setBounds(0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 0.2f),
                AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5),
                AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10));
        groupText.setCompoundDrawables(null, null, groupArrowIcon1, null);
        if (null != searchItem.moreView && !TextUtils.isEmpty(searchItem.moreView.label)) {
            bottomContent.setVisibility(View.VISIBLE);
            shopContent.setVisibility(View.GONE);
            groupText.setVisibility(View.VISIBLE);
            recommendText.setVisibility(View.GONE);
            brandProtectionImage.setVisibility(View.GONE);
            groupText.setText(searchItem.moreView.label);

            bottomContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation comes first and tracking second. shopInfo is non-null here
                    // because bind calls this method only when a shop exists.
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

        } else if (searchItem.itemUnionInfo != null) {
            bottomContent.setVisibility(View.VISIBLE);
            shopContent.setVisibility(View.GONE);
            groupText.setVisibility(View.VISIBLE);
            groupText.setText("更多同款商品");
            bottomContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, String> params = new HashMap<>();
                    // The group id travels as a query parameter of the route URL, and the current
                    // filter travels as a serialized Bundle extra, so the target page receives the
                    // current search conditions.
                    params.put("groupId", searchItem.itemUnionInfo.imgGroupId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filterInfo", mFilterInfo);

                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_items", params), bundle);

                    trackAggregationClick(searchItem.itemUnionInfo,searchItem);
                }
            });
        } else {
            bottomContent.setVisibility(View.VISIBLE);
            shopContent.setVisibility(View.VISIBLE);
            groupText.setVisibility(View.GONE);

            // recommendReason may have been filled by bindTags for a high-repeat-shop tag, which
            // is why bind calls bindTags before this method.
            if (!TextUtils.isEmpty(itemDO.recommendReason)) {  //推荐语
                recommendText.setText(itemDO.recommendReason);
                recommendText.setVisibility(View.VISIBLE);
            } else {
                recommendText.setVisibility(View.GONE);
            }

            // findFeatureTag is inherited; a null result hides the badge, and otherwise the tag's
            // data is loaded as the image with auto ratio set to 1.
            FeatureTag brandProtectionFeature = findFeatureTag(searchItem.shopInfo);
            if (brandProtectionFeature != null) {
                brandProtectionImage.setVisibility(View.VISIBLE);
                brandProtectionImage.load(brandProtectionFeature.data);
                brandProtectionImage.enableAutoRatio(1f);
            } else {
                brandProtectionImage.setVisibility(View.GONE);
            }
            // tvShopDetail is inherited from SearchShopItemHolder.
            tvShopDetail.setText(searchItem.shopInfo.shopName);
            bottomContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShopDetail(itemDO, searchItem.shopInfo);
                }
            });
        }
    }


    private void bindLocation(Shop shop) {
        locationView2.setData(shop);
    }


    @Override
    protected void bindSalesInfo(SearchItemDO item) {
        String str = null;
        buyerNumText.setVisibility(View.GONE);
        if ("soldout".equals(mFilterInfo.sortKey)) {   //销量排序
            if (item.payedTotal > 0) {
                buyerNumText.setVisibility(View.VISIBLE);
                str = NumberFormatUtils.formatCount(item.payedTotal) + "人买过";
            }
        } else {//显示新总销量
            if (!TextUtils.isEmpty(item.itemSoldoutHidden)) {
                str = "销量" + item.itemSoldoutHidden;
            } else if (item.itemSoldout > 0) {
                str = "销量" +NumberFormatUtils.formatCount(item.itemSoldout);
            }
        }
        if (!TextUtils.isEmpty(str)) {
            buyerNumText.setVisibility(View.VISIBLE);
            buyerNumText.setText(str);
        } else {
            buyerNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the card click. A jumpUrlType of 1 opens the buyer-tips feed; any other value opens
     * searchItem.jumpUrl when it is non-empty, or the goods detail page with the params map. The
     * tracking block after the branch runs on every path.
     */
    protected void bindItemClick(final SearchItem searchItem, final SearchItemDO item, final Shop shop, final ItemExperienceBean itemExperienceBean, final ItemUnionInfo itemUnionInfo) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.jumpUrlType == 1) {  // 买家吐槽跳转详情页
                    if(itemExperienceBean == null) {
                        // Without an experience bean, the URI carries only itemId and adsk; with
                        // one, its type and id are appended.
                        Nav.from(itemView.getContext()).toUri("weidianbuyer://wdb/buyer_tips_feed?itemId="+item.itemId + "&adsk=" + item.adsk);
                    }else {
                        Nav.from(itemView.getContext()).toUri("weidianbuyer://wdb/buyer_tips_feed?itemId="+item.itemId + "&adsk=" + item.adsk + "&type=" + itemExperienceBean.type + "&id=" + itemExperienceBean.id);
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id",item.itemId);
                    params.put("itemId",item.itemId);
                    params.put("shopId",item.shopId);
                    params.put("adData",item.adData);
                    // Optional keys are added only when non-empty, so missing values are left out
                    // instead of being sent as empty strings.
                    if(!TextUtils.isEmpty(item.adsk)){
                        params.put("adsk",item.adsk);
                    }
                    if (!TextUtils.isEmpty(item.itemMainPic)) {
                        params.put("top_pic_url", item.itemMainPic);
                    }
                    if (!TextUtils.isEmpty(item.spoor)) {
                        params.put("spoor", item.spoor);
                    }
                    if (mFilterInfo != null) {
                        params.put("keyWord", mFilterInfo.keyword);
                    }
                    if (searchItem.jumpUrl!=null&&!TextUtils.isEmpty(searchItem.jumpUrl)) {
                        RouteUtils.route(itemView.getContext(), searchItem.jumpUrl);
                    } else {
                        WDBRoute.goodsDetail(itemView.getContext(), params);
                    }
                }

                // The tracking event uses a separate map from the one used for navigation,
                // starting from the inherited base data.
                Map<String, String> params = new HashMap<>();
                putBaseData(params);
                if (!TextUtils.isEmpty(item.pictureId)) {
                    params.put("imgId", item.pictureId);
                }
                if (!TextUtils.isEmpty(item.picSpoor)) {
                    params.put("picSpoor", item.picSpoor);
                }
                // is_show_exp is "1" exactly when an experience bean comes with the item.
                params.put("is_show_exp", itemExperienceBean == null?"0":"1");

                if (itemUnionInfo != null) {
                    params.put("groupId", itemUnionInfo.imgGroupId);
                }
                if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
                    // Tags are joined with underscores and counted; for example, ["fast", "good",
                    // "cheap"] gives commentTag "fast_good_cheap" and tagNum "3".
                    StringBuilder commentTags = new StringBuilder();
                    for (String tag : searchItem.commentInfo.tagList) {
                        if (commentTags.length() != 0) {
                            commentTags.append("_");
                        }
                        commentTags.append(tag);
                    }
                    params.put("commentTag", commentTags.toString());
                    params.put("tagNum", "" + searchItem.commentInfo.tagList.size());
                }
                ItemClickTracker.commitItemClick(params, item);
            }
        });
    }


    /**
     * Rebuilds both tag containers from item.tagList. Type 10, and type 50 with subtype 1, become
     * 15dp-high cropped images in activityTagContent. Type 50 with subtype 2 shows nothing and
     * sets recommendReason instead. Types 11 and 30, and the other type 50 subtypes, become images
     * in tagFlow. Type 20 becomes a text chip in tagFlow. Other types are ignored.
     */
    private void bindTags(SearchItemDO item, Shop shop, ItemExperienceBean itemExperienceBean) {
        // Both containers are cleared first because a reused holder still holds the previous
        // item's tags.
        activityTagContent.removeAllViews();
        tagFlow.removeAllViews();
        tagFlow.setVisibility(View.VISIBLE);
        // With no tags the method returns early after hiding tagFlow only.
        if (CollectionUtil.isEmpty(item.tagList)) {
            tagFlow.setVisibility(View.GONE);
            return;
        }
        activityTagImage.setVisibility(View.GONE);
        //添加标签
        for (FeatureTag tag : item.tagList) {
            if (tag.type == 50 && tag.subType == 2) {  //高回头店铺标签不在任何位置展示，只取推荐语字段
                // This writes into the model object itself, so the text stays on the item for
                // later binds.
                item.recommendReason = "高回头店";
            } else if (tag.type == 10 || (tag.type == 50 && tag.subType == 1)) {
                // Inflating with a root attaches the new view and returns the root, so the new tag
                // is fetched as the last child.
                LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, activityTagContent);
                WdImageView wdImageView = (WdImageView) activityTagContent.getChildAt(activityTagContent.getChildCount() - 1);
                wdImageView.getLayoutParams().height = AppUtil.DensityUtil.dip2px(itemView.getContext(), 15);
                // The height is fixed at 15dp, and the aspect ratio is the reciprocal of the ratio
                // WDBImageRadioUtils derives from the tag data; the fallback ratio 1.0 gives a
                // square.
                wdImageView.setAspectRatio(1.0f / WDBImageRadioUtils.getImageRatio(tag.data, 1.0f));
                wdImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                wdImageView.load(tag.data);
            } else {
                switch (tag.type) {
                    //素材标 仅展示第一个
                    case 10:
                        if (activityTagImage.getVisibility() == View.GONE && !TextUtils.isEmpty(tag.data)) {  //只显示一个标签
                            bindActivityTag(tag.data);
                        }
                        break;
                    case 11:
                    case 50:
                    case 30:
                        if (!TextUtils.isEmpty(tag.data)) {
                            tagFlow.setVisibility(View.VISIBLE);
                            // Inflated without attaching, so the view is added only when the tag
                            // has data.
                            WdImageView wdImageView = (WdImageView) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, tagFlow, false);
                            wdImageView.setAspectRatio(1.0f / WDBImageRadioUtils.getImageRatio(tag.data, 1.0f));
                            wdImageView.load(tag.data);
                            tagFlow.addView(wdImageView);
                        }
                        break;
                    case 20:
                        tagFlow.setVisibility(View.VISIBLE);
                        TextView tagText = (TextView) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, tagFlow, false);
                        // Tags named "coupon" get the coupon background and fake-bold text; other
                        // text tags keep the layout defaults.
                        if ("coupon".equals(tag.name)) {
                            tagText.setBackgroundResource(R.drawable.wdb_search_bg_coupon_tag);
                            tagText.getPaint().setFakeBoldText(true);
                        }
                        tagText.setText(tag.data);
                        tagFlow.addView(tagText);
                        break;
                    default:
                        break;
                }
            }
        }
        // The flow can end empty when every tag was skipped or went to activityTagContent; hiding
        // it removes its space.
        if (tagFlow.getChildCount() == 0) {
            tagFlow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a single activity image, sized by the same reciprocal ratio as in bindTags, with auto
     * ratio on and center-crop scaling.
     */
    private void bindActivityTag(String data) {

        activityTagImage.setVisibility(View.VISIBLE);
        activityTagImage.setAspectRatio(1.0f / WDBImageRadioUtils.getImageRatio(data, 1.0f));
        activityTagImage.setEnableAutoRatio(true);
        activityTagImage.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        activityTagImage.load(data);
    }

    private void bindPrice(SearchItemDO item, Shop shop) {
        // The points price is used only when isPointPrice is nonzero and the inherited
        // containCredit() returns true; otherwise the plain price is shown.
        if (item.isPointPrice == 0 || !containCredit()) {
            addCartAd(item);
        } else {
            bindPointPrice(item);
        }
    }

    private void addCartAd(SearchItemDO item) {
        // itemPrice is divided by 100.0 before formatting, so 1999 becomes 19.99.
        String priceStr = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen) + DecimalUtils.formatDecimal(item.itemPrice / 100.0);
        SpannableString spannableString = new SpannableString(priceStr);
        // If the prefix is one character and the number formats as "19.99", the dot is at index 3.
        // The prefix [0,1) and the decimals [3,6) shrink to 12dp, and "19" keeps the TextView's
        // larger size. Without a dot, only the prefix shrinks.
        int index = priceStr.indexOf(".");
        // Span errors are caught and printed, so the text is still set even without size styling.
        try {
            spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (index > 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                        index, priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText.setText(spannableString);
    }

    private void bindPointPrice(SearchItemDO item) {
        // The cash part is divided by 100.0; the point count is formatted as given and followed by
        // the points suffix.
        String priceStr = DecimalUtils.formatDecimal(item.itemPointPrice / 100.0);
        String pointStr = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen) + priceStr + "+" + DecimalUtils.formatDecimal(item.itemPoint) + "积分";
        SpannableString spannableString = new SpannableString(pointStr);
        int index = pointStr.indexOf(".");
        try {
            spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The small span starts at the first dot. If there is none, it starts at
            // priceStr.length() + 1, which with a one-character prefix is the "+". For "5" and 100
            // points, "+100" and the suffix shrink to 12dp while "5" stays large.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                    (index > 0 ? index : priceStr.length() + 1), pointStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText.setText(spannableString);
    }

}
