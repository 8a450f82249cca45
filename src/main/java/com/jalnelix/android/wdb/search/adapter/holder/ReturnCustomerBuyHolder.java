/*
 * Fills one returning-customer purchase card with a product image, a name, a count of returning
 * buyers and a price. setData fills the views from a SearchItem, or blanks them when the data is
 * missing. It also installs a click listener that opens product detail and logs a click event. The
 * constructor inflates the layout and, on API 21 and later, gives the content container a white
 * rounded background and an outline for its shadow.
 */
package com.jalnelix.android.wdb.search.adapter.holder;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchSingleItemDo;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ReturnCustomerBuyHolder extends BaseViewHolder {

    private WdImageView mItemImage;
    private TextView mTvGoodsItemName;
    private TextView mTvBuyerNum;
    private TextView mTvPrice;

    public ReturnCustomerBuyHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_return_customer_buy, parent, false));

        setShadow();

        mItemImage = (WdImageView) itemView.findViewById(R.id.item_image);
        mTvGoodsItemName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        mTvBuyerNum = (TextView) itemView.findViewById(R.id.tv_buyer_num);
        mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
    }

    public void setData(int position, SearchItem item) {
        // A missing value at any level blanks the card and removes its click listener, so a
        // recycled view neither shows nor opens the previous product.
        if (item == null || item.searchSingleItemDo == null || item.searchSingleItemDo.getItem() == null) {
            setEmptyCard();
            return;
        }

        final SearchSingleItemDo singleItemDo = item.searchSingleItemDo;
        mItemImage.load(singleItemDo.getItem().getItemMainPic());
        mItemImage.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        mTvGoodsItemName.setText(singleItemDo.getItem().getItemName());
        setReturnCustomNum(singleItemDo.getItem().getFamiliarCount());

        /**
         * 支持积分商品 积分价格
         */
        if(singleItemDo.getItem().getHighPoint() != 0L){
            StringBuilder priceSB = new StringBuilder();
            priceSB.append("￥").append(SearchPriceUtil.getPriceString(singleItemDo.getItem().getItemPointLowPrice() / 100.0)).append("+")
                    .append(SearchPriceUtil.getPriceString(singleItemDo.getItem().getHighPoint())).append("积分");
            SpannableString spannableString = new SpannableString(priceSB.toString());
            try {
                // Bold covers all but the last two characters, 积分. Those two get a 12dp size
                // instead, because the true flag makes AbsoluteSizeSpan read the size in dip.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSB.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), priceSB.length()-2, priceSB.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                // If setSpan throws, the trace is printed and the text is still set, without the
                // spans that failed.
                e.printStackTrace();
            }
            mTvPrice.setText(spannableString);
        }else{
            StringBuilder priceSB = new StringBuilder();
            // An ordinary item shows only the cash price, divided by 100.0 the same way and bold
            // throughout.
            priceSB.append("￥").append(SearchPriceUtil.getPriceString(singleItemDo.getItem().getItemPrice() / 100.0));
            SpannableString spannableString = new SpannableString(priceSB.toString());
            try {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSB.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvPrice.setText(spannableString);
        }

        // The listener is replaced on every bind and captures this item's singleItemDo, so a click
        // opens the product now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> extras = new HashMap<>();
                extras.put("product_id", singleItemDo.getItem().getItemId());
                // The same id goes in under both product_id and itemId.
                extras.put("itemId", singleItemDo.getItem().getItemId());
                extras.put("shopId", singleItemDo.getShopId());
                extras.put("adData", singleItemDo.getItem().getAdData());

                // adsk and spoor are added only when they are non-empty; the other extras are put
                // even when their values are null.
                if(!TextUtils.isEmpty(singleItemDo.getItem().getAdsk())){
                    extras.put("adsk",singleItemDo.getItem().getAdsk());
                }

                if (!TextUtils.isEmpty(singleItemDo.getSpoor())) {
                    extras.put("spoor", singleItemDo.getSpoor());
                }

                WDBRoute.goodsDetail(itemView.getContext(), extras);

                // 点击回头客商品，eventcode = back_item
                Map<String, String> properties = new HashMap<>();
                properties.put("itemId", singleItemDo.getItem().getItemId());
                properties.put("shopId", singleItemDo.getShopId());
                // The tracking event takes spoor from the item, while the route extras above take
                // it from singleItemDo.
                if (!TextUtils.isEmpty(singleItemDo.getItem().getSpoor())) {
                    properties.put("spoor", singleItemDo.getItem().getSpoor());
                }
                WDUT.commitClickEvent("back_item", properties);
            }
        });
    }

    private void setReturnCustomNum(int familiarCount) {
        if (familiarCount <= 0) {
            // INVISIBLE keeps the view's space, so a card without buyers keeps the same layout as
            // one with buyers.
            mTvBuyerNum.setVisibility(View.INVISIBLE);
        } else {
            mTvBuyerNum.setVisibility(View.VISIBLE);
            // Counts from 10000 up are shown in units of 万 with one decimal. For example, 12345
            // gives 1.2345, which formats as 1.2万.
            if (familiarCount > 9999) {
                double buyerNumber = familiarCount / 10000.00d;
                DecimalFormat df = new DecimalFormat("0.0");
                mTvBuyerNum.setText(getReturnCustomString(String.format("%s万", df.format(buyerNumber))));
            } else {
                mTvBuyerNum.setText(getReturnCustomString(String.valueOf(familiarCount)));
            }
        }
    }

    private SpannableString getReturnCustomString(String subText) {
        String s = subText + "位回头客买过";
        SpannableString ss = new SpannableString(s);
        try {
            // Only the number part is bold and the fixed suffix stays plain, so 1.2万位回头客买过 bolds
            // just 1.2万.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, subText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    private void setEmptyCard() {
        // Loading an empty URL clears the image a recycled card showed before.
        mItemImage.load("");
        mTvGoodsItemName.setText("");
        mTvPrice.setText("");
        mTvBuyerNum.setText("");
        itemView.setOnClickListener(null);
    }

    private void setShadow() {
        // View outlines and elevation shadows need API 21, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= 21) {
            View container = itemView.findViewById(R.id.content);

            // A single 3dp radius, converted to pixels, is shared by the background shape and the
            // outline so that their corners match.
            final int roundRadius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(roundRadius);
            container.setBackground(shape);

            container.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    // The outline alpha of 0.3 sets how opaque the cast shadow is.
                    outline.setAlpha(0.3f);
                }
            });
        }
    }
}
