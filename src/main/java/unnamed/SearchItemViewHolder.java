/*
 * Binds one product card in search results: a video or cover picture, a title with inline tag
 * images, a price line, a sales line, feature tags, a comment line, a shop or "more" row, an ad
 * label and a shop-rank label. bindItem is the entry point. It takes the first SearchItemDO of the
 * SearchItem and calls the bind methods in a fixed order, and bindMoreButton runs after
 * bindShopInfo so it can override views that method showed. Click listeners capture the bound
 * objects and route to goods detail, shop detail, the tips feed or the more-items page. They then
 * report click events with base data from putBaseData and the filter info mFilterInfo inherited
 * from BaseSearchHolder.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.search.view.SearchFlowLayout;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.text.span.WDBImageSpan;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.ItemExperienceBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.ItemUnionInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.qualator.wdimage.imagelib.util.UrlCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchItemViewHolder extends BaseSearchHolder {
    /**
     * coverImage and videoView share one slot; bindMedia shows at most one of them.
     */
    private WDImageView coverImage;
    private CommonVideoView videoView;
    private TextView descText;
    private SearchFlowLayout tagContainer;

    private TextView priceText;
    private TextView buyerNumText;
    private TextView adText;
    private TextView goodsGroupText;
    private LinearLayout bottomLayout;
    private TextView recommendReasonText;
    private TextView commentText;
    private WDImageView brandImage;
    protected TextView shopDetailText;
    protected TextView shopRankText;
    private View shopContent;
    private LinearLayout priceLayout;

    public SearchItemViewHolder(ViewGroup container, LayoutInflater inflater) {
        // The layout is inflated with attachToRoot false because the RecyclerView attaches the
        // item view itself; every id looked up below must exist in it.
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_lines_item_v3, container, false));
        setBackground();
        coverImage = (WDImageView) itemView.findViewById(R.id.image);
        videoView = (CommonVideoView) itemView.findViewById(R.id.video_player_view);
        descText = (TextView) itemView.findViewById(R.id.item_des_txt);
        tagContainer = (SearchFlowLayout) itemView.findViewById(R.id.tag_content);
        // Tag chips are spaced 5dp apart, converted to pixels, and kept to a single line.
        tagContainer.setHorSpace(AppUtil.DensityUtil.dip2px(itemView.getContext(), 5));
        tagContainer.setMaxLineNum(1);

        priceText = (TextView) itemView.findViewById(R.id.price_tv);
        buyerNumText = (TextView) itemView.findViewById(R.id.buyer_num_tv);
        adText = (TextView) itemView.findViewById(R.id.tv_ad);
        priceLayout = (LinearLayout) itemView.findViewById(R.id.content_price);
        shopDetailText = (TextView) itemView.findViewById(R.id.tv_shop_detail);
        recommendReasonText = (TextView) itemView.findViewById(R.id.tv_recommend_reason);
        brandImage = (WDImageView) itemView.findViewById(R.id.brand_protection_iv);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.goods_bottom_content);
        goodsGroupText = (TextView) itemView.findViewById(R.id.tv_goods_group);
        shopContent = itemView.findViewById(R.id.shop_content);
        commentText = (TextView) itemView.findViewById(R.id.tv_recommend_reason_info);
        shopRankText = (TextView) itemView.findViewById(R.id.tv_shop_rank);
        // View outlines and setClipToOutline exist only from API 21, so the 9dp rounded clipping
        // is applied only there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
            int roundRadius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 9);
            itemView.setClipToOutline(true);
            itemView.setOutlineProvider(new WDBOutLine.OutlineRoundRect(roundRadius, 0f));
        }
        AppUtil.setTypeface(Typeface.BOLD, priceText, descText);
        setupVideoPlayer();
    }

    /**
     * Makes the card video loop and not play as the only video, and sets speed mode 5 as given.
     */
    private void setupVideoPlayer() {
        videoView.setLooping(true);
        videoView.getDefaultLogicController().setPlayUnique(false);
        videoView.setSpeedMod(5);
    }

    /**
     * item.items must hold at least one entry; only the first is shown.
     */
    public void bindItem(final SearchItem item) {
        final SearchItemDO itemDo = item.items.get(0);
        final Shop shop = item.shopInfo;
        final ItemExperienceBean experience = item.experience;
        ItemUnionInfo itemUnionInfo = item.itemUnionInfo;
        bindMedia(itemDo);
        bindTitle(itemDo);
        bindPrice(itemDo, shop);
        // 标签
        bindTags(itemDo);
        // 评论
        bindComment(item);

        // The same item object is passed twice. The recommend reason is read from the second
        // argument and the click target from the first.
        // The shop and button steps read the shop, so they are skipped and the bottom row hidden
        // when it is null.
        if (shop != null) {
            bindShopInfo(itemDo, itemDo, shop);
        }
        // 店铺排行
        bindShopRank(item);
        updateAdLabel(itemDo);
        //更多按钮
        if (shop != null) {
            bindMoreButton(item);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // The card click is rebound on each bind so it captures this item's objects rather than
        // those of an earlier item shown in the recycled holder.
        bindClickListener(item, itemDo, shop, experience, itemUnionInfo);
    }

    public void updateAdLabel(SearchItemDO itemDO) {
        if (itemDO.adShow) {
            adText.setVisibility(View.VISIBLE);
        } else {
            adText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shop row with the recommend reason, a brand picture from getShopTag and the shop
     * name, and makes the name open the shop detail. shop must be non-null.
     */
    protected void bindShopInfo(final SearchItemDO itemDo, final SearchItemDO itemDo1, final Shop shop) {
        // 商品的推荐理由
        if (!TextUtils.isEmpty(itemDo1.recommendReason)) {
            recommendReasonText.setVisibility(View.VISIBLE);
            recommendReasonText.setText(itemDo1.recommendReason);
        } else {
            recommendReasonText.setVisibility(View.GONE);
        }
        // 是否要显示shopTag
        FeatureTag shopTag = getShopTag(shop);
        if (shopTag != null) {
            brandImage.setVisibility(View.VISIBLE);
            brandImage.load(shopTag.data);
            brandImage.enableAutoRatio(1);
        } else {
            brandImage.setVisibility(View.GONE);
        }
        shopDetailText.setText(shop.shopName);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDetail(itemDo, shop);
            }
        };
        shopDetailText.setOnClickListener(l);
        // Despite its name, extendAreaDp holds pixels, the result of converting 5dp; that value is
        // passed to widen the shop name's tappable area.
        int extendAreaDp = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5);
        TouchAreaExpander.expandTouchArea(shopDetailText, extendAreaDp);
    }

    public void bindMedia(SearchItemDO itemDO) {
        // A video id takes precedence over the main picture. If both are empty, both views are
        // hidden.
        if (!TextUtils.isEmpty(itemDO.videoId)) {
            videoView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            videoView.setVideoId(itemDO.videoId, itemDO.coverUrl);
        } else if (!TextUtils.isEmpty(itemDO.itemMainPic)) {
            videoView.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            coverImage.load(itemDO.itemMainPic);
        } else {
            videoView.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads item.shopRankInfo when tapped, logs a rankListShop event carrying its
     * name, then navigates to its jumpUrl.
     */
    public void bindShopRank(SearchItem item) {
        if (item.shopRankInfo != null && !TextUtils.isEmpty(item.shopRankInfo.name)) {
            shopRankText.setText(item.shopRankInfo.name);
            shopRankText.setVisibility(View.VISIBLE);
            shopRankText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capacity 1 fits the single entry put below.
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("text", item.shopRankInfo.name);
                    WDUT.trackClickEvent("rankListShop", map);
                    Nav.from(v.getContext()).toUri(item.shopRankInfo.jumpUrl);
                }
            });
        } else {
            shopRankText.setVisibility(View.GONE);
        }
    }

    public void bindComment(SearchItem item) {
        if (item.commentInfo != null && !TextUtils.isEmpty(item.commentInfo.title)) {
            commentText.setText(item.commentInfo.title);
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
        }
    }

    /**
     * A null itemName is replaced by "" on the model object itself, so later reads of that item
     * also see an empty string.
     */
    public void bindTitle(SearchItemDO itemDO) {
        if (itemDO.itemName == null) {
            itemDO.itemName = "";
        }
        if (!CollectionUtil.isEmpty(itemDO.preStrongTagList)) {
            List<String> tags = new ArrayList<>();
            for (FeatureTag featureTag : itemDO.preStrongTagList) {
                tags.add(featureTag.data);
            }
            if (!CollectionUtil.isEmpty(tags)) {
                // Each tag reserves a four-character placeholder "img " ahead of the name; for
                // example, two tags give "img img " followed by the trimmed name.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < tags.size(); i++) {
                    stringBuilder.append("img ");
                }
                SpannableString spannableString = new SpannableString(stringBuilder + itemDO.itemName.trim());
                for (int i = 0; i < tags.size(); i++) {
                    // Tag i covers characters i*4 to i*4+3, the three letters of "img", so each
                    // space stays as a gap; with two tags the spans cover 0–3 and 4–7.
                    int position = i * 4;
                    // The picture is loaded from the tag's data string parsed as a URI and drawn
                    // 15dp high; width 0 and vertical alignment 2 are passed as given.
                    WDBImageSpan ImageSpan = new WDBImageSpan.Builder(descText)
                            .load(Uri.parse(tags.get(i)))
                            .showSize(0, AppUtil.DensityUtil.dip2px(itemView.getContext(), 15))
                            .setVerticalAlignment(2)
                            .build();
                    spannableString.setSpan(ImageSpan, position, position + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                descText.setText(spannableString);
            } else {
                descText.setText(itemDO.itemName.trim());
            }
        } else {
            descText.setText(itemDO.itemName.trim());
        }
    }

    /**
     * Picks the bottom row content by priority: a moreView with a non-empty label, then
     * itemUnionInfo, then the shop row. bindItem calls it only with a non-null shopInfo, which the
     * third branch and the click tracking read.
     */
    private void bindMoreButton(final SearchItem item) {
        final SearchItemDO itemDo = item.items.get(0);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set first:
        // 5dp wide, from 0.2dp down to 10dp.
        Drawable drawable = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_search_arrow_icon);
        drawable.setBounds(0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 0.2f),
                AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10));
        goodsGroupText.setCompoundDrawables(null, null, drawable, null);

        if (item.moreView != null && !TextUtils.isEmpty(item.moreView.label)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The shop content, recommend reason and brand picture that bindShopInfo may have
            // shown are hidden here so that only the "more" label remains.
            shopContent.setVisibility(View.GONE);
            goodsGroupText.setVisibility(View.VISIBLE);
            recommendReasonText.setVisibility(View.GONE);
            brandImage.setVisibility(View.GONE);
            goodsGroupText.setText(item.moreView.label);
            bottomLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Routes to the moreView link first, then logs moreSecondItem with the link,
                    // label, shop id and item id.
                    RouteUtils.route(itemView.getContext(), item.moreView.link);

                    HashMap<String, String> map = new HashMap<>();
                    putBaseData(map);
                    map.put("link", item.moreView.link);
                    map.put("label", item.moreView.label);
                    map.put("shopId", item.shopInfo.shopId);
                    map.put("itemId", item.items.get(0).itemId);
                    WDUT.trackClickEvent("moreSecondItem", map);
                }
            });
        } else if (item.itemUnionInfo != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            shopContent.setVisibility(View.GONE);
            goodsGroupText.setVisibility(View.VISIBLE);
            // A fixed label is shown instead of a label from the response.
            goodsGroupText.setText("更多同款商品");
            bottomLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    // The more-items page receives the picture group id as a route parameter and
                    // the current filter info in a Bundle.
                    params.put("groupId", item.itemUnionInfo.imgGroupId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filterInfo", mFilterInfo);
                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_items", params), bundle);

                    trackUnionClick(item.itemUnionInfo, item);
                }
            });
        } else {
            // The fallback repeats the brand picture and shop name binding from bindShopInfo and
            // makes the whole row open the shop detail.
            bottomLayout.setVisibility(View.VISIBLE);
            shopContent.setVisibility(View.VISIBLE);
            goodsGroupText.setVisibility(View.GONE);
            // 是否要显示shopTag
            FeatureTag shopTag = getShopTag(item.shopInfo);
            if (shopTag != null) {
                brandImage.setVisibility(View.VISIBLE);
                brandImage.load(shopTag.data);
                brandImage.enableAutoRatio(1);
            } else {
                brandImage.setVisibility(View.GONE);
            }
            shopDetailText.setText(item.shopInfo.shopName);
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShopDetail(itemDo, item.shopInfo);
                }
            });
        }
    }

    /**
     * Route parameters always include shop_id and itemId; keyWord is added when filter info
     * exists, and spoor, adsk, imgId and picSpoor only when non-empty. The click is logged after
     * navigating.
     */
    protected void openShopDetail(final SearchItemDO itemDo, final Shop shop) {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop.shopId);
        if (!TextUtils.isEmpty(itemDo.spoor)) {
            map.put("spoor", itemDo.spoor);
        }
        if (mFilterInfo != null) {
            map.put("keyWord", mFilterInfo.keyword);
        }
        if (!TextUtils.isEmpty(itemDo.adsk)) {
            map.put("adsk", itemDo.adsk);
        }
        map.put("itemId", itemDo.itemId);
        if (!TextUtils.isEmpty(itemDo.pictureId)) {
            map.put("imgId", itemDo.pictureId);
        }
        if (!TextUtils.isEmpty(itemDo.picSpoor)) {
            map.put("picSpoor", itemDo.picSpoor);
        }
        WDBRoute.shopDetail(itemView.getContext(), map);
        trackShopClick(itemDo, shop);
    }

    /**
     * Any exception while building or sending the event is caught and ignored, so tracking cannot
     * disturb the navigation already done; type is always "1".
     */
    protected void trackShopClick(final SearchItemDO item, final Shop shop) {
        try {
            Map<String, String> map = new HashMap<>();
            putBaseData(map);
            map.put("shopId", shop.shopId);
            map.put("itemId", item.itemId);
            if (!TextUtils.isEmpty(item.spoor)) {
                map.put("spoor", item.spoor);
            }
            if (!TextUtils.isEmpty(item.adsk)) {
                map.put("adsk", item.adsk);
            }
            if (!TextUtils.isEmpty(item.pictureId)) {
                map.put("imgId", item.pictureId);
            }
            if (!TextUtils.isEmpty(item.picSpoor)) {
                map.put("picSpoor", item.picSpoor);
            }
            map.put("type", "1");
            WDUT.commitClickEvent("SS_results_item_shop", map);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first tag of type 60, or null when the list is empty or nothing matches;
     * shopInfo itself must be non-null.
     */
    protected FeatureTag getShopTag(Shop shopInfo) {
        if (!CollectionUtil.isEmpty(shopInfo.tagList)) {
            for (FeatureTag tag : shopInfo.tagList) {
                if (tag.type == 60) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * cardType and groupId both carry imgGroupId. Exceptions, such as an empty items list, are
     * caught and ignored.
     */
    protected void trackUnionClick(ItemUnionInfo unionInfo, SearchItem item) {
        try {
            Map<String, String> map = new HashMap<>();
            putBaseData(map);
            map.put("shopId", item.shopInfo.shopId);
            map.put("itemId", item.items.get(0).itemId);
            map.put("cardType", unionInfo.imgGroupId);
            map.put("groupId", unionInfo.imgGroupId);
            if (!TextUtils.isEmpty(item.items.get(0).pictureId)) {
                map.put("imgId", item.items.get(0).pictureId);
            }
            if (!TextUtils.isEmpty(item.items.get(0).picSpoor)) {
                map.put("picSpoor", item.items.get(0).picSpoor);
            }
            WDUT.commitClickEvent("SS_results_item_aggregation", map);
        } catch (Exception ignored) {
        }
    }

    /**
     * The sold text is chosen in order. Under the "soldout" sort key it is the formatted
     * payedTotal plus a fixed suffix, only when above zero. Otherwise it is itemSoldoutHidden
     * after a prefix when that is present. Otherwise it is the formatted itemSoldout when above
     * zero. A non-null extend then replaces the text with its show info and may recolor it.
     * mFilterInfo is read without a check here.
     */
    protected void bindSoldInfo(SearchItemDO itemDo) {
        buyerNumText.setVisibility(View.GONE);
        String soldText = null;
        if ("soldout".equals(mFilterInfo.sortKey)) {
            if (itemDo.payedTotal > 0) {
                buyerNumText.setVisibility(View.VISIBLE);
                soldText = NumberFormatUtils.formatCount(itemDo.payedTotal) + "人买过";
            }
        } else if (!TextUtils.isEmpty(itemDo.itemSoldoutHidden)) {
            soldText = "销量" + itemDo.itemSoldoutHidden;
        } else {
            if (itemDo.itemSoldout > 0) {
                soldText = "销量" + NumberFormatUtils.formatCount(itemDo.itemSoldout);
            }
        }
        if (itemDo.extend != null) {
            soldText = itemDo.extend.getShowInfo();
            if (itemDo.extend.getColor() != null) {
                // A color string that cannot be parsed is caught and logged, and the current color
                // is kept.
                try {
                    buyerNumText.setTextColor(Color.parseColor(itemDo.extend.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Visibility is decided last, so an empty result hides the line even if an earlier branch
        // showed it. For example, sort key "soldout", payedTotal 0 and extend null give null text,
        // and the line is hidden.
        if (!TextUtils.isEmpty(soldText)) {
            buyerNumText.setVisibility(View.VISIBLE);
            buyerNumText.setText(soldText);
        } else {
            buyerNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation runs first on each tap, then a click event built from the same captured objects
     * is committed through ItemClickTracker.
     */
    protected void bindClickListener(final SearchItem item, final SearchItemDO itemDo, final Shop shop, final ItemExperienceBean experience, final ItemUnionInfo itemUnionInfo) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpUrlType 1 opens the tips feed URI with itemId and adsk appended as they are;
                // experience type and id are added only when experience exists.
                if (itemDo.jumpUrlType == 1) {
                    if (experience == null) {
                        Nav.from(itemView.getContext())
                                .toUri("weidianbuyer://wdb/buyer_tips_feed?itemId=" + itemDo.itemId + "&adsk=" + itemDo.adsk);
                    } else {
                        Nav.from(itemView.getContext())
                                .toUri("weidianbuyer://wdb/buyer_tips_feed?itemId=" + itemDo.itemId + "&adsk=" + itemDo.adsk + "&type=" + experience.type + "&id=" + experience.id);
                    }
                } else {
                    // product_id and itemId both carry the item id; skeleton_url is the
                    // cache-resolved form of the main picture's URL path.
                    Map<String, String> map = new HashMap<>();
                    map.put("product_id", itemDo.itemId);
                    map.put("itemId", itemDo.itemId);
                    map.put("shopId", itemDo.shopId);
                    map.put("adData", itemDo.adData);
                    if (!TextUtils.isEmpty(itemDo.itemMainPic)) {
                        map.put("skeleton_url", UrlCacheUtils.getFinalUrl(Uri.parse(itemDo.itemMainPic).getPath()));
                    }
                    if (!TextUtils.isEmpty(itemDo.adsk)) {
                        map.put("adsk", itemDo.adsk);
                    }
                    if (!TextUtils.isEmpty(itemDo.itemMainPic)) {
                        map.put("top_pic_url", itemDo.itemMainPic);
                    }
                    if (!TextUtils.isEmpty(itemDo.spoor)) {
                        map.put("spoor", itemDo.spoor);
                    }
                    if (mFilterInfo != null) {
                        map.put("keyWord", mFilterInfo.keyword);
                    }
                    // A non-empty item.jumpUrl replaces the goods-detail route, though the
                    // parameter map is built either way.
                    if (item.jumpUrl == null || TextUtils.isEmpty(item.jumpUrl)) {
                        WDBRoute.goodsDetail(itemView.getContext(), map);
                    } else {
                        RouteUtils.route(itemView.getContext(), item.jumpUrl);
                    }
                }
                Map<String, String> map = new HashMap<>();
                putBaseData(map);
                if (!TextUtils.isEmpty(itemDo.pictureId)) {
                    map.put("imgId", itemDo.pictureId);
                }
                if (!TextUtils.isEmpty(itemDo.picSpoor)) {
                    map.put("picSpoor", itemDo.picSpoor);
                }
                // is_show_exp is "1" when an experience was bound and "0" otherwise.
                map.put("is_show_exp", experience == null ? "0" : "1");

                if (itemUnionInfo != null) {
                    map.put("groupId", itemUnionInfo.imgGroupId);
                }
                // Comment tags are joined with underscores; for example, tags "fast" and "cheap"
                // give commentTag "fast_cheap" and tagNum "2".
                if (item.commentInfo != null && !CollectionUtil.isEmpty(item.commentInfo.tagList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String s : item.commentInfo.tagList) {
                        if (stringBuilder.length() != 0) {
                            stringBuilder.append("_");
                        }
                        stringBuilder.append(s);
                    }

                    map.put("commentTag", stringBuilder.toString());
                    map.put("tagNum", "" + item.commentInfo.tagList.size());
                }
                if (item.commentInfo != null) {
                    // commentType is reported only when it is positive.
                    if (item.commentInfo.commentType > 0) {
                        map.put("commentType", "" + item.commentInfo.commentType);
                    }
                }
                if (itemDo.extend != null) {
                    map.put("showType", itemDo.extend.getShowType());
                }
                ItemClickTracker.commitItemClick(map, itemDo);
            }
        });
    }

    /**
     * The chips are rebuilt from scratch on each bind because the holder is reused. The container
     * is hidden when the tag list is empty or no chip was added.
     */
    private void bindTags(SearchItemDO item) {
        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.VISIBLE);
        if (CollectionUtil.isEmpty(item.itemTagList)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = LayoutInflater.from(Globals.getApplication());
        for (FeatureTag tag : item.itemTagList) {
            TextView tv = (TextView) inflater.inflate(R.layout.wdb_search_view_tag_4, tagContainer, false);
            // A tag color gives a 1px outline with 2dp corners and text in that color; without one
            // the default background and gray text are used.
            if (!TextUtils.isEmpty(tag.color)) {
                int color = Color.parseColor(tag.color);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 2));
                bg.setStroke(1, color);
                tv.setBackground(bg);
                tv.setTextColor(color);
            } else {
                tv.setBackgroundResource(R.drawable.wdb_search_bg_home_tag);
                tv.setTextColor(Color.parseColor("#999999"));
            }
            tv.setText(tag.data);
            tagContainer.addView(tv);
        }
        if (tagContainer.getChildCount() == 0) {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Point-plus-cash pricing applies only when isPointPrice is non-zero and containCredit() is
     * true; otherwise the plain price is shown. For the sales line, soldAd or adShow shows a fixed
     * best-selling string and skips bindSoldInfo.
     */
    private void bindPrice(SearchItemDO itemDO, Shop shopInfo) {
        if (itemDO.isPointPrice != 0 && containCredit()) {
            // 显示积分 + 现金价格
            bindPointPrice(itemDO);
        } else {
            // 显示普通价格
            bindNormalPrice(itemDO);
        }
        buyerNumText.setVisibility(View.GONE);
        if (itemDO.soldAd || itemDO.adShow) {
            buyerNumText.setVisibility(View.VISIBLE);
            buyerNumText.setText(AppUtil.getAppContext().getResources().getString(R.string.wdb_search_best_selling));
        } else {
            bindSoldInfo(itemDO);
        }
    }

    /**
     * itemPrice is divided by 100 before formatting. The first character and everything from the
     * first dot onward are drawn at 12dp. For example, if the text is "X19.90" with a
     * one-character prefix, indices 0–1 and 3–6 shrink and "19" keeps the view's size. Span errors
     * are caught and logged.
     */
    private void bindNormalPrice(SearchItemDO itemDO) {
        String price = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen) + DecimalUtils.formatDecimal(itemDO.itemPrice / 100D);
        SpannableString spannableStr = new SpannableString(price);
        int dotIndex = price.indexOf(".");
        try {
            spannableStr.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (dotIndex > 0) {
                spannableStr.setSpan(new AbsoluteSizeSpan(12, true), dotIndex, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText.setText(spannableStr);
    }

    /**
     * The text is the prefix, the formatted itemPointPrice/100, "+", the formatted itemPoint and a
     * fixed suffix. If there is a dot, everything from the first dot is shrunk. Without one, the
     * span starts at pointPriceStr.length()+1, which with a one-character prefix is the "+":
     * prefix plus "20" puts "+" at index 3, so the plus and the points part shrink.
     */
    private void bindPointPrice(SearchItemDO itemDO) {
        String pointPriceStr = DecimalUtils.formatDecimal(itemDO.itemPointPrice / 100D);
        String pointPrice = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen) + pointPriceStr
                + "+" + DecimalUtils.formatDecimal(itemDO.itemPoint) + "积分";
        SpannableString spannableStr = new SpannableString(pointPrice);
        int dotIndex = pointPrice.indexOf(".");
        try {
            spannableStr.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (dotIndex > 0) {
                spannableStr.setSpan(new AbsoluteSizeSpan(12, true), dotIndex, pointPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannableStr.setSpan(new AbsoluteSizeSpan(12, true), pointPriceStr.length() + 1, pointPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText.setText(spannableStr);
    }
}
