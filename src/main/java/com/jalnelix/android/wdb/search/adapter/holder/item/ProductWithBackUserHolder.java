/*
 * Binds one search-result card for a shop and its products: the constructor looks up every child
 * view once, and setData fills them from a SearchCitywideDO each time the card is bound. setData
 * picks one of two product layouts, a single large goods row when the shop has exactly one item or
 * a row of up to three sub-items otherwise. It then fills the shop header, the return-customer row
 * and the recommended-tag row. Because a holder is rebound with different data, each setter resets
 * the visibility, listeners and child views it may have changed before. Every click listener
 * routes through WDBRoute and then reports a click event through WDUT, using the inherited
 * putBaseData, mFilterInfo and mSelectedIncreServices state.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.FlowLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.RecommendTag;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.jalnelix.android.wdb.search.view.ScaleTextView;
import com.jalnelix.android.wdb.search.view.SearchLinearCircleLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductWithBackUserHolder extends SearchItemBaseHolder {

    /**
     * Container shared by the return-customer row and the recommended-tag flow layout; setData
     * hides it first, and either of those two setters can make it visible again.
     */
    private View returnCustomContent;
    private WdImageView shopImage;
    private TextView shopName;
    private TextView rePurchaseRadio;
    private TextView peopleBuyCountTv;
    private SearchLinearCircleLayout searchLinearCircleLayout;
    private TextView returnCustomTv;
    private TextView lastLoginTimeTv;
    private LinearLayout iconContent;
    private TextView relatedGoodsTv;
    private View shopItems;
    /**
     * The three fixed sub-item slots, added in the constructor in layout order, so slot index i
     * always shows bean.getItems().get(i).
     */
    private List<View> mSubItems = new ArrayList<>();

    /**
     * Views of the single-goods layout, used only when the shop has exactly one item;
     * setSingleItem fills them and setItemsData hides their container.
     */
    private View contentSingleGoods;
    private WdImageView goodsPic;
    private TextView productName;
    private TextView productPriceTv;
    private ScaleTextView buyerNumTv;
    private LinearLayout singleProductIconLl;
    private TextView adTextView;
    /**
     * Holds the recommended-tag pills inside the shared container.
     */
    private FlowLayout flowlayout;

    public ProductWithBackUserHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        // Inflated with attachToRoot false so that the adapter, not the inflater, adds the view to
        // the parent; every lookup below runs once here and is reused for each later bind.
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_product_with_back_user, parent, false));
        shopImage = (WdImageView) itemView.findViewById(R.id.shop_image);
        shopName = (TextView) itemView.findViewById(R.id.shop_name);
        rePurchaseRadio = (TextView) itemView.findViewById(R.id.tv_rePurchase_ratio);
        peopleBuyCountTv = (TextView) itemView.findViewById(R.id.tv_people_buy_count);
        lastLoginTimeTv = (TextView) itemView.findViewById(R.id.tv_last_login_time);
        iconContent = (LinearLayout) itemView.findViewById(R.id.content_icon);
        relatedGoodsTv = (TextView) itemView.findViewById(R.id.tv_related_goods);
        shopItems = itemView.findViewById(R.id.shop_items);

        mSubItems.add(itemView.findViewById(R.id.subitem1));
        mSubItems.add(itemView.findViewById(R.id.subitem2));
        mSubItems.add(itemView.findViewById(R.id.subitem3));

        contentSingleGoods = itemView.findViewById(R.id.single_goods_content);
        adTextView = (TextView) itemView.findViewById(R.id.tv_ad);
        goodsPic = (WdImageView) itemView.findViewById(R.id.item_image);
        productName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        productPriceTv = (TextView) itemView.findViewById(R.id.tv_price);
        buyerNumTv = (ScaleTextView) itemView.findViewById(R.id.tv_buyer_num);
        singleProductIconLl = (LinearLayout) itemView.findViewById(R.id.ll_goods_icons);

        returnCustomContent = itemView.findViewById(R.id.content_return_custom);
        returnCustomTv = (TextView) itemView.findViewById(R.id.tv_return_custom);
        searchLinearCircleLayout = (SearchLinearCircleLayout) itemView.findViewById(R.id.view_linear_circle);
        flowlayout = itemView.findViewById(R.id.flowlayout);
    }

    public void setData(int position, final SearchCitywideDO bean, boolean showMarginBottom) {
        // A null bean or item list returns before any view is touched, so the card keeps whatever
        // the previous bind left in it.
        if (bean == null || bean.getItems() == null) {
            return;
        }
        setMarginBottom(showMarginBottom);
        setItemClick(position,bean);

        // Exactly one item gets the large single-goods layout; any other count, including zero or
        // more than three, goes to the three-slot row, which shows only the first three items.
        if (bean.getItems().size() == 1) {
            setSingleItem(bean);

        } else {
            setItemsData(bean);
        }
        setShopInfo(bean);

        // Hidden here, before the two setters below, because neither hides it on its own.
        // setReturnCustomer shows it when there is a saying and setShopTagData shows it when there
        // are tags, so it stays visible if either has content, and this order must be kept.
        returnCustomContent.setVisibility(View.GONE);
        setReturnCustomer(bean);
        setShopTagData(bean);
    }

    private void setMarginBottom(boolean showMarginBottom) {
        ViewGroup.MarginLayoutParams layoutParams;
        // A freshly inflated view can have no layout params yet, so a match-parent by wrap-content
        // set is built; otherwise the existing params are taken as margin params and reused.
        if (itemView.getLayoutParams() == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        }
        if (!showMarginBottom) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // Only the bottom margin varies: 10dp converted to pixels when requested, zero
            // otherwise, with left, top and right always reset to zero.
            layoutParams.setMargins(0, 0, 0, AppUtil.DensityUtil.dip2px(itemView.getContext(), 10f));
        }
        itemView.setLayoutParams(layoutParams);
    }

    private void setShopTagData(final SearchCitywideDO bean) {
        List<RecommendTag> recommendTags = bean.getRecommendTags();
        if (recommendTags != null && recommendTags.size() > 0) {
            returnCustomContent.setVisibility(View.VISIBLE);
            // Old tag views are cleared because the holder is reused; without this, tags from an
            // earlier bind would pile up.
            flowlayout.removeAllViews();
            flowlayout.setVisibility(View.VISIBLE);
            // Shows at most the first three tags, each as a "#"-prefixed pill whose background
            // comes from the tag's own color string.
            for (int i = 0; i < recommendTags.size() && i < 3; i++) {
                final RecommendTag recommendTag = recommendTags.get(i);
                TextView textView = createTextView(getColor(recommendTag.tagBgColor));
                textView.setText(String.format("#%s", recommendTag.tag));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tag detail with the tag name and id, then logs a
                        // SS_results_item_tag click carrying the base properties plus tagId.
                        Bundle bundle = new Bundle();
                        bundle.putString("tagName", recommendTag.tag);
                        bundle.putString("tagId", recommendTag.tagId);
                        WDBRoute.shopTagDetail(Globals.getApplication(), bundle);
                        Map<String, String> properties = new HashMap<>();
                        putBaseData(properties);
                        properties.put("tagId", recommendTag.tagId);
                        WDUT.commitClickEvent("SS_results_item_tag", properties);
                    }
                });
                flowlayout.addView(textView);
            }
        } else {
            // Only the flow layout is hidden here; the shared container's visibility is left to
            // setData and setReturnCustomer.
            flowlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts "#"-prefixed or "0x"-prefixed color strings, e.g. "0xFF5500" becomes "#FF5500"
     * before Color.parseColor. A null string throws inside replace and a malformed one throws from
     * parseColor; both are caught, and the fallback color below is returned.
     */
    public int getColor(String colorString) {
        int color = 0xFF0097A7;
        try {
            color = Color.parseColor(colorString.replace("0x", "#"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    private TextView createTextView(int color) {
        // Builds one tag pill: 4dp horizontal and 3dp vertical padding, 10sp white text drawn
        // fake-bold, on a rounded solid background from createDrawable.
        TextView textView = new TextView(itemView.getContext());
        int paddingTop = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
        int paddingLeft = AppUtil.DensityUtil.dip2px(itemView.getContext(), 4);
        textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        textView.setTextSize(10);
        textView.setTextColor(Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        textView.setBackground(createDrawable(color));
        return textView;
    }

    private Drawable createDrawable(int color) {
        // Solid fill of the given color with 2dp corners converted to pixels.
        int roundRadius = DensityUtils.dip2px(itemView.getContext(), 2);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(roundRadius);
        return gd;
    }

    private void setSingleItem(final SearchCitywideDO bean) {
        // Switches the card to the single-goods layout by hiding the three-slot row, the inverse
        // of what setItemsData does.
        shopItems.setVisibility(View.GONE);
        contentSingleGoods.setVisibility(View.VISIBLE);
        final SearchItemDO searchItemDO = bean.getItems().get(0);
        // With a picture URI, the failure placeholder covers a load that fails; with none, a null
        // URI is shown so the image view drops any picture from an earlier bind.
        if (!TextUtils.isEmpty(searchItemDO.getItemMainPic())) {
            goodsPic.showImgWithUri(searchItemDO.getItemMainPic());
            goodsPic.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            goodsPic.showImgWithUri(null);
        }
        productName.setText(searchItemDO.getItemName());

        // A nonzero point value selects the mixed price form: the leading symbol, the point-low
        // price divided by 100, a "+", the point amount, then a space and a two-character suffix.
        // For example, a stored 1990 becomes 19.9 before getPriceString formats it.
        if (searchItemDO.getHighPoint() != 0) {
            String priceText = "\uffe5" + SearchPriceUtil.getPriceString(searchItemDO.getItemPointLowPrice() / 100.0) + "+"
                    + SearchPriceUtil.getPriceString(searchItemDO.getHighPoint()) + " \u79ef\u5206";
            SpannableString ss = new SpannableString(priceText);
            try {
                // Everything but the last two characters is bold, and those last two, the suffix,
                // are drawn at 11dp; the offsets hold only while the suffix stays exactly two
                // characters long.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(11, true), priceText.length() - 2, priceText.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            productPriceTv.setText(ss);
        } else {
            // Without points, only the item price is shown after the leading symbol, again stored
            // in hundredths and divided by 100, and the whole text is bold.
            String priceText = "\uffe5" + SearchPriceUtil.getPriceString(searchItemDO.getItemPrice() / 100.0);
            SpannableString ss = new SpannableString(priceText);
            try {
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            productPriceTv.setText(ss);
        }

        // Feature tags for the single product go into their own icon row, capped at three by
        // setFeatureTag.
        setFeatureTag(searchItemDO.getTagList(), singleProductIconLl);

        if (searchItemDO.getPayedTotal() > 0) {
            buyerNumTv.setVisibility(View.VISIBLE);
            long payedTotal = searchItemDO.getPayedTotal();
            // Totals above 9999 are shown in units of ten thousand with one decimal, e.g. 15000
            // gives 1.5 and 12345 gives 1.2; up to 9999 the raw count is shown.
            if (payedTotal > 9999) {
                double soldOut = payedTotal / 10000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                buyerNumTv.setTextSize(14);
                buyerNumTv.setText("\u5e74\u6210\u4ea4" + df.format(soldOut) + "\u4e07\u4eba");
            } else {
                buyerNumTv.setTextSize(14);
                buyerNumTv.setText("\u5e74\u6210\u4ea4" + payedTotal + "\u4eba");
            }
        } else {
            // INVISIBLE rather than GONE keeps the buyer-count space, so the rest of the row does
            // not shift when the total is zero or negative.
            buyerNumTv.setVisibility(View.INVISIBLE);
        }
        if (searchItemDO.isAdShow()) {
            adTextView.setVisibility(View.VISIBLE);
        } else {
            adTextView.setVisibility(View.GONE);
        }
        // Tapping the single goods row opens goods detail with the item, shop and ad data plus
        // optional adsk, spoor and keyword. It then logs SS_results_item_item with test "1", the
        // adapter position, and type "1" when the item has points or "0" otherwise.
        contentSingleGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The same item id is sent under both product_id and itemId.
                params.put("product_id", searchItemDO.getItemId());
                params.put("itemId", searchItemDO.getItemId());
                params.put("shopId", searchItemDO.getShopId());
                params.put("adData", searchItemDO.getAdData());
                if (!TextUtils.isEmpty(searchItemDO.getAdsk())) {
                    params.put("adsk", searchItemDO.getAdsk());
                }
                if (!TextUtils.isEmpty(bean.getSpoor())) {
                    params.put("spoor", bean.getSpoor());
                }
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.goodsDetail(itemView.getContext(), params);
                Map<String, String> properties = new HashMap<>();
                putBaseData(properties);
                properties.put("itemId", searchItemDO.getItemId());
                properties.put("shopId", bean.getShopId());
                properties.put("tag", bean.getUserActionDesc());
                if (searchItemDO.getHighPoint() != 0) {
                    properties.put("type", "1");
                } else {
                    properties.put("type", "0");
                }
                properties.put("test", "1");
                // isPoint is "1" exactly when the inherited mSelectedIncreServices list is
                // non-empty.
                properties.put("isPoint", mSelectedIncreServices.size() > 0 ? "1" : "0");
                if (!TextUtils.isEmpty(searchItemDO.getAdsk())) {
                    properties.put("adsk", searchItemDO.getAdsk());
                }
                if (!TextUtils.isEmpty(bean.getSpoor())) {
                    properties.put("spoor", bean.getSpoor());
                }
                if (mFilterInfo != null) {
                    properties.put("keyWord", mFilterInfo.keyword);
                }
                properties.put("footprintId", mFilterInfo.footprintId);
                properties.put("positionIndex", "" + getAdapterPosition());
                properties.put("recallType", "0");
                WDUT.commitClickEvent("SS_results_item_item", properties);
            }
        });
    }

    private void setItemClick(final int position,final SearchCitywideDO bean) {
        // Taps on the card outside the child views that have their own listeners (sub-items,
        // single goods row, tags, return-customer row, last-login and related-goods texts) open
        // the shop detail.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", bean.getShopId());
                if (!TextUtils.isEmpty(bean.getSpoor())) {
                    params.put("spoor", bean.getSpoor());
                }
                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    params.put("adsk", bean.getAdsk());
                }
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.shopDetail(itemView.getContext(), params);
                // Navigation has already happened, so the empty catch only keeps a failure while
                // building or sending the SS_results_item_shop event from breaking the tap.
                try {
                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    properties.put("keyWord", mFilterInfo.keyword);
                    properties.put("shopId", bean.getShopId());
                    if(!TextUtils.isEmpty(bean.getSpoor())){
                        properties.put("spoor", bean.getSpoor());
                    }
                    if(!TextUtils.isEmpty(bean.getAdsk())){
                        properties.put("adsk", bean.getAdsk());
                    }
                    properties.put("tag", bean.getUserActionDesc());
                    properties.put("test", "0");
                    properties.put("isPoint", mSelectedIncreServices.size() > 0 ? "1" : "0");
                    properties.put("bucketTag", "1");
                    properties.put("cardType", "1");
                    properties.put("tag", bean.getUserActionDesc());
                    WDUT.commitClickEvent("SS_results_item_shop", properties);
                } catch (Exception e) {
                }
            }
        });
    }

    private void setShopInfo(SearchCitywideDO bean) {
        setShopHeadInfo(bean);
    }

    private void setReturnCustomer(final SearchCitywideDO searchCitywideDO) {
        // A non-null saying is what turns this row on. Its click opens the top-saying list for
        // this shop with that saying's id and logs SS_backtalk with tabId "1".
        if (searchCitywideDO.getSaying() != null) {
            returnCustomContent.setVisibility(View.VISIBLE);
            returnCustomContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("shopId", String.valueOf(searchCitywideDO.getShopId()));
                    params.put("keyWord", mFilterInfo.keyword);
                    params.put("topSayingId", searchCitywideDO.getSaying().id);
                    if (!TextUtils.isEmpty(searchCitywideDO.getAdsk())) {
                        params.put("adsk", searchCitywideDO.getAdsk());
                    }
                    WDBRoute.backUserListTop(itemView.getContext(), params);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId", String.valueOf(searchCitywideDO.getShopId()));
                    properties.put("tabId", "1");
                    if (!TextUtils.isEmpty(searchCitywideDO.getAdsk())) {
                        properties.put("adsk", searchCitywideDO.getAdsk());
                    }
                    WDUT.commitClickEvent("SS_backtalk", properties);
                }
            });
            // Author avatars are shown only when the author list is non-null; otherwise the circle
            // layout is hidden so that an earlier bind's avatars do not remain.
            if (searchCitywideDO.getSayingAuthors() != null) {
                searchLinearCircleLayout.setData(searchCitywideDO.getSayingAuthors());
                searchLinearCircleLayout.setVisibility(View.VISIBLE);
            } else {
                searchLinearCircleLayout.setVisibility(View.GONE);
            }
            // The red span starts at index 7, right after the four-character prefix and " - ", and
            // 33 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE. Above 9999 the count is shown in
            // ten-thousands: 12345 formats as "1.2", so the span runs from 7 to 8 + 3 = 11,
            // covering the number and the character after it.
            if (searchCitywideDO.getSayingNum() > 9999) {
                double number = searchCitywideDO.getSayingNum() / 10000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                SpannableString spanString = new SpannableString("\u56de\u5934\u5ba2\u8bf4 - " + df.format(number) + "\u4e07\u6761");
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A4C);
                spanString.setSpan(span, 7, 8 + df.format(number).length(), 33);
                returnCustomTv.setText(spanString);
            } else {
                // Up to 9999 the raw count is colored exactly; for 512 the span runs from 7 to 10.
                SpannableString spanString = new SpannableString("\u56de\u5934\u5ba2\u8bf4 - " + searchCitywideDO.getSayingNum() + "\u6761");
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A4C);
                spanString.setSpan(span, 7, 7 + String.valueOf(searchCitywideDO.getSayingNum()).length(), 33);
                returnCustomTv.setText(spanString);
            }
            returnCustomTv.setVisibility(View.VISIBLE);
        } else {
            searchLinearCircleLayout.setVisibility(View.GONE);
            returnCustomTv.setVisibility(View.GONE);
            // The listener is cleared so that a card without a saying keeps no click target from
            // an earlier bind; setData has already hidden the shared container.
            returnCustomContent.setOnClickListener(null);
        }
    }

    private void setFeatureTag(List<FeatureTag> featureTagList, ViewGroup content) {
        // Cleared first so that reused rows never keep tags from an earlier bind, including when
        // the new list is null or empty.
        content.removeAllViews();
        if (featureTagList == null || featureTagList.isEmpty()) {
            return;
        }

        int count = 0;

        // At most three supported tags are shown; unknown tag types don't count.
        for (FeatureTag tag : featureTagList) {
            // Example with types 99, 10, 20, 30, 50: 99 raises count to 1 and the default branch
            // lowers it back to 0. Then 10, 20 and 30 bring it to 3, so the loop stops before 50
            // and three tags are shown.
            if (count >= 3) {
                break;
            } else {
                count++;
            }
            switch (tag.type) {
                case 10: {
                    // inflate with a root attaches the new view to content and returns content, so
                    // the tag view just added is read back as the last child.
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, content);
                    WdImageView imageView = (WdImageView) content.getChildAt(content.getChildCount() - 1);
                    // The image's aspect ratio is the inverse of the ratio WDBImageRadioUtils
                    // derives from the tag data, with 1f passed as the default.
                    imageView.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                    imageView.setEnableAutoRatio(true);
                    imageView.load(tag.data);
                    break;
                }
                case 20: {
                    // Type 20 is the only text tag: its data becomes the label text.
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, content);
                    TextView textView = (TextView) content.getChildAt(content.getChildCount() - 1);
                    textView.setText(tag.data);
                    break;
                }
                case 30: {
                    // Types 10, 30 and 50 all take the same image path.
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, content);
                    WdImageView imageView = (WdImageView) content.getChildAt(content.getChildCount() - 1);
                    imageView.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                    imageView.setEnableAutoRatio(true);
                    imageView.load(tag.data);
                    break;
                }
                case 50: {
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, content);
                    WdImageView imageView = (WdImageView) content.getChildAt(content.getChildCount() - 1);
                    imageView.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                    imageView.setEnableAutoRatio(true);
                    imageView.load(tag.data);
                    break;
                }
                default: {
                    // Unknown types add no view, so the count taken for them above is given back.
                    count--;
                    break;
                }
            }
        }
    }

    private void setShopHeadInfo(SearchCitywideDO bean) {
        // Each header field falls back to an empty image or an empty name, so a missing value
        // clears what an earlier bind showed.
        if (bean != null && !TextUtils.isEmpty(bean.getShopLogo())) {
            shopImage.showImgWithUri(bean.getShopLogo());
        } else {
            shopImage.showImgWithUri(null);
        }

        if (bean != null && !TextUtils.isEmpty(bean.getShopName())) {
            shopName.setText(bean.getShopName());
        } else {
            shopName.setText("");
        }

        if (bean != null) {
            setFeatureTag(bean.getTagList(), iconContent);
        }

        final boolean hasRepurRatePercent;
        // The repurchase rate is shown unless it is null, empty or exactly "0%"; whether it was
        // shown decides the divider before the buyer count.
        if (bean != null && !"0%".equals(bean.getRepurRatePercent()) && !TextUtils.isEmpty(bean.getRepurRatePercent())) {
            rePurchaseRadio.setVisibility(View.VISIBLE);
            rePurchaseRadio.setText("\u56de\u5934\u7387" + bean.getRepurRatePercent());
            hasRepurRatePercent = true;
        } else {
            rePurchaseRadio.setVisibility(View.GONE);
            hasRepurRatePercent = false;
        }

        if (bean != null && bean.getPayedTotal() > 0) {
            peopleBuyCountTv.setVisibility(View.VISIBLE);
            final String dividerString;
            // The "  |  " divider is needed only when the rate text sits before the count, so the
            // two read as one line. For example, 23000 buyers after a shown rate give the divider,
            // then 2.3 and the suffix.
            if (hasRepurRatePercent) {
                dividerString = "  |  ";
            } else {
                dividerString = "";
            }
            long payedTotal = bean.getPayedTotal();
            if (payedTotal > 9999) {
                double soldOut = payedTotal / 10000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                peopleBuyCountTv.setText(dividerString + df.format(soldOut) + "\u4e07\u4eba\u4e70\u8fc7");
            } else {
                peopleBuyCountTv.setText(dividerString + payedTotal + "\u4eba\u4e70\u8fc7");
            }
        } else {
            peopleBuyCountTv.setVisibility(View.GONE);
        }
        // The status drawable is picked by showOnline from the last active time. setBounds with
        // its minimum size is required because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws nothing without bounds.
        Drawable drawable = itemView.getContext().getResources().getDrawable(showOnline(bean.getLastActiveTime()) ? R.drawable.wdb_search_bg_online : R.drawable.wdb_search_bg_offline);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lastLoginTimeTv.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(itemView.getContext(), 2f));
        lastLoginTimeTv.setCompoundDrawables(drawable, null, null, null);
        lastLoginTimeTv.setText(bean.getLastActiveTitle());

        relatedGoodsTv.setVisibility(View.VISIBLE);
        // The last-login text and the related-goods text share one listener, which calls the
        // inherited goToRelatedGoods with this bean and "1".
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRelatedGoods(itemView.getContext(), bean, "1");
            }
        };
        lastLoginTimeTv.setOnClickListener(onClickListener);
        relatedGoodsTv.setOnClickListener(onClickListener);

    }

    // A shop counts as online if it was active within the last 24 hours.
    private boolean showOnline(long lastActiveTime) {
        long currentTime = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24l is 86,400,000 ms, and the long literal makes the product long. A
        // last active time later than now gives a negative difference and so also counts as
        // online.
        return currentTime - lastActiveTime <= 1000 * 60 * 60 * 24l;
    }

    private void solveImage(final SearchCitywideDO bean,final int i) {
        // Request size for the sub-item picture: 110dp converted to pixels, used as both width and
        // height.
        int width = AppUtil.DensityUtil.dip2px(itemView.getContext(), 110f);
        // A null item or a missing picture sets the placeholder and shows a null URI, which clears
        // any earlier picture in a reused slot.
        if (bean.getItems().get(i) != null && !TextUtils.isEmpty(bean.getItems().get(i).getItemMainPic())) {
            ((WdImageView) (mSubItems.get(i).findViewById(R.id.item_image))).showImgWithUri(bean.getItems().get(i).getItemMainPic(), width, width);
        } else {
            ((WdImageView) (mSubItems.get(i).findViewById(R.id.item_image))).setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) (mSubItems.get(i).findViewById(R.id.item_image))).showImgWithUri(null);
        }
    }

    private void solvePrice(final SearchCitywideDO bean,int i) {
        // Same price format as the single-goods row, except that the point suffix has no space
        // before it; the last two characters are still the suffix that gets the 11dp size. A null
        // item clears the price.
        if (bean.getItems().get(i) != null) {
            if (bean.getItems().get(i).getHighPoint() != 0) {
                String priceText = "\uffe5" + SearchPriceUtil.getPriceString(bean.getItems().get(i).getItemPointLowPrice() / 100.0) + "+"
                        + SearchPriceUtil.getPriceString(bean.getItems().get(i).getHighPoint()) + "\u79ef\u5206";
                SpannableString ss = new SpannableString(priceText);
                try {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length() - 2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(11, true), priceText.length() - 2, priceText.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) (mSubItems.get(i).findViewById(R.id.item_price))).setText(ss);
            } else {
                String priceText = "\uffe5" + SearchPriceUtil.getPriceString(bean.getItems().get(i).getItemPrice() / 100.0);
                SpannableString ss = new SpannableString(priceText);
                try {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) (mSubItems.get(i).findViewById(R.id.item_price))).setText(ss);
            }
        } else {
            ((TextView) (mSubItems.get(i).findViewById(R.id.item_price))).setText("");
        }
    }

    private void solveImageClick(final SearchCitywideDO bean, final int i) {
        mSubItems.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time from the bean captured at bind, so the
                // listener follows that bind's list.
                if (bean.getItems().get(i) != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", bean.getItems().get(i).getItemId());
                    params.put("itemId", bean.getItems().get(i).getItemId());
                    params.put("shopId", bean.getShopId());
                    params.put("adData", bean.getItems().get(i).getAdData());
                    if(!TextUtils.isEmpty(bean.getItems().get(i).getAdsk())) {
                        params.put("adsk", bean.getItems().get(i).getAdsk());
                    }
                    if(!TextUtils.isEmpty(bean.getSpoor())) {
                        params.put("spoor", bean.getSpoor());
                    }
                    if (mFilterInfo != null) {
                        params.put("keyWord", mFilterInfo.keyword);
                    }
                    WDBRoute.goodsDetail(itemView.getContext(), params);
                    Map<String, String> properties = new HashMap<>();
                    putBaseData(properties);
                    properties.put("itemId", bean.getItems().get(i).getItemId());
                    properties.put("shopId", bean.getShopId());
                    properties.put("tag", bean.getUserActionDesc());
                    if (bean.getItems().get(0).getHighPoint() != 0) {
                        properties.put("type", "1");
                    } else {
                        properties.put("type", "0");
                    }
                    // Unlike the single-goods click, this event sends test "0", bucketTag and
                    // cardType "1", and takes positionIndex from getItemPositionForUT instead of
                    // getAdapterPosition.
                    properties.put("test", "0");
                    properties.put("isPoint", mSelectedIncreServices.size() > 0 ? "1" : "0");
                    if(!TextUtils.isEmpty(bean.getSpoor())) {
                        properties.put("spoor", bean.getSpoor());
                    }
                    if(mFilterInfo!=null){
                        properties.put("keyWord", mFilterInfo.keyword);
                    }
                    if(!TextUtils.isEmpty(bean.getItems().get(i).getAdsk())) {
                        properties.put("adsk", bean.getItems().get(i).getAdsk());
                    }
                    properties.put("bucketTag", "1");
                    properties.put("footprintId", mFilterInfo.footprintId);
                    properties.put("cardType", "1");
                    properties.put("tag", bean.getUserActionDesc());
                    properties.put("positionIndex", getItemPositionForUT() + "");
                    properties.put("recallType", "0");
                    WDUT.commitClickEvent("SS_results_item_item", properties);
                }
            }
        });
    }

    private void setItemsData(final SearchCitywideDO bean) {
        // Shows the three-slot row and hides the single-goods layout, the inverse of
        // setSingleItem.
        shopItems.setVisibility(View.VISIBLE);
        contentSingleGoods.setVisibility(View.GONE);
        int lastPosition = 0 ;
        // All three slots are visited on every bind. Slots with an item are filled and made
        // clickable; the rest become INVISIBLE, keeping their space, and unclickable so that stale
        // listeners cannot fire.
        for (int i = 0; i < 3; i++) {
            if (bean != null && bean.getItems() != null && i < bean.getItems().size()) {
                mSubItems.get(i).setVisibility(View.VISIBLE);
                mSubItems.get(i).setClickable(true);
                solveImage(bean, i);
                solvePrice(bean, i);
                solveName(bean, i);
                solveImageClick(bean, i);
                // lastPosition ends as the index of the last filled slot, e.g. 1 for two items,
                // and stays 0 when no slot is filled. Each filled slot's ad label is hidden here,
                // so at most one is shown after the loop.
                lastPosition = i ;
                mSubItems.get(lastPosition).findViewById(R.id.tv_ad).setVisibility(View.GONE);
            } else {
                mSubItems.get(i).setVisibility(View.INVISIBLE);
                mSubItems.get(i).setClickable(false);
            }
        }
        // After the loop, the slot at lastPosition gets its ad label hidden when the bean says not
        // to show ads and shown otherwise, including for a null bean; with two items and ad
        // display on, slot 1 shows it.
        if(bean!=null && !bean.isAdShow()){
            mSubItems.get(lastPosition).findViewById(R.id.tv_ad).setVisibility(View.GONE);
        }else{
            mSubItems.get(lastPosition).findViewById(R.id.tv_ad).setVisibility(View.VISIBLE);
        }
    }

    private void solveName(final SearchCitywideDO bean,final int i) {
        ((TextView) (mSubItems.get(i).findViewById(R.id.tv_goods_item_name))).setText(bean.getItems().get(i).getItemName());
        // The slot's tag image starts hidden. Only the first tag of type 10 in the item's list, if
        // any, is loaded into it and shown; other tag types are ignored here.
        mSubItems.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
        if(bean.getItems().get(i).getTagList() != null && !bean.getItems().get(i).getTagList().isEmpty()){
            for(FeatureTag tag:bean.getItems().get(i).getTagList()){
                if(tag.type == 10){
                    ((WdImageView) (mSubItems.get(i).findViewById(R.id.wdiv_item_tag))).load(tag.data);
                    ((WdImageView) (mSubItems.get(i).findViewById(R.id.wdiv_item_tag))).setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                    ((WdImageView) (mSubItems.get(i).findViewById(R.id.wdiv_item_tag))).setEnableAutoRatio(true);
                    mSubItems.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }else{
            mSubItems.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
        }
    }

}
