/*
 * Shows up to six recommended products in a two-row search result card, and each slot opens the
 * product detail page. The inflating constructor gathers six sub-item views into subItems, where
 * slot i shows recommendItems index i. bindRecommend sets the title, fills slots 0–2, then either
 * hides the second row or fills slots 3–5. bindItems runs the per-slot helpers for image, price,
 * name, click and ad label, and each click routes to goods detail before recording a tracked click
 * that carries the desc text.
 */
package unnamed;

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

import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部推荐——搜索结果页面无商品进行推荐
 */
public class SearchRecommendHolder extends BaseSearchHolder {
    private TextView title;
    private View firstRow;
    private View secondRow;
    private List<View> subItems;

    /**
     * Sets none of the view fields; the bind methods use them, so binding needs a holder built by
     * the inflating constructor.
     */
    public SearchRecommendHolder(View view) {
        super(view);
    }

    public SearchRecommendHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_tag_recommend, parent, false));
        title = (TextView) itemView.findViewById(R.id.tv_recommend_name);
        secondRow = itemView.findViewById(R.id.shop_items2);
        firstRow = itemView.findViewById(R.id.shop_items1);
        subItems = new ArrayList<>();
        subItems.add(itemView.findViewById(R.id.subitem1));
        subItems.add(itemView.findViewById(R.id.subitem2));
        subItems.add(itemView.findViewById(R.id.subitem3));
        subItems.add(itemView.findViewById(R.id.subitem4));
        subItems.add(itemView.findViewById(R.id.subitem5));
        subItems.add(itemView.findViewById(R.id.subitem6));

    }

    public void bindRecommend(List<SearchItemDO> recommendItems, String desc, String strPrefix) {
        // When ListUtils reports the list empty, this returns before the title or any slot
        // changes.
        if (ListUtils.isEmpty(recommendItems)) return;
        if (!TextUtils.isEmpty(strPrefix)) {
            title.setText(strPrefix);
        } else {
            // Without a prefix, the title is desc in Chinese quotation marks followed by the
            // filter keyword: desc 红色 and keyword 裙子 give “红色”裙子.
            title.setText("“" + desc + "”" + mFilterInfo.keyword);
        }

        //绑定前3个商品
        bindItems(0, 3, recommendItems, desc);

        // Five items, for example, show the second row, and bindItems(3, 6) fills slots 3 and 4
        // and makes slot 5 invisible.
        if (recommendItems.size() <= 3) {
            secondRow.setVisibility(View.GONE);

        } else {
            secondRow.setVisibility(View.VISIBLE);
            //绑定后3个商品
            bindItems(3, 6, recommendItems, desc);
        }
    }

    private void bindItems(int start, int end, List<SearchItemDO> recommendItems, String desc) {
        // Slots past the end of the list become INVISIBLE rather than GONE, so they keep their
        // space in the row; two items fill slots 0 and 1 and blank slot 2.
        for (int i = start; i < end; i++) {
            if (i < recommendItems.size()) {
                setSubItemVisibility(i, View.VISIBLE);
                loadItemImage(recommendItems.get(i), i);
                bindItemPrice(recommendItems.get(i), i);
                bindItemName(recommendItems.get(i), i);
                setItemClick(recommendItems.get(i), i, desc);
                setAdVisible(i);
            } else {
                setSubItemVisibility(i, View.INVISIBLE);
            }
        }
    }

    private void setSubItemVisibility(int position, int visibility) {
        subItems.get(position).setVisibility(visibility);
        // Clickability follows visibility: only a VISIBLE slot is clickable.
        subItems.get(position).setClickable(visibility == View.VISIBLE ? true : false);
    }

    private void loadItemImage(SearchItemDO item, int subItemIndex) {
        // With no main picture, the failure drawable is set and the empty address is still loaded,
        // so the slot drops the previous item's image.
        if (!TextUtils.isEmpty(item.itemMainPic)) {
            ((WdImageView) subItems.get(subItemIndex).findViewById(R.id.item_image)).load(item.itemMainPic);
        } else {
            ((WdImageView) subItems.get(subItemIndex).findViewById(R.id.item_image)).setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) subItems.get(subItemIndex).findViewById(R.id.item_image)).load(item.itemMainPic);
        }
    }

    private void bindItemPrice(SearchItemDO item, int subItemIndex) {
        //兼容为空的情况
        if (item != null) {
            //如果开启积分价
            if (item.isPointPrice != 0) {
                // Point-priced items show cash plus points. itemPointPrice is divided by 100.0
                // before formatting, so 1990 is passed as 19.9, and the string ends in the
                // two-character 积分 suffix.
                String price = "¥" + DecimalUtils.formatDecimal(item.itemPointPrice / 100.0) + "+" + DecimalUtils.formatDecimal(item.itemPoint) + "积分";
                SpannableString priceSpan = new SpannableString(price);
                try {
                    // Everything before the last two characters is bold, and the suffix is set to
                    // 11, which AbsoluteSizeSpan's true flag reads as device-independent pixels.
                    priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    priceSpan.setSpan(new AbsoluteSizeSpan(11, true), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) subItems.get(subItemIndex).findViewById(R.id.item_price)).setText(priceSpan);
            } else {
                // Plain items show only itemPrice divided by 100.0 after a ¥ sign, all in bold.
                String price = "¥" + DecimalUtils.formatDecimal(item.itemPrice / 100.0);
                SpannableString priceSpan = new SpannableString(price);
                try {
                    priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) subItems.get(subItemIndex).findViewById(R.id.item_price)).setText(priceSpan);
            }
        } else {
            ((TextView) subItems.get(subItemIndex).findViewById(R.id.item_price)).setText("");
        }
    }

    private void setItemClick(final SearchItemDO item, final int subItemIndex, final String desc) {
        subItems.get(subItemIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product_id and itemId carry the same id. adsk, spoor and top_pic_url are added
                // only when non-empty, and keyWord only when filter info is present.
                if (item != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("product_id", item.itemId);
                    map.put("itemId", item.itemId);
                    if (!TextUtils.isEmpty(item.adsk))
                        map.put("adsk", item.adsk);
                    if (!TextUtils.isEmpty(item.spoor))
                        map.put("spoor", item.spoor);
                    if (!TextUtils.isEmpty(item.itemMainPic))
                        map.put("top_pic_url", item.itemMainPic);
                    if (mFilterInfo != null) {
                        map.put("keyWord", mFilterInfo.keyword);
                    }
                    WDBRoute.goodsDetail(itemView.getContext(), map);
                    //商品点击打点
                    trackItemClick(item, desc);

                }
            }
        });

    }

    /**
     * Adds tagName and, when non-empty, imgId and picSpoor to the base data, then passes the map
     * and the item to ItemClickTracker. Being protected, it can be overridden to change the
     * tracking.
     */
    protected void trackItemClick(SearchItemDO item, String desc) {
        Map<String, String> additionMap = new HashMap<>();
        putBaseData(additionMap);
        additionMap.put("tagName", desc);
        if (!TextUtils.isEmpty(item.pictureId))
            additionMap.put("imgId", item.pictureId);
        if (!TextUtils.isEmpty(item.picSpoor))
            additionMap.put("picSpoor", item.picSpoor);
        ItemClickTracker.commitItemClick(additionMap, item);
    }

    private void bindItemName(SearchItemDO item, int subItemIndex) {
        ((TextView) subItems.get(subItemIndex).findViewById(R.id.tv_goods_item_name)).setText(item.itemName);
        ((TextView) subItems.get(subItemIndex).findViewById(R.id.tv_goods_item_name)).getPaint().setFakeBoldText(true);
        // Here and in setAdVisible, the tag view and the ad label are hidden on every bind, so no
        // slot in this card shows either.
        subItems.get(subItemIndex).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
    }

    private void setAdVisible(int subItemIndex) {
        subItems.get(subItemIndex).findViewById(R.id.tv_ad).setVisibility(View.GONE);
    }
}
