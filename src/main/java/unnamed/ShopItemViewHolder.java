/*
 * Binds one shop row of a search result list: the shop's logo, name, tags, repurchase rate, buyer
 * count and activity state, plus either one large goods card (when the shop has exactly one goods
 * item) or up to three goods tiles. bind is the only entry point and runs the private binders in a
 * fixed order. The shared returnCustomContent container is hidden first and then reopened by
 * bindSayingAuthors or bindRecommendTags. Each clickable area routes through WDBRoute and then
 * sends a click event whose properties start from the base class's putBaseData. mFilterInfo, also
 * from the base class, supplies the search keyword when it is set.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.FlowLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SayingAuthorInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.RecommendTag;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.view.ScaleTextView;
import com.jalnelix.android.wdb.search.view.SearchLinearCircleLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row holder that works in two modes: singleGoodsContent for a one-item list, or shopItems with
 * three fixed goods tiles for longer lists.
 */
@Deprecated
public class ShopItemViewHolder extends BaseSearchHolder {
    /**
     * Holds the three tile views in layout order (subitem1, subitem2, subitem3), so index i here
     * always pairs with subList.get(i) in the sub-item binders.
     */
    private List<View> subItemViews = new ArrayList<>();
    private WdImageView shopImage;
    private TextView shopName;
    private TextView repurchaseRatio;
    private TextView peopleBuyCount;
    private TextView lastLoginTime;
    private LinearLayout shopTagIcons;
    private TextView relatedGoods;
    /**
     * Container for the three tiles; shown by bindSubItems and hidden by bindSingleGoods, so only
     * one of it and singleGoodsContent is visible after a bind.
     */
    private View shopItems;

    /**
     * Views of the return-customer strip; returnCustomContent is also reused as the container for
     * the recommend tag row.
     */
    private SearchLinearCircleLayout sayingAuthorCircle;
    private TextView returnCustomText;
    private View returnCustomContent;
    private WdImageView singleItemImage;
    private TextView singleItemName;
    private TextView singleItemPrice;
    private ScaleTextView singleBuyerNum;
    /**
     * Large single goods card; adLabel, singleItemImage and the other single* views are looked up
     * from the item root, not from this view.
     */
    private View singleGoodsContent;
    private TextView adLabel;
    private LinearLayout singleGoodsIcons;
    private FlowLayout recommendTagLayout;

    @SuppressWarnings("deprecation")
    public ShopItemViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        // Inflates without attaching to parent, since the list that owns this holder adds the view
        // itself.
        super(layoutInflater.inflate(R.layout.wdb_search_item_rcv_product_with_back_user, parent, false));
        subItemViews.add(itemView.findViewById(R.id.subitem1));
        subItemViews.add(itemView.findViewById(R.id.subitem2));
        subItemViews.add(itemView.findViewById(R.id.subitem3));
        shopImage = (WdImageView) itemView.findViewById(R.id.shop_image);
        shopName = (TextView) itemView
                .findViewById(R.id.shop_name);
        repurchaseRatio = (TextView) itemView
                .findViewById(R.id.tv_rePurchase_ratio);
        peopleBuyCount = (TextView) itemView
                .findViewById(R.id.tv_people_buy_count);
        lastLoginTime = (TextView) itemView
                .findViewById(R.id.tv_last_login_time);
        shopTagIcons = (LinearLayout) itemView
                .findViewById(R.id.content_icon);
        relatedGoods = (TextView) itemView.findViewById(R.id.tv_related_goods);
        shopItems = itemView.findViewById(R.id.shop_items);

        singleGoodsContent = itemView.findViewById(R.id.single_goods_content);
        adLabel = (TextView) itemView.findViewById(R.id.tv_ad);
        singleItemImage = (WdImageView) itemView.findViewById(R.id.item_image);
        singleItemName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        singleItemPrice = (TextView) itemView.findViewById(R.id.tv_price);
        singleBuyerNum = (ScaleTextView) itemView.findViewById(R.id.tv_buyer_num);
        singleGoodsIcons = (LinearLayout) itemView.findViewById(R.id.ll_goods_icons);


