/*
 * Binds a search result card for a single product together with its shop name, and wires two taps.
 * The product area opens goods detail and the shop name opens shop detail; each tap also sends a
 * click event built on putBaseData. setData fills the picture, name, price and yearly buyer count.
 * It then chooses the badge row by the holder's view type: a returning-customer count, up to three
 * feature tags, or nothing. Prices are read in hundredths and divided by 100 before formatting.
 * Listeners are set again on each bind and capture that bind's bean.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchSingleItemDo;
import com.jalnelix.android.wdb.search.util.ListUtils;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.jalnelix.android.wdb.search.view.ScaleTextView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleProductWithShopHolder extends SearchItemBaseHolder {
    TextView tv_people_buy_count;
    TextView adTextView;
    WdImageView goodsPic;
    TextView productName;
    /**
     * Holds the badges for the current view type. It is emptied before each rebuild, and each
     * newly inflated badge is found as its last child.
     */
    LinearLayout productIconLl;
    TextView productPriceTv;
    ScaleTextView buyerNumTv;

    LinearLayout itemContentLl;
    TextView tv_shop_detail;

    public SingleProductWithShopHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_signle_product_with_shop_view, parent, false));
        tv_people_buy_count = (TextView) itemView.findViewById(R.id.tv_people_buy_count);
        adTextView = (TextView) itemView.findViewById(R.id.tv_ad);
        goodsPic = (WdImageView) itemView.findViewById(R.id.item_image);
        productName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        productIconLl = (LinearLayout) itemView.findViewById(R.id.ll_goods_icons);
        productPriceTv = (TextView) itemView.findViewById(R.id.tv_price);
        buyerNumTv = (ScaleTextView) itemView.findViewById(R.id.tv_buyer_num);
        tv_shop_detail = (TextView) itemView.findViewById(R.id.tv_shop_detail);

        itemContentLl = (LinearLayout) itemView.findViewById(R.id.ll_goods_content);
    }

    /**
     * A null bean or a null item returns early without touching any view.
     */
    public void setData(SearchSingleItemDo bean) {
        if (bean == null || bean.getItem() == null)
            return;
        setShopClick(bean);
        setItemsData(bean.getItem(), bean.getUserActionDesc(), bean.getSpoor());
        // The view type decides the badge row. The return-customer style shows the count, the
        // single-item style shows feature tags, and any other type empties and hides the row.
        if (getItemViewType() == SearchProductAdapter.SearchStyleType.SINGLE_RETURN_CUSTOM_STYLE_TYPE.getStyleType()) {
            setReturnCustomNum(bean.getItem().getFamiliarCount());
        } else if (getItemViewType() == SearchProductAdapter.SearchStyleType.SINGLE_ITEM_STYLE_TYPE.getStyleType()) {
            setFeatureTag(bean);
        } else {
            productIconLl.removeAllViews();
            productIconLl.setVisibility(View.GONE);
        }
        // The ad label is shown or hidden on every bind, so a recycled view never keeps the
        // previous item's state.
        if (bean.getItem().isAdShow()) {
            adTextView.setVisibility(View.VISIBLE);
        } else {
            adTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shop name and opens shop detail on tap. Navigation runs first. The event is built
     * inside a try with an empty catch, so an exception there, such as one from putBaseData while
     * mFilterInfo is null, drops the event but not the navigation.
     */
    protected void setShopClick(SearchSingleItemDo bean) {
        tv_shop_detail.setText(bean.getShopName());
        tv_shop_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("shop_id", bean.getShopId());
                if (!TextUtils.isEmpty(bean.getSpoor())) {
                    params.put("spoor", bean.getSpoor());
                }
                // keyWord is added only once filter info has been set.
                if(mFilterInfo!=null){
                    params.put("keyWord", mFilterInfo.keyword);
                }
                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    params.put("adsk", bean.getAdsk());
                }
                params.put("itemId", bean.getItem().getItemId());
                WDBRoute.shopDetail(itemView.getContext(), params);


                try {
                    Map<String, String> properties = new HashMap<String, String>();
                    putBaseData(properties);
                    properties.put("shopId", bean.getShopId());
                    properties.put("itemId", bean.getItem().getItemId());
                    if(!TextUtils.isEmpty(bean.getUserActionDesc())){
                        properties.put("tag",bean.getUserActionDesc());
                    }
                    // Here test is 1 and cardType 0, unlike goToRelatedGoods, which sends test 0
                    // and cardType 1.
                    properties.put("test", "1");
                    properties.put("isPoint", (mSelectedIncreServices.size() > 0) ? "1" : "0");
                    if (!TextUtils.isEmpty(bean.getSpoor())) {
                        properties.put("spoor", bean.getSpoor());
                    }
                    if (!TextUtils.isEmpty(bean.getAdsk())) {
                        properties.put("adsk", bean.getAdsk());
                    }
                    properties.put("footprintId", mFilterInfo.footprintId);

                    properties.put("cardType", "0");
                    properties.put("tag", bean.getUserActionDesc());
                    WDUT.commitClickEvent("SS_results_item_shop", properties);
                } catch (Exception e) {

                }


            }
        });

    }

    /**
     * Fills the picture, name, price and buyer count from the item, and sets the product-area tap
     * to open goods detail. tag and spoor come from the enclosing card, not from the item.
     */
    protected void setItemsData(SearchItemDO bean, final String tag, final String spoor) {
        // With an empty picture URL the image view is cleared to its placeholder.
        if (!TextUtils.isEmpty(bean.getItemMainPic())) {
            goodsPic.showImgWithUri(bean.getItemMainPic());
            // The failure image is set only when a URL is given, so a failed load falls back to
            // the search placeholder.
            goodsPic.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            goodsPic.showImgWithUri(null);
        }
        productName.setText(bean.getItemName());
        // A non-zero point value switches to the mixed price: a cash part from itemPointLowPrice,
        // then the points and the unit text; for example, an itemPointLowPrice of 1990 is
        // formatted as 19.9. The last two characters, the unit, are drawn at 11 dp and everything
        // before them is bold.
        if (bean.getHighPoint() != 0) {
            String priceText = "￥" + SearchPriceUtil.getPriceString(bean.getItemPointLowPrice() / 100.0) + "+" + SearchPriceUtil.getPriceString(bean.getHighPoint()) + " 积分";
            SpannableString ss = new SpannableString(priceText);
            try {
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(11, true), priceText.length() - 2, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            productPriceTv.setText(ss);
        } else {
            // Plain price: itemPrice is in hundredths, so 2500 is formatted as 25.0, and the whole
            // string is bold.
            double amount = bean.getItemPrice() / 100.0;
            String priceText = "￥" + SearchPriceUtil.getPriceString(amount);
            SpannableString ss = new SpannableString(priceText);
            try {
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            productPriceTv.setText(ss);
        }
        // A zero or negative total hides the count with INVISIBLE, which keeps its space in the
        // layout.
        if (bean.getPayedTotal() > 0) {
            buyerNumTv.setVisibility(View.VISIBLE);
            long payedTotal =  bean.getPayedTotal();
            // From 10000 upward, the total is shown in units of ten thousand with one decimal:
            // 12345 becomes 1.2345, which DecimalFormat with its default half-even rounding
            // renders as 1.2.
            if (payedTotal > 9999) {
                double soldOut = payedTotal / 10000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                buyerNumTv.setTextSize(14);
                buyerNumTv.setText("年成交" + df.format(soldOut) + "万人");
            } else {
                buyerNumTv.setTextSize(14);
                buyerNumTv.setText("年成交" + payedTotal + "人");
            }
        } else {
            buyerNumTv.setVisibility(View.INVISIBLE);
        }

        itemContentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();

                // The item id is sent under both product_id and itemId.
                params.put("product_id", bean.getItemId());
                params.put("itemId", bean.getItemId());
                params.put("shopId", bean.getShopId());
                params.put("adData", bean.getAdData());

                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    params.put("adsk", bean.getAdsk());
                }
                if (!TextUtils.isEmpty(spoor)) {
                    params.put("spoor", spoor);
                }
                if(mFilterInfo!=null){
                    params.put("keyWord", mFilterInfo.keyword);
                }
                WDBRoute.goodsDetail(itemView.getContext(), params);

                Map<String, String> properties = new HashMap<String, String>();
                // putBaseData is skipped when no filter info is set, because it reads mFilterInfo
                // directly; the event then carries only the fields added below.
                if (mFilterInfo != null) {
                    putBaseData(properties);
                }
                properties.put("itemId", bean.getItemId());
                properties.put("shopId", bean.getShopId());
                if (!TextUtils.isEmpty(tag)) {
                    properties.put("tag", tag);
                }
                // type matches the price branch above: 1 for the points price, 0 for the plain
                // price.
                if (bean.getHighPoint() != 0) {
                    properties.put("type", "1");
                } else {
                    properties.put("type", "0");
                }
                properties.put("test", "1");
                properties.put("isPoint", (mSelectedIncreServices.size() > 0) ? "1" : "0");
                if (!TextUtils.isEmpty(bean.getAdsk())) {
                    properties.put("adsk", bean.getAdsk());
                }
                if (!TextUtils.isEmpty(spoor)) {
                    properties.put("spoor", spoor);
                }
                if(mFilterInfo!=null){
                    properties.put("keyWord", mFilterInfo.keyword);
                    properties.put("footprintId", mFilterInfo.footprintId);
                }
                properties.put("positionIndex", getItemPositionForUT() + "");
                properties.put("recallType", "0");
                WDUT.commitClickEvent("SS_results_item_item", properties);
            }
        });

    }

    /**
     * A count of 0 hides the row without removing its children. Any other count replaces them with
     * a single 11 sp text badge built in code.
     */
    protected void setReturnCustomNum(final int count) {
        if (count == 0) {
            productIconLl.setVisibility(View.GONE);
        } else {
            productIconLl.removeAllViews();
            productIconLl.setVisibility(View.VISIBLE);
            TextView textView = new TextView(itemView.getContext());
            textView.setTextColor(0xfff6a623);
            textView.setTextSize(11);

            // Counts above 9999 are shown in units of ten thousand with one decimal, so 25000
            // becomes 2.5 followed by the ten-thousand suffix.
            if (count > 9999) {
                double buyerNumber = count / 10000.00;
                DecimalFormat df = new DecimalFormat("0.0");
                textView.setText(getReturnCustomString(String.format("%s万", df.format(buyerNumber))));
            } else {
                textView.setText(getReturnCustomString(String.valueOf(count)));
            }

            productIconLl.addView(textView);
        }
    }

    /**
     * Appends the fixed suffix and bolds only the text before it, so for a count of 120 only the
     * first three characters are bold.
     */
    private SpannableString getReturnCustomString(String subText) {
        subText += "位回头客买过";
        SpannableString spannableString = new SpannableString(subText);
        try {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, subText.length() - "位回头客买过".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Merges the item's own tags first, then the card's tags except types 10 and 41. The order
     * matters, because setTags shows only the first three tags it recognises.
     */
    private void setFeatureTag(SearchSingleItemDo bean) {
        List<FeatureTag> tagList = new ArrayList<>();
        if (bean.getItem().getTagList() != null) {
            tagList.addAll(bean.getItem().getTagList());
        }
        if (bean.getTagList() != null) {
            for (FeatureTag featureTag : bean.getTagList()) {
                if (featureTag.type != 10 && featureTag.type != 41) {
                    tagList.add(featureTag);
                }
            }
        }
        setTags(tagList);
    }

    /**
     * Starts from an empty, hidden row and makes it visible only when a known tag is added, so a
     * list of only unknown types leaves the row hidden.
     */
    protected void setTags(List<FeatureTag> tagList) {
        productIconLl.removeAllViews();
        productIconLl.setVisibility(View.GONE);

        if (!ListUtils.isEmpty(tagList)) {
            int count = 0;
            for (FeatureTag tag : tagList) {
                // The counter is checked before the switch, so the loop stops once three tags have
                // been counted.
                if (count < 3) {
                    count++;
                } else {
                    break;
                }
                // Types 10, 30 and 50 inflate the image badge layout and load tag.data as the
                // picture. Type 20 inflates the text layout and shows tag.data as text.
                switch (tag.type) {
                    case 10:
                        productIconLl.setVisibility(View.VISIBLE);
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, productIconLl);
                        // Inflating with a root attaches the new view to productIconLl, so the
                        // last child is the badge just added. Its aspect ratio is the reciprocal
                        // of what getImageRatio returns for tag.data with 1 as the second
                        // argument.
                        WdImageView tag10 = (WdImageView) productIconLl.getChildAt(productIconLl.getChildCount() - 1);
                        tag10.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(tag.data, 1));
                        tag10.setEnableAutoRatio(true);
                        tag10.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        tag10.load(tag.data);
                        break;
                    case 20:
                        productIconLl.setVisibility(View.VISIBLE);
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, productIconLl);
                        TextView tag20 = (TextView) productIconLl.getChildAt(productIconLl.getChildCount() - 1);
                        tag20.setText(tag.data);
                        break;
                    case 30:
                        productIconLl.setVisibility(View.VISIBLE);
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, productIconLl);
                        WdImageView tag30 = (WdImageView) productIconLl.getChildAt(productIconLl.getChildCount() - 1);
                        tag30.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(tag.data, 1));
                        tag30.setEnableAutoRatio(true);
                        tag30.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        tag30.load(tag.data);
                        break;
                    case 50:
                        productIconLl.setVisibility(View.VISIBLE);
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, productIconLl);
                        WdImageView tag50 = (WdImageView) productIconLl.getChildAt(productIconLl.getChildCount() - 1);
                        tag50.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(tag.data, 1));
                        tag50.setEnableAutoRatio(true);
                        tag50.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        tag50.load(tag.data);
                        break;
                    default:
                        // unknown tag types don't take one of the three slots
                        count--;
                        break;
                }
            }
        }
    }
}
