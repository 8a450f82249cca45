/*
 * Shows a points header with the user's avatar and balance, above up to four products. setData
 * binds the header with a caller-supplied click listener first, then fills the four slots from the
 * item list. Each filled slot gets image, price, name, a goods-detail click and an ad label. Slots
 * with no item are made invisible and unclickable. Slot views are found once in the constructor.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointItem;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 积分可以兑换好东西
 */

public class RecommendCreditProductHoler extends SearchItemBaseHolder {

    /**
     * Four slot views in constructor order; list index i is bound to item i.
     */
    private List<View> subItems = new ArrayList<>();
    private WdImageView wdiv_head;
    private TextView tv_credit_des;

    public RecommendCreditProductHoler(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_recommend_credit_product, parent, false));
        wdiv_head = (WdImageView) itemView.findViewById(R.id.wdiv_head);
        tv_credit_des = (TextView)itemView.findViewById(R.id.tv_credit_des);
        subItems.add(itemView.findViewById(R.id.subitem1));
        subItems.add(itemView.findViewById(R.id.subitem2));
        subItems.add(itemView.findViewById(R.id.subitem3));
        subItems.add(itemView.findViewById(R.id.subitem4));
    }


    /**
     * bean must be non-null, since its items are read without a check; a null or short item list
     * just leaves trailing slots blank.
     */
    public void setData(int position, VpointItem bean, VpointInfo vpointInfo, View.OnClickListener onClickListener) {
        setHeadInfo(onClickListener, vpointInfo);
        setItemsData(bean.items);
    }


    private void setItemsData(List<SearchItemDO> itemsData) {
        for (int i = 0; i < subItems.size(); i++) {
            // Five items fill all four slots and the fifth is ignored; an empty or null list
            // blanks all four.
            if (itemsData != null && i < itemsData.size()) {
                subItems.get(i).setVisibility(View.VISIBLE);
                subItems.get(i).setClickable(true);

                solveImage(itemsData.get(i), i);
                solvePrice(itemsData.get(i), i);
                solveName(itemsData.get(i), i);
                solveImageClick(itemsData.get(i), i);
                solveCreditDeduction(itemsData.get(i), i);
                solveAdIcon(itemsData.get(i), i);
            } else {
                subItems.get(i).setVisibility(View.INVISIBLE);
                subItems.get(i).setClickable(false);
            }
        }
    }

    private void solveAdIcon(SearchItemDO bean, int i) {
        // The ad label is hidden only for a non-null item with an empty adsk; a null item or any
        // non-empty adsk shows it.
        if (bean != null &&
                (TextUtils.isEmpty(bean.getAdsk()))) {
            subItems.get(i).findViewById(R.id.tv_ad).setVisibility(View.GONE);
        } else {
            subItems.get(i).findViewById(R.id.tv_ad).setVisibility(View.VISIBLE);
        }
    }

    private void solveImageClick(final SearchItemDO bean, int i) {
        // Captures this item; a rebind replaces the listener since a view holds only one.
        subItems.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", bean.getItemId());
                    params.put("itemId", bean.getItemId());
                    params.put("shopId", bean.getShopId());
                    params.put("adData", bean.getAdData());
                    if (!TextUtils.isEmpty(bean.getAdsk())) {
                        params.put("adsk", bean.getAdsk());
                    }
                    if (!TextUtils.isEmpty(bean.getSpoor())) {
                        params.put("spoor", bean.getSpoor());
                    }
                    if (mFilterInfo != null) {
                        params.put("keyWord", mFilterInfo.keyword);
                    }
                    // Navigation starts first, then an "SS_all_tab_point_item" event is sent with
                    // shop id, item id and any adsk.
                    WDBRoute.goodsDetail(itemView.getContext(), params);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId", bean.getShopId());
                    properties.put("itemId", bean.getItemId());
                    if (!TextUtils.isEmpty(bean.getAdsk())) {
                        properties.put("adsk", bean.getAdsk());
                    }
                    WDUT.commitClickEvent("SS_all_tab_point_item", properties);
                }
            }
        });
    }

    /**
     * Hides the deduction text for every slot; the item argument is not read.
     */
    private void solveCreditDeduction(SearchItemDO bean, int i) {
        ((TextView) subItems.get(i).findViewById(R.id.tv_credit_deduction)).setVisibility(View.INVISIBLE);
    }

    private void solveName(SearchItemDO bean, int i) {
        ((TextView) subItems.get(i).findViewById(R.id.tv_goods_item_name)).setText(bean.getItemName());
        subItems.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
    }

    private void solveImage(final SearchItemDO bean, int i) {
        // 110dp converted to pixels for this device is used as both the width and height requested
        // for the image.
        int width = AppUtil.DensityUtil.dip2px(itemView.getContext(), 110);
        if (bean != null && !TextUtils.isEmpty(bean.getItemMainPic())) {
            ((WdImageView) subItems.get(i).findViewById(R.id.item_image)).showImgWithUri(bean.getItemMainPic(), width, width);
        } else {
            ((WdImageView) subItems.get(i).findViewById(R.id.item_image))
                    .setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) subItems.get(i).findViewById(R.id.item_image)).showImgWithUri(null);
        }
    }

    private void solvePrice(SearchItemDO bean, int i) {
        if (bean != null) {
            // A nonzero high point value selects the cash-plus-points text, whose cash part is
            // itemPointLowPrice in cents, so 1990 is passed on as 19.9; otherwise itemPrice is
            // shown the same way.
            if (bean.getHighPoint() != 0) {
                ((TextView) subItems.get(i).findViewById(R.id.item_price)).setText("￥" + SearchPriceUtil.getPriceString(bean.getItemPointLowPrice() / 100d) + "+" + SearchPriceUtil.getPriceString(bean.getHighPoint()) + "积分");
            } else {
                ((TextView) subItems.get(i).findViewById(R.id.item_price)).setText("￥" + SearchPriceUtil.getPriceString(bean.getItemPrice() / 100d));
            }
        } else {
            ((TextView) subItems.get(i).findViewById(R.id.item_price)).setText("");
        }
    }


    private void setHeadInfo(View.OnClickListener onClickListener, VpointInfo vpointInfo){
        // The caller's listener is attached to the whole row and replaces any earlier one; a null
        // listener removes click handling.
        itemView.setOnClickListener(onClickListener);

        try {
            // Any exception from the login chain, such as missing user info, is caught and printed
            // so the balance text is still bound.
            wdiv_head.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no points info the text is blanked, so a recycled row does not show another
        // balance.
        if (vpointInfo == null) {
            tv_credit_des.setText("");
            return;
        }
        String des = "你有" + vpointInfo.vpoint + "积分，大约可抵" + vpointInfo.deduction + "元";
        SpannableString builder = new SpannableString(des);
        // The two-character prefix puts the balance at 2 to 2+len; vpoint "120" spans 2 to 5.
        builder.setSpan(new ForegroundColorSpan(0xFFD19E59),
                2, vpointInfo.vpoint.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Seven characters sit between the balance and the amount, so the amount starts at len+9;
        // "120" with "1.2" spans 12 to 15.
        builder.setSpan(new ForegroundColorSpan(0xFFD19E59),
                vpointInfo.vpoint.length() + 9, vpointInfo.vpoint.length() + 9 + vpointInfo.deduction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_credit_des.setTextColor(0xFF333333);
        tv_credit_des.setText(builder);
    }
}