        returnCustomContent = itemView.findViewById(R.id.content_return_custom);
        returnCustomText = (TextView) itemView.findViewById(R.id.tv_return_custom);
        sayingAuthorCircle = (SearchLinearCircleLayout) itemView.findViewById(R.id.view_linear_circle);
        recommendTagLayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);

        AppUtil.setTypeface(Typeface.BOLD, singleItemPrice);

    }

    /**
     * Shows the shop and its goods. subList decides the layout (one item or tiles), and shop must
     * be non-null because it is dereferenced directly here and in bindShopInfo. sayingAuthorInfo
     * may be null. haveBottomMargin adds a 10dp gap under the row.
     */
    public void bind(final List<SearchItemDO> subList, final Shop shop, final SayingAuthorInfo sayingAuthorInfo, boolean haveBottomMargin) {
        // On a null or empty list nothing is rebound, so the views keep whatever an earlier bind
        // set.
        if(subList == null || subList.isEmpty()) {
            return;
        }
        // Margins are set before any content so that a recycled view never keeps the previous
        // row's spacing.
        updateItemMargins(haveBottomMargin);

        // The click listener on the whole row is set up front; child views that get their own
        // listeners later take their clicks first.
        bindShopClick(subList, shop);

        if (subList.size() == 1) {
            bindSingleGoods(subList, shop);
        } else {
            // bindSubItems hides every tile's ad label, so it must run before the label is turned
            // back on below.
            bindSubItems(subList, shop);
            //广告标签
            int adPosition;
            // The ad label goes on the last visible tile: with 2 items it is index 1, with 3 items
            // index 2, and with 5 items still index 2 because only three tiles exist.
            if(subList.size() > 3) {
                adPosition = 2;
            } else {
                adPosition = subList.size() -1;
            }
            if (!shop.adShow) {
                subItemViews.get(adPosition).findViewById(R.id.tv_ad).setVisibility(View.GONE);
            } else {
                subItemViews.get(adPosition).findViewById(R.id.tv_ad).setVisibility(View.VISIBLE);
            }
        }

        bindShopInfo(shop, subList);
        // The container is reset here, and bindSayingAuthors or bindRecommendTags show it again
        // only when they have content, so this line must stay before both calls.
        returnCustomContent.setVisibility(View.GONE);
        bindSayingAuthors(shop, sayingAuthorInfo);
        bindRecommendTags(shop);

    }

    /**
     * 根据是否需要底部间距设置 item 的外边距
     */
    private void updateItemMargins(boolean haveBottomMargin) {
        // Existing params are cast to MarginLayoutParams, so a parent that supplies another params
        // type would throw ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams;
        if(itemView.getLayoutParams() == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        }

        if(!haveBottomMargin) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, AppUtil.DensityUtil.dip2px(itemView.getContext(), 10F));
        }
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Shows up to three of the shop's recommend tags as colored "#name" chips. A click opens the
     * tag detail page, using the application context, and logs SS_results_item_tag with the tag
     * and shop ids.
     */
    private void bindRecommendTags(final Shop shop) {
        final List<RecommendTag> recommendTags = shop.recommendTags;
        // With no tags only the flow layout is hidden; the shared container keeps the state that
        // bindSayingAuthors left it in.
        if(recommendTags == null || recommendTags.size() <= 0) {
            recommendTagLayout.setVisibility(View.GONE);
            return;
        }
        returnCustomContent.setVisibility(View.VISIBLE);
        // Old chips are removed first, so rebinding a recycled holder does not stack new chips
        // after the old ones.
        recommendTagLayout.removeAllViews();
        recommendTagLayout.setVisibility(View.VISIBLE);
        for(int i=0; i< recommendTags.size() && i<3; i++) {
            final RecommendTag tag = recommendTags.get(i);
            int color = parseColor(tag.color);
            TextView textView = createTagView(color);
            textView.setText("#" + tag.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tag.name);
                    bundle.putString("tagId", tag.id);
                    WDBRoute.shopTagDetail(Globals.getApplication(), bundle);


                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    properties.put("tagId", tag.id);
                    properties.put("shopId", shop.shopId);

                    WDUT.commitClickEvent("SS_results_item_tag", properties);
                }
            });
            recommendTagLayout.addView(textView);
        }
    }

    /**
     * Builds one chip: 21dp tall, 11dp side padding, 12sp white text centered on a rounded
     * background in the given color. The same 11dp value is passed to the drawable helper.
     */
    private TextView createTagView(int color) {
        TextView textView = new TextView(itemView.getContext());
        textView.setGravity(Gravity.CENTER);
        int padding = AppUtil.DensityUtil.dip2px(itemView.getContext(), 11F);
        textView.setPadding(padding, 0, padding, 0);
        textView.setHeight(AppUtil.DensityUtil.dip2px(itemView.getContext(), 21F));
        textView.setTextSize(12F);
        textView.setTextColor(Color.WHITE);
        textView.setBackground(DrawableUtils.createRoundedDrawable(itemView.getContext(), color, AppUtil.DensityUtil.dip2px(itemView.getContext(), 11F)));
        return textView;
    }

    /**
     * Turns a server color string into a color int. A "0x" prefix becomes "#", so "0xFF8800"
     * parses as "#FF8800". Any failure, including a null input (the replace call throws NPE) or a
     * format Color.parseColor rejects, falls back to 0xFF0097A7.
     */
    public int parseColor(String sColor) {
        int color;
        try {
            sColor = sColor.replace("0x", "#");
            color = Color.parseColor(sColor);
        } catch (Exception e) {
            e.printStackTrace();
            color = 0xFF0097A7;
        }
        return color;
    }

    /**
     * Fills the large card from the first item. Image, name, price, feature tags, the shop's
     * yearly buyer count and the item's own ad flag are set, then the card's click routes to goods
     * detail.
     */
    private void bindSingleGoods(final List<SearchItemDO> subList, final Shop shop) {
        shopItems.setVisibility(View.GONE);
        singleGoodsContent.setVisibility(View.VISIBLE);
        final SearchItemDO item = subList.get(0);
        String imgUrl = item.itemMainPic;
        // The placeholder is only registered when a URL exists; with an empty URL the image is
        // cleared with a null URI.
        if (!TextUtils.isEmpty(imgUrl)) {
            singleItemImage.showImgWithUri(imgUrl);
            singleItemImage.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            singleItemImage.showImgWithUri(null);
        }
        singleItemName.setText(item.itemName);
        // Prices are divided by 100 before formatting: itemPrice 1990 is passed as 19.9. A
        // point-price item shows cash plus points, e.g. "¥" + cash + "+" + points + " 积分".
        if (item.isPointPrice != 0) {
            String priceStr = "¥" + DecimalUtils.formatDecimal(item.itemPointPrice / 100D) + "+" + DecimalUtils.formatDecimal(item.itemPoint) + " 积分";
            SpannableString spannableString = new SpannableString(priceStr);
            try {
                // The last two characters ("积分") get 11sp text and everything before them,
                // including the space, is bold. The try keeps a bad span range from breaking the
                // bind.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(11, true), priceStr.length() - 2, priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            singleItemPrice.setText(spannableString);
        } else {
            String priceStr = "¥" + DecimalUtils.formatDecimal(item.itemPrice / 100D);
            SpannableString spannableString = new SpannableString(priceStr);
            try {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            singleItemPrice.setText(spannableString);
        }

        bindFeatureTags(item.tagList, singleGoodsIcons);


        // INVISIBLE rather than GONE keeps the text's space in the card when there are no buyers,
        // so the card layout does not shift.
        if (shop.payedTotal > 0) {
            singleBuyerNum.setVisibility(View.VISIBLE);
            long payedTotal = shop.payedTotal;
            singleBuyerNum.setTextSize(14F);
            singleBuyerNum.setText("年成交" + NumberFormatUtils.formatCount(payedTotal) + "人");
        } else {
            singleBuyerNum.setVisibility(View.INVISIBLE);
        }
        // The single card uses the item's adShow, while the tile layout uses shop.adShow in bind.
        if (item.adShow) {
            adLabel.setVisibility(View.VISIBLE);
        } else {
            adLabel.setVisibility(View.GONE);
        }
        singleGoodsContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // product_id and itemId both carry the item id. adsk and spoor are added only when
                // non-empty, and keyWord only when a filter is set.
                Map<String, String> routeParams = new HashMap<>();
                routeParams.put("product_id", item.itemId);
                routeParams.put("itemId", item.itemId);
                routeParams.put("shopId", item.shopId);
                routeParams.put("adData", item.adData);
                if (!TextUtils.isEmpty(item.adsk)) {
                    routeParams.put("adsk", item.adsk);
                }

                if (!TextUtils.isEmpty(item.spoor)) {
                    routeParams.put("spoor", item.spoor);
                }

                if (mFilterInfo != null) {
                    routeParams.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.goodsDetail(itemView.getContext(), routeParams);

                //统计
                Map<String, String> properties = new HashMap<>();
                putBaseData(properties);
                if (mFilterInfo != null) {
                    properties.put("keyWord", mFilterInfo.keyword);
                }
                // Tracking runs after routing and reuses the base properties plus the keyword;
                // ItemClickTracker adds the item's own fields.
                ItemClickTracker.commitItemClick(properties, item);
            }
        });
    }

    /**
     * Makes the whole row open the shop page. Routing gets shop_id and any non-empty spoor or
     * adsk. The SS_results_item_shop event records type "1" for a single-goods row or "2" for the
     * tile layout.
     */
    private void bindShopClick(final List<SearchItemDO> subList, final Shop shop) {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> routeParams = new HashMap<>();
                routeParams.put("shop_id", shop.shopId);
                if (!TextUtils.isEmpty(shop.spoor)) {
                    routeParams.put("spoor", shop.spoor);
                }
                if (!TextUtils.isEmpty(shop.adsk)) {
                    routeParams.put("adsk", shop.adsk);
                }

                if (mFilterInfo != null) {
                    routeParams.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.shopDetail(itemView.getContext(), routeParams);

                // The tracking block is wrapped so that any exception while building or sending
                // the event is swallowed after navigation has already started.
                try {
                    //统计
                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    properties.put("shopId", shop.shopId);

                    if (!TextUtils.isEmpty(shop.spoor)) {
                        properties.put("spoor", shop.spoor);
                    }

                    if (!TextUtils.isEmpty(shop.adsk)) {
                        properties.put("adsk", shop.adsk);
                    }
                    properties.put("type", subList.size() == 1 ? "1" : "2");

                    WDUT.commitClickEvent("SS_results_item_shop", properties);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /**
     * Fills the return-customer strip. With null info the avatars and text are hidden but the
     * container's visibility is left to the other binders. Otherwise the container is shown and
     * opens the return-customer list, passing the top saying id when info.saying is present, and
     * logs SS_backtalk.
     */
    private void bindSayingAuthors(final Shop shop, final SayingAuthorInfo info) {
        if (info == null) {
            sayingAuthorCircle.setVisibility(View.GONE);
            returnCustomText.setVisibility(View.GONE);
        } else {
            returnCustomContent.setVisibility(View.VISIBLE);
            returnCustomContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> routeParams = new HashMap<>();
                    routeParams.put("shopId", String.valueOf(shop.shopId));
                    if (mFilterInfo != null) {
                        routeParams.put("keyWord", mFilterInfo.keyword);
                    }
                    if (info.saying != null) {
                        routeParams.put("topSayingId", info.saying.id);
                    }

                    WDBRoute.backUserListTop(itemView.getContext(), routeParams);
                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    properties.put("shopId", String.valueOf(shop.shopId));
                    properties.put("adsk", String.valueOf(shop.adsk));
                    WDUT.commitClickEvent("SS_backtalk", properties);
                }
            });
            // Avatars are shown only when the author list is non-null; an empty list is still
            // passed to the circle layout.
            if (info.sayingAuthors != null) {
                sayingAuthorCircle.setData(info.sayingAuthors);
                sayingAuthorCircle.setVisibility(View.VISIBLE);
            } else {
                sayingAuthorCircle.setVisibility(View.GONE);
            }

            // Counts from 10000 up switch to the ten-thousand form. The red span ends at 8 plus
            // the number's length, so it also covers "万": "1.2" spans 7 to 11.
            if (info.sayingNum > 9999) {
                double temp = info.sayingNum / 10000D;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                SpannableString ss = new SpannableString("回头客说 - " + decimalFormat.format(temp) + "万条");
                // Index 7 is just past the 7-character prefix "回头客说 - ". Counts are shown in units
                // of ten thousand, rounded down: 12399 gives 1.2399, shown as "1.2万".
                ss.setSpan(new ForegroundColorSpan(0xFFFF1F50), 7, 8 + decimalFormat.format(temp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                returnCustomText.setText(ss);
            } else {
                // Below 10000 the plain count is shown, and only its digits are colored: 356 gives
                // span 7 to 10.
                SpannableString ss = new SpannableString("回头客说 - " + info.sayingNum + "条");
                ss.setSpan(new ForegroundColorSpan(0xFFFF1F50), 7, 7 + String.valueOf(info.sayingNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                returnCustomText.setText(ss);
            }

            returnCustomText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds a tag icon row with at most three visible tags. displayCount is raised before each
     * tag and lowered again for any tag that adds no view, so only shown tags count. Example: [20,
     * 99, 10 with empty data, 10, 30, 20] shows the text tag, skips 99 and the empty 10, shows 10
     * and 30, then returns before the last tag.
     */
    private void bindFeatureTags(List<FeatureTag> tagList, ViewGroup viewGroup) {
        // Children are cleared even when the new list is empty, so a recycled row never shows the
        // previous row's tags.
        viewGroup.removeAllViews();
        if (tagList == null || tagList.isEmpty()) {
            return;
        }

        int displayCount = 0;
        for (FeatureTag tag : tagList) {

            // The check runs before the next tag is handled, so the loop stops only once three
            // tags have really been added.
            if (displayCount >= 3) {
                return;
            }
            displayCount++;

            switch (tag.type) {
                case 10:
                case 11:
                    if (!TextUtils.isEmpty(tag.data)) {
                        // inflate with a root attaches the new view and returns the root, so the
                        // new tag is read back as the last child.
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, viewGroup);
                        String imgUrl = tag.data;
                        WdImageView tagImgView = (WdImageView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                        // The aspect ratio is the inverse of the ratio WDBImageRadioUtils derives
                        // from the tag data, with 1F as its fallback argument; auto ratio is then
                        // enabled before loading.
                        tagImgView.setAspectRatio(1F / WDBImageRadioUtils.getImageRatio(tag.data, 1F));
                        tagImgView.setEnableAutoRatio(true);
                        tagImgView.load(imgUrl);
                    } else {
                        displayCount--;
                    }
                    break;
                case 20:
                    // Text tags are added without checking their data, so an empty value still
                    // uses one of the three places.
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, viewGroup);
                    TextView tagTxtView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                    String tagTxt = tag.data;
                    tagTxtView.setText(tagTxt);
                    break;
                // Types 30 and 50 use the same image layout and the same empty-data rule as 10 and
                // 11.
                case 30:
                case 50:
                    if (!TextUtils.isEmpty(tag.data)) {
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, viewGroup);
                        WdImageView tagImageView = (WdImageView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                        tagImageView.setAspectRatio(1F / WDBImageRadioUtils.getImageRatio(tag.data, 1F));
                        tagImageView.setEnableAutoRatio(true);
                        tagImageView.load(tag.data);
                    } else {
                        displayCount--;
                    }
                    break;
                default:
                    // unsupported tag types are not counted
                    displayCount--;
                    break;
            }
        }
    }

    /**
     * Fills the shop header. Logo, name and tags tolerate a null shop, but the activity indicator
     * below reads shop fields directly. The last-active text and the related-goods link share one
     * listener that calls goToRelatedGoods with "1".
     */
    private void bindShopInfo(final Shop shop, final List<SearchItemDO> subList) {
        if (shop != null && !TextUtils.isEmpty(shop.shopLogo)) {
            shopImage.showImgWithUri(shop.shopLogo);
        } else {
            shopImage.showImgWithUri(null);
        }

        if (shop != null && !TextUtils.isEmpty(shop.shopName)) {
            shopName.setText(shop.shopName);
        } else {
            shopName.setText("");
        }
        if (shop != null) {
            bindFeatureTags(shop.tagList, shopTagIcons);
        }

        boolean hasRate = false;

        // A missing rate or the exact text "0%" hides the rate; any other string is shown after
        // "回头率".
        if (shop == null || "0%".equals(shop.repurRatePercent) || TextUtils.isEmpty(shop.repurRatePercent)) {
            repurchaseRatio.setVisibility(View.GONE);
        } else {
            repurchaseRatio.setVisibility(View.VISIBLE);
            repurchaseRatio.setText("回头率" + shop.repurRatePercent);
            hasRate = true;
        }


        if (shop != null && shop.payedTotal > 0) {
            peopleBuyCount.setVisibility(View.VISIBLE);
            String sep = "";
            // The separator is added only when the rate is visible, so the buyer count never
            // begins with a stray bar.
            if (hasRate) {
                sep = "  |  ";
            }
            long payedTotal = shop.payedTotal;
            // From 10000 buyers up the count is shown in units of ten thousand with one decimal,
            // using DecimalFormat's default half-even rounding: 12345 gives "1.2万人买过", while 9999
            // gives "9999人买过".
            if(payedTotal > 9999) {
                DecimalFormat df = new DecimalFormat("0.0");
                peopleBuyCount.setText(sep + df.format(payedTotal / 10000D) + "万人买过");
            } else {
                peopleBuyCount.setText(sep+payedTotal + "人买过");
            }
        } else {
            peopleBuyCount.setVisibility(View.GONE);
        }
        Drawable drawable;
        // Picks the online or offline dot from lastActiveTime; the title text beside it comes from
        // the server as is.
        if (isActiveWithinDay(shop.lastActiveTime)) {
            drawable = itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_bg_online);
        } else {
            drawable = itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_bg_offline);
        }
        // setCompoundDrawables uses the drawable's current bounds, so the bounds must be set first
        // or the dot would not be drawn at its size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lastLoginTime.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(itemView.getContext(), 2F));
        lastLoginTime.setCompoundDrawables(drawable, null, null, null);
        lastLoginTime.setText(shop.lastActiveTitle);
        relatedGoods.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToRelatedGoods(itemView.getContext(), shop, subList, "1");
            }
        };
        lastLoginTime.setOnClickListener(listener);
        relatedGoods.setOnClickListener(listener);
    }

    /**
     * Compares milliseconds: 24 * 3600 * 1000 is 86,400,000, which fits in an int. A
     * lastActiveTime in the future gives a negative gap and counts as active.
     */
    private boolean isActiveWithinDay(long lastActiveTime) {
        long now = System.currentTimeMillis();
        return (now - lastActiveTime) <= 24 * 3600 * 1000;
    }

    /**
     * Loads a tile's main picture at a fixed 110dp request size. A null item or empty URL sets the
     * placeholder and then clears the image with a null URI.
     */
    private void bindSubItemImage(final List<SearchItemDO> subList, int index) {
        int picSize = AppUtil.DensityUtil.dip2px(itemView.getContext(), 110);
        if (subList.get(index) != null && !TextUtils.isEmpty(subList.get(index).itemMainPic)) {
            ((WdImageView)subItemViews.get(index).findViewById(R.id.item_image)).showImgWithUri(subList.get(index).itemMainPic, picSize, picSize);
        } else {
            ((WdImageView) subItemViews.get(index).findViewById(R.id.item_image)).setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) subItemViews.get(index).findViewById(R.id.item_image)).showImgWithUri(null);
        }
    }

    /**
     * Sets a tile's price the same way as the single card, except the point suffix has no leading
     * space, so the bold span ends right before "积分". A null item clears the price text.
     */
    private void bindSubItemPrice(final List<SearchItemDO> subList, int index) {
        if (subList.get(index) != null) {
            if (subList.get(index).isPointPrice != 0) {
                String priceStr = "¥" + DecimalUtils.formatDecimal(subList.get(index).itemPointPrice / 100D) + "+" + DecimalUtils.formatDecimal(subList.get(index).itemPoint) + "积分";
                SpannableString spannableString = new SpannableString(priceStr);
                try {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(11, true), priceStr.length() - 2, priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) subItemViews.get(index).findViewById(R.id.item_price)).setText(spannableString);
            } else {
                String priceStr = "¥" + DecimalUtils.formatDecimal(subList.get(index).itemPrice / 100D);
                SpannableString spannableString = new SpannableString(priceStr);
                try {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, (priceStr).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) subItemViews.get(index).findViewById(R.id.item_price)).setText(spannableString);
            }
        } else {
            ((TextView) subItemViews.get(index).findViewById(R.id.item_price)).setText("");
        }
    }

    /**
     * The item is read from subList when the click happens, so the listener uses the list content
     * at that time; a null entry makes the click do nothing.
     */
    private void bindSubItemClick(final List<SearchItemDO> subList, final int index) {
        subItemViews.get(index).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subList.get(index) != null) {
                    Map<String, String> routeParams = new HashMap<>();
                    routeParams.put("product_id", subList.get(index).itemId);
                    routeParams.put("itemId", subList.get(index).itemId);
                    routeParams.put("shopId", subList.get(index).shopId);
                    routeParams.put("adData", subList.get(index).adData);
                    if (!TextUtils.isEmpty(subList.get(index).adsk)) {
                        routeParams.put("adsk", subList.get(index).adsk);
                    }
                    if (!TextUtils.isEmpty(subList.get(index).spoor)) {
                        routeParams.put("spoor", subList.get(index).spoor);
                    }
                    if (mFilterInfo != null) {
                        routeParams.put("keyWord", mFilterInfo.keyword);
                    }
                    WDBRoute.goodsDetail(itemView.getContext(), routeParams);

                    //统计
                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    if (mFilterInfo != null) {
                        properties.put("keyWord", mFilterInfo.keyword);
                    }
                    ItemClickTracker.commitItemClick(properties, subList.get(index));
                }
            }
        });
    }

    /**
     * Lays out exactly three tiles. Tiles with a matching item are shown, bound and made
     * clickable, with their ad labels hidden until bind sets one. Tiles past the list end become
     * INVISIBLE, keeping the row spacing, and not clickable. Items beyond the third are never
     * shown.
     */
    private void bindSubItems(final List<SearchItemDO> subList, final Shop shop) {
        shopItems.setVisibility(View.VISIBLE);
        singleGoodsContent.setVisibility(View.GONE);
        for(int index=0; index<3; index++) {
            if(index < subList.size()) {
                subItemViews.get(index).setVisibility(View.VISIBLE);
                subItemViews.get(index).setClickable(true);
                bindSubItemImage(subList, index);
                bindSubItemPrice(subList, index);
                bindSubItemTag(subList, index);
                bindSubItemClick(subList, index);
                subItemViews.get(index).findViewById(R.id.tv_ad).setVisibility(View.GONE);
            } else {
                subItemViews.get(index).setVisibility(View.INVISIBLE);
                subItemViews.get(index).setClickable(false);
            }
        }
    }

    /**
     * Sets the tile name and shows at most one badge: the first tag of type 10. Other types,
     * including 11, are not used here, unlike in bindFeatureTags.
     */
    private void bindSubItemTag(List<SearchItemDO> subList, int index) {
        ((TextView) subItemViews.get(index).findViewById(R.id.tv_goods_item_name)).setText(subList.get(index) != null ? subList.get(index).itemName : "");
        // The badge is hidden first so that a tile without a type-10 tag does not keep an earlier
        // row's badge.
        subItemViews.get(index).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
        if (subList.get(index) != null && subList.get(index).tagList != null && !subList.get(index).tagList.isEmpty()) {
            for(FeatureTag tag : subList.get(index).tagList) {
                if(tag.type != 10) {
                    continue;
                }
                ((WdImageView) subItemViews.get(index).findViewById(R.id.wdiv_item_tag)).load(tag.data);
                ((WdImageView) subItemViews.get(index).findViewById(R.id.wdiv_item_tag)).setAspectRatio(1F / WDBImageRadioUtils.getImageRatio(tag.data, 1F));
                ((WdImageView) subItemViews.get(index).findViewById(R.id.wdiv_item_tag)).setEnableAutoRatio(true);
                // The badge is made visible only after its image and ratio are set, and the break
                // stops further type-10 tags from replacing it.
                subItemViews.get(index).findViewById(R.id.wdiv_item_tag).setVisibility(View.VISIBLE);
                break;
            }
        } else {
            subItemViews.get(index).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
        }
    }

}
