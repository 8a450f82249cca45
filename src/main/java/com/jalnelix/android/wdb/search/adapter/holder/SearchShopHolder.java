/*
 * Binds one shop card in search results: logo, name, level, feature icons, up to three recommend
 * tags, a repeat-customer saying block and a block of updated products. setData clears the hasTags
 * and hasItems flags, and then each step fills its own part of the card. The tag and product steps
 * set those flags, and the final check reads them to show a spacer only when products appear
 * without tags. Clicks on the card, a tag or the saying block each log a WDUT event and route
 * through WDBRoute to the shop detail, tag detail or saying list.
 */
package com.jalnelix.android.wdb.search.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.ShopLevelHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.FlowLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.item.SearchItemBaseHolder;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.shop.RecommendTag;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.view.ProductItemInShopItemView;
import com.jalnelix.android.wdb.search.view.SearchLinearCircleLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchShopHolder extends SearchItemBaseHolder {

    public WdImageView shopImage;
    public TextView shopName;
    public LinearLayout shopGrade;
    LinearLayout content_icon;
    public View content_return_custom;
    public TextView tv_return_custom_msg;
    public TextView tv_return_custom;
    public SearchLinearCircleLayout searchLinearCircleLayout;

    public FlowLayout flowlayout;

    public ViewGroup content_items;

    public View empty_divider;

    /**
     * Set by the tag and product steps during setData and read at its end; they carry no meaning
     * between binds.
     */
    public boolean hasTags;
    public boolean hasItems;

    public SearchShopHolder(View itemView) {
        super(itemView);
        shopImage = (WdImageView) itemView.findViewById(R.id.shop_image);
        shopName = (TextView) itemView.findViewById(R.id.shop_name);
        shopGrade = (LinearLayout) itemView.findViewById(R.id.shop_grade);
        content_return_custom = itemView.findViewById(R.id.content_return_custom);
        tv_return_custom_msg = (TextView) itemView.findViewById(R.id.tv_return_custom_msg);
        tv_return_custom = (TextView) itemView.findViewById(R.id.tv_return_custom);
        flowlayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);
        content_items = (ViewGroup) itemView.findViewById(R.id.content_items);
        empty_divider = itemView.findViewById(R.id.empty_divider);
        searchLinearCircleLayout = (SearchLinearCircleLayout) itemView.findViewById(R.id.view_linear_circle);
        content_icon = (LinearLayout) itemView.findViewById(R.id.content_icon);
    }

    public void setData(final int position, final Shop shop, final String keyWord){
        // The flags are cleared first because the holder is reused for other rows.
        hasTags = false;
        hasItems = false;

        setShopData(shop);
        setCardClick(shop,keyWord);
        setShopTagData(shop);

        setReturnCustomer(shop, keyWord);

        setItemsData(shop, keyWord);

        // The spacer shows only when products exist but tags do not, for example with no
        // recommendTags and two update items.
        if (!hasTags && hasItems){
            empty_divider.setVisibility(View.VISIBLE);
        }else {
            empty_divider.setVisibility(View.GONE);
        }
    }

    private void setItemsData(Shop shop, String keyWord) {
        if (shop.shopUpdate != null && shop.shopUpdate.updateItems != null && !shop.shopUpdate.updateItems.isEmpty()){
            hasItems = true;
            content_items.setVisibility(View.VISIBLE);
            // The old product view is removed before a new ProductItemInShopItemView is added, so
            // each bind leaves exactly one child.
            content_items.removeAllViews();
            ProductItemInShopItemView productItemInShopItemView = new ProductItemInShopItemView(itemView.getContext());
            productItemInShopItemView.setData(shop.shopUpdate, shop.shopId, keyWord);
            content_items.addView(productItemInShopItemView);
        }else {
            content_items.setVisibility(View.GONE);
        }
    }

    public int getColor(String tagBgColor){
        int cololr = 0xFF0097A7;
        try {
            // Colors such as 0xFF5A4C become #FF5A4C for Color.parseColor. An unparseable value,
            // or a null one that throws on replace, ends in the catch block and keeps the default
            // 0xFF0097A7.
            cololr = Color.parseColor(tagBgColor.replace("0x","#"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cololr;
    }

    private Drawable createDrawable(int color){
        // The tag background gets 2dp corners, converted to pixels.
        int cornorRadius = DensityUtils.dip2px(itemView.getContext(),2);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(color);
        gd.setCornerRadius(cornorRadius);
        return gd;
    }

    private TextView createTextView(int color){
        TextView textView = new TextView(itemView.getContext());
        int paddingV = AppUtil.DensityUtil.dip2px(itemView.getContext(),3);
        int paddingH = AppUtil.DensityUtil.dip2px(itemView.getContext(),4);
        textView.setPadding(paddingH,paddingV,paddingH,paddingV);
        // setTextSize without a unit uses sp, so tags show as 10sp white text on the colored
        // rounded background.
        textView.setTextSize(10);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackground(createDrawable(color));
        return textView;
    }

    private void setShopTagData(final Shop shop) {
        List<RecommendTag> recommendTags = shop.recommendTags;
        if (recommendTags != null && recommendTags.size()>0){
            // Tag views are rebuilt on every bind.
            flowlayout.removeAllViews();
            flowlayout.setVisibility(View.VISIBLE);
            // Only the first three tags are shown; hasTags is set below even when there are fewer.
            for (int i=0;i<recommendTags.size() && i < 3;i++){
                final RecommendTag recommendTag = shop.recommendTags.get(i);

                TextView textView = createTextView(getColor(recommendTag.tagBgColor));
                textView.setText("#" + recommendTag.tag);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tagName", recommendTag.tag);
                        bundle.putString("tagId", recommendTag.tagId);

                        // Routes with the application context and only afterwards logs
                        // shopcard_tag with the tag and shop ids.
                        WDBRoute.shopTagDetail(Globals.getApplication(), bundle);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tagId", recommendTag.tagId);
                        map.put("shopId", shop.shopId);
                        WDUT.commitClickEvent("shopcard_tag", map);
                    }
                });

                flowlayout.addView(textView);
            }
            hasTags = true;
        }else {
            flowlayout.setVisibility(View.GONE);
        }
    }

    private void setCardClick(final Shop shop, final String keyWord) {
        // The whole card opens the shop. The event records keyWord even when it is null, and adds
        // spoor only when it is non-empty.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shopId = shop.shopId;
                Map<String, String> params = new HashMap<>();
                params.put("shopId", shopId);
                params.put("keyWord", keyWord);
                params.put("positionIndex" , "" + getItemPositionForUT());
                if (!TextUtils.isEmpty(shop.spoor)) {
                    params.put("spoor", shop.spoor);
                }
                WDUT.commitClickEvent("shopcard_toshop" , params);

                Map<String, String> para = new HashMap<>();
                para.put("shop_id", shopId);
                WDBRoute.shopDetail(view.getContext(),para);
            }
        });
    }

    private void setShopData(final Shop shop) {
        shopImage.showImgWithUri(shop.shopLogo);
        shopName.setText(shop.shopName);

        setFeatureTag(shop);

        ShopLevelHelper.setShopLevel(shop.shopGrade, shopGrade);
    }

    private void setFeatureTag(Shop bean) {
        // Icons are cleared on each bind before up to three are inflated.
        content_icon.removeAllViews();

        if (bean.tagList != null) {
            // at most 3 tags; unknown types don't count
            int mShowTagCount = 0;
            for (FeatureTag tag : bean.tagList) {
                if (mShowTagCount < 3) {
                    mShowTagCount++;
                    switch (tag.type) {
                        case 20:
                            // inflate with a parent attaches the new view and returns the parent,
                            // so the added view is then fetched as the last child.
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1,
                                    content_icon);
                            TextView t = (TextView) content_icon.getChildAt(content_icon.getChildCount() - 1);
                            t.setText(tag.data);
                            break;
                        case 10:
                        case 30:
                        case 50:
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2,
                                    content_icon);
                            WdImageView wdImageView = (WdImageView) content_icon.getChildAt(content_icon.getChildCount() - 1);
                            // The aspect ratio is the reciprocal of what getImageRatio returns for
                            // the tag data, with 1 given as its fallback argument.
                            wdImageView.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                            wdImageView.setEnableAutoRatio(true);
                            wdImageView.load(tag.data);
                            break;
                        default:
                            // Undoing the increment skips an unknown type without using up a
                            // place. With types 99, 20, 10, 30, 50, the card shows 20, 10 and 30,
                            // and the loop breaks on 50.
                            mShowTagCount--;
                    }
                } else {
                    break;
                }
                ;
            }

        };
    }

    private void setReturnCustomer(final Shop shop, final String keyword) {
        // The block appears only when the shop has a featured saying.
        if (shop.saying != null){
            content_return_custom.setVisibility(View.VISIBLE);
            content_return_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("shopId", String.valueOf(shop.shopId));
                    param.put("keyWord", keyword);
                    // Navigation runs first; the SS_backtalk event that follows carries tabId 0
                    // and no keyword.
                    param.put("topSayingId", shop.saying.id);
                    WDBRoute.backUserListTop(SearchShopHolder.this.itemView.getContext(), param);

                    Map<String, String> params = new HashMap<>();
                    params.put("shopId", String.valueOf(shop.shopId));
                    params.put("tabId", "0");
                    WDUT.commitClickEvent("SS_backtalk", params);

                }
            });
            // 回头客 头像列表
            if (shop.sayingAuthors != null){
                searchLinearCircleLayout.setData(shop.sayingAuthors);
            }else {
                // When there are no authors, the avatar strip is hidden.
                searchLinearCircleLayout.setVisibility(View.GONE);
            }

            // The prefix 回头客说 - is 7 characters long, so the red span starts at index 7. For 12345
            // the text is 回头客说 - 1.2万条, and the span ends at 3 + 8 = 11, covering 1.2万.
            if (shop.sayingNum > 9999){
                double number = (shop.sayingNum)/10000.0d;
                DecimalFormat df = new DecimalFormat("0.0");
                SpannableString spanString = new SpannableString("回头客说 - " + df.format(number) + "万条");
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A4C);
                spanString.setSpan(span,7 ,df.format(number).length() + 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_return_custom.setText(spanString);
            }else {
                SpannableString spanString = new SpannableString("回头客说 - " + shop.sayingNum + "条");
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A4C);
                // Here the span covers only the digits: 250 colors indices 7 to 10.
                spanString.setSpan(span,7, String.valueOf(shop.sayingNum).length() + 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_return_custom.setText(spanString);
            }
            tv_return_custom_msg.setText(shop.saying.text);
        }else {
            content_return_custom.setVisibility(View.GONE);
        }
    }
}
