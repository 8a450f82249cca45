/*
 * Binds one sponsored recommendation card: a title built from the tag name and search keyword,
 * plus up to six product slots split over two rows. setData fills slots 0–2 and fills slots 3–5
 * only when the card has more than three items, hiding the second row otherwise. Each filled slot
 * gets image, price, name and a click listener. A click opens the goods detail page and then
 * records a "rectag_item" event. Slot views are found once in the constructor and rebound on every
 * setData call.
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
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CpcCard;
import com.jalnelix.android.wdb.search.model.response.productsearch.RecommendItemModel;
import com.jalnelix.android.wdb.search.util.ListUtils;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPCRecommendHolder extends SearchItemBaseHolder {

    private View             mShopItems1;
    private View             mShopItems2;
    /**
     * Six slot views, held in the order the constructor adds them; solveItems uses the same index
     * for this list and for the card's item list.
     */
    private List<View>       mSubItems;
    private TextView         mTvrecommendName;

    public CPCRecommendHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_cpc_recommend, parent, false));
        mSubItems = new ArrayList<>();
        // Views are looked up once here rather than on each bind; only the per-slot children are
        // searched again inside the solve methods.
        mTvrecommendName = (TextView) itemView.findViewById(R.id.tv_recommend_name);
        mShopItems2 = itemView.findViewById(R.id.shop_items2);
        mShopItems1 = itemView.findViewById(R.id.shop_items1);
        mSubItems.add(itemView.findViewById(R.id.subitem1));
        mSubItems.add(itemView.findViewById(R.id.subitem2));
        mSubItems.add(itemView.findViewById(R.id.subitem3));
        mSubItems.add(itemView.findViewById(R.id.subitem4));
        mSubItems.add(itemView.findViewById(R.id.subitem5));
        mSubItems.add(itemView.findViewById(R.id.subitem6));
    }

    /**
     * A null card or an empty item list returns before any view is touched, so the holder keeps
     * whatever the previous bind showed.
     */
    public void setData(CpcCard cpcCard, String keyword) {
        if (cpcCard == null || ListUtils.isEmpty(cpcCard.items)) {
            return;
        }

        // name
        mTvrecommendName.setText("“" + cpcCard.tagName + "”" + keyword);
        // The tag name is wrapped in curly quotes and the keyword appended after it, so tag "X"
        // with keyword "Y" gives “X”Y.
        solveItems(0, 3, cpcCard.items, cpcCard.tagName);
        // With 5 items the second row is shown, slots 3 and 4 are filled and slot 5 is made
        // invisible. With 2 items slot 2 is invisible and the whole second row is gone. Items past
        // the sixth are never shown.
        if (cpcCard.items.size() <= 3) {
            mShopItems2.setVisibility(View.GONE);
        } else {
            mShopItems2.setVisibility(View.VISIBLE);
            solveItems(3, 6, cpcCard.items, cpcCard.tagName);
        }
    }

    /**
     * Walks the half-open slot range [start, end); any slot whose index is past the end of the
     * list is blanked instead of filled.
     */
    private void solveItems(int start, int end, final List<RecommendItemModel> items, final String tagName) {
        for (int i = start; i < end; i++) {
            if (i < items.size()) {
                mSubItems.get(i).setVisibility(View.VISIBLE);
                mSubItems.get(i).setClickable(true);

                solveImage(items.get(i), i);
                solvePrice(items.get(i), i);
                solveName(items.get(i), i);
                solveImageClick(items.get(i), i , tagName);
                // The ad label is hidden for every filled slot in this card, whatever the item's
                // ad fields hold.
                mSubItems.get(i).findViewById(R.id.tv_ad).setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in its row, and clearing
                // clickability stops the slot reacting to taps with the listener left from an
                // earlier bind.
                mSubItems.get(i).setVisibility(View.INVISIBLE);
                mSubItems.get(i).setClickable(false);
            }
        }
    }

    /**
     * An item without a main picture gets the failure placeholder and is cleared to the placeholder,
     * so a recycled slot drops the previous picture.
     */
    private void solveImage(final RecommendItemModel searchItemDO, int i) {
        if (!TextUtils.isEmpty(searchItemDO.itemMainPic)) {
            ((WdImageView) mSubItems.get(i).findViewById(R.id.item_image)).load(searchItemDO.itemMainPic);
        } else {
            ((WdImageView) mSubItems.get(i).findViewById(R.id.item_image))
                    .setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) mSubItems.get(i).findViewById(R.id.item_image)).showImgWithUri(null);
        }
    }

    /**
     * A null item blanks the price text; otherwise the text is wrapped in a SpannableString so
     * parts of it can be styled.
     */
    private void solvePrice(RecommendItemModel bean, int i) {
        if (bean != null) {
            // Point-priced items show cash plus points. The cash part arrives in cents and the
            // points as a plain count: itemPointPrice 990 and itemPoint 500 give "￥9.9+500积分".
            if (bean.isPointPrice == 1) {
                String priceText = "￥" + SearchPriceUtil.getPriceString(bean.itemPointPrice / 100d) + "+" + SearchPriceUtil.getPriceString(bean.itemPoint) + "积分";
                SpannableString ss = new SpannableString(priceText);
                try {
                    // Bold covers everything except the last two characters, the points suffix,
                    // which are drawn at 11dp. For a 10-character text, bold spans 0 to 8 and the
                    // size span covers 8 to 10.
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(11,true), priceText.length() - 2, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) mSubItems.get(i).findViewById(R.id.item_price)).setText(ss);
            } else {
                // itemPrice is in cents, so 2590 is passed on as 25.9; here the whole text is bold
                // and there is no size span.
                String priceText = "￥" + SearchPriceUtil.getPriceString(bean.itemPrice / 100d);
                SpannableString ss = new SpannableString(priceText);
                try {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) mSubItems.get(i).findViewById(R.id.item_price)).setText(ss);
            }
        } else {
            ((TextView) mSubItems.get(i).findViewById(R.id.item_price)).setText("");
        }
    }

    /**
     * The listener captures this item and tag name. A rebind replaces it, because a view holds
     * only one click listener.
     */
    private void solveImageClick(final RecommendItemModel bean, int i, final String tagName) {
        mSubItems.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Map<String, String> params = new HashMap<>();
                    // The item id goes in under two keys, product_id and itemId, and optional ad
                    // and tracking keys are added only when they are non-empty.
                    params.put("product_id", bean.itemId);
                    params.put("itemId", bean.itemId);
                    if (!TextUtils.isEmpty(bean.adsk)) {
                        params.put("adsk", bean.adsk);
                    }
                    if (!TextUtils.isEmpty(bean.spoor)) {
                        params.put("spoor", bean.spoor);
                    }
                    if (mFilterInfo != null) {
                        params.put("keyWord", mFilterInfo.keyword);
                    }
                    // The analytics map is built and committed only after navigation has been
                    // started.
                    WDBRoute.goodsDetail(itemView.getContext(), params);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", bean.itemId);
                    properties.put("shopId", bean.sellerId);
                    if (!TextUtils.isEmpty(bean.adsk)) {
                        properties.put("adsk", bean.adsk);
                    }
                    if (!TextUtils.isEmpty(bean.spoor)) {
                        properties.put("spoor", bean.spoor);
                    }
                    properties.put("tagName", tagName);
                    // getItemPositionForUT takes no slot index, so all six slots of one card
                    // report the same position.
                    properties.put("positionIndex", getItemPositionForUT() + "");
                    WDUT.commitClickEvent("rectag_item", properties);
                }
            }
        });
    }


    /**
     * The name is drawn with fake bold on the TextView's paint, and the slot's tag view is always
     * hidden.
     */
    private void solveName(RecommendItemModel bean,int i) {
        ((TextView) mSubItems.get(i).findViewById(R.id.tv_goods_item_name)).setText(bean.itemName);
        ((TextView) mSubItems.get(i).findViewById(R.id.tv_goods_item_name)).getPaint().setFakeBoldText(true);
        mSubItems.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
    }

}
