/*
 * Binds a search card that pairs a points header with up to four recommended products. bind first
 * fills the header, attaching the caller's listener to the whole card and writing the user's
 * points and estimated deduction. It then walks the four sub-item views in slot order. Each shown
 * slot gets image, price, name, click routing, a hidden deduction tag and an ad label from
 * per-slot helpers that look views up inside that slot, while slots without data become invisible
 * and unclickable. Product clicks route to goods detail and then commit tracking through
 * putBaseData and ClickTracker.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointInfo;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendCreditHolder extends BaseSearchHolder {

    /**
     * Filled in slot order 1 to 4 by the inflating constructor, so its size caps how many products
     * can show. The View-only constructor leaves this list empty and the header views null.
     */
    private List<View> subItemViews = new ArrayList<>();
    private WdImageView headImage;
    private TextView creditDescView;

    public RecommendCreditHolder(View itemView) {
        super(itemView);
    }

    public RecommendCreditHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_recommend_credit_product, parent, false));
        headImage = (WdImageView) itemView.findViewById(R.id.wdiv_head);
        creditDescView = (TextView) itemView.findViewById(R.id.tv_credit_des);
        subItemViews.add(itemView.findViewById(R.id.subitem1));
        subItemViews.add(itemView.findViewById(R.id.subitem2));
        subItemViews.add(itemView.findViewById(R.id.subitem3));
        subItemViews.add(itemView.findViewById(R.id.subitem4));

    }


    /**
     * 绑定Item 数据
     *
     * @param position
     * @param items
     * @param clickListener 点击事件，这里的点击只有积分信息区域的点击监听，其他点击事件内部实现
     */
    public void bind(int position, List<SearchItemDO> items, VpointInfo vpointInfo, View.OnClickListener clickListener) {

        //绑定积分部分数据
        bindCreditHeader(clickListener, vpointInfo);
        //绑定普通商品部分数据
        bindSubItems(items);
    }

    /**
     * 绑定商品部分数据
     *
     * @param items
     */
    private void bindSubItems(List<SearchItemDO> items) {
        // Items past the fourth are ignored. A null or short list hides the spare slots: two items
        // show slots 1 and 2 and hide 3 and 4. INVISIBLE keeps each slot's space, so the grid does
        // not shift.
        for (int i = 0; i < subItemViews.size(); i++) {
            if (items == null || i >= items.size()) {
                subItemViews.get(i).setVisibility(View.INVISIBLE);
                subItemViews.get(i).setClickable(false);
                continue;
            }
            subItemViews.get(i).setVisibility(View.VISIBLE);
            subItemViews.get(i).setClickable(true);
            //1.加载商品图片信息
            loadItemImage(items.get(i), i);
            //2.绑定商品价格信息
            bindPrice(items.get(i), i);
            //3.绑定商品名称
            bindItemName(items.get(i), i);
            //4.绑定商品点击事件
            bindItemClick(items.get(i), i);
            //5.隐藏积分抵扣标签
            hideCreditDeduction(items.get(i), i);
            //6.根据广告标签，更新item里的广告标签
            updateAdLabel(items.get(i), i);

        }
    }

    /**
     * 根据广告标签，更新item里的广告标签
     *
     * @param item
     * @param i
     */
    private void updateAdLabel(SearchItemDO item, int i) {
        // The ad label shows when the item has a non-empty adsk, and also when the item is null.
        // Otherwise GONE removes it from the layout.
        if (item == null || !TextUtils.isEmpty(item.getAdsk())) {
            subItemViews.get(i).findViewById(R.id.tv_ad).setVisibility(View.VISIBLE);
        } else {
            subItemViews.get(i).findViewById(R.id.tv_ad).setVisibility(View.GONE);
        }
    }


    /**
     * 绑定点击事件
     *
     * @param item
     * @param i
     */
    private void bindItemClick(final SearchItemDO item, int i) {
        // A new listener is set on every bind, replacing the one left by the previous item in a
        // recycled slot. On click the goods-detail page opens first, then base tracking data plus
        // the item is committed. A null item does nothing.
        subItemViews.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("product_id", item.getItemId());
                    data.put("itemId", item.getItemId());
                    data.put("shopId", item.getShopId());
                    data.put("adData", item.getAdData());
                    if (!TextUtils.isEmpty(item.getAdsk())) {
                        data.put("adsk", item.getAdsk());
                    }
                    if (!TextUtils.isEmpty(item.getSpoor())) {
                        data.put("spoor", item.getSpoor());
                    }
                    if (mFilterInfo != null) {
                        data.put("keyWord", mFilterInfo.keyword);
                    }
                    WDBRoute.goodsDetail(itemView.getContext(), data);
                    HashMap<String, String> utData = new HashMap<>();
                    putBaseData(utData);
                    ClickTracker.commitItemClick(utData, item);
                }
            }
        });
    }

    /**
     * 隐藏积分抵扣
     *
     * @param item
     * @param i
     */
    private void hideCreditDeduction(SearchItemDO item, int i) {
        ((TextView) subItemViews.get(i).findViewById(R.id.tv_credit_deduction)).setVisibility(View.INVISIBLE);
    }


    /**
     * 绑定商品名称
     *
     * @param item
     * @param i
     */
    private void bindItemName(SearchItemDO item, int i) {
        ((TextView) subItemViews.get(i).findViewById(R.id.tv_goods_item_name)).setText(item == null ? "" : item.getItemName());

        // The item tag image is always hidden in this card.
        subItemViews.get(i).findViewById(R.id.wdiv_item_tag).setVisibility(View.GONE);
    }


    /**
     * 进行图片加载
     *
     * @param item
     * @param i
     */
    private void loadItemImage(SearchItemDO item, int i) {
        // Requested decode size is 110 dip square converted to pixels, for example 330 px at
        // density 3.
        int imageWidthAndHeight = AppUtil.DensityUtil.dip2px(itemView.getContext(), 110f);
        // For a missing picture the failure placeholder is set and the slot is cleared to the
        // placeholder, so a recycled slot drops the previous picture.
        if (item == null || TextUtils.isEmpty(item.getItemMainPic())) {
            ((WdImageView) subItemViews.get(i).findViewById(R.id.item_image)).setFailureImg(itemView.getContext().getResources()
                    .getDrawable(R.drawable.wdb_search_default_place_holder));
            ((WdImageView) subItemViews.get(i).findViewById(R.id.item_image)).showImgWithUri(null);
            return;
        }
        ((WdImageView) subItemViews.get(i).findViewById(R.id.item_image)).showImgWithUri(item.getItemMainPic(), imageWidthAndHeight, imageWidthAndHeight);
    }

    /**
     * 绑定价格
     *
     * @param item
     * @param i
     */
    private void bindPrice(SearchItemDO item, int i) {
        // Prices are held in hundredths of the unit: itemPrice 1990 becomes 19.9 before
        // DecimalUtils formats it after the yen sign. When isPointPrice is non-zero, the text
        // instead joins the cash part itemPointPrice / 100 with the raw itemPoint count. For
        // example, 500 and 200 give the formatted 5.0, a plus sign, the formatted 200 and the
        // points word.
        if (item == null) {
            ((TextView) subItemViews.get(i).findViewById(R.id.item_price)).setText("");
        } else {
            if (item.isPointPrice == 0) {
                ((TextView) subItemViews.get(i).findViewById(R.id.item_price)).setText("¥" + DecimalUtils.formatDecimal(item.getItemPrice() / 100d));
            } else {
                //商品支持积分价格时
                ((TextView) subItemViews.get(i).findViewById(R.id.item_price)).setText("¥" + DecimalUtils.formatDecimal(item.itemPointPrice / 100d) + "+" +
                        DecimalUtils.formatDecimal(item.itemPoint) + "积分");
            }
        }
    }

    /**
     * 绑定头部数据
     *
     * @param clickListener
     */
    private void bindCreditHeader(View.OnClickListener clickListener, VpointInfo vpointInfo) {
        // The caller's listener covers the whole card. The sub-item slots set their own listeners,
        // and those take the clicks that land inside them.
        itemView.setOnClickListener(clickListener);
        // Any failure while reading the logged-in user's avatar URL, such as absent user info, is
        // caught and printed so binding continues. The head image then keeps whatever it showed
        // before.
        try {
            headImage.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vpointInfo == null) {
            creditDescView.setText("");
            return;
        }
        // Span offsets count characters of this fixed text. The 2-character prefix puts vpoint at
        // index 2, and the 7 characters between the two values put deduction at vpoint length + 9.
        // With vpoint "120" and deduction "1.2", the spans cover 2 to 5 and 12 to 15, so changing
        // the wording means changing these offsets.
        String creditDesc = "你有" + vpointInfo.vpoint + "积分，大约可抵" + vpointInfo.deduction + "元";
        SpannableString spannableString = new SpannableString(creditDesc);
        spannableString.setSpan(new ForegroundColorSpan(0xffd19e59), 2,
                vpointInfo.vpoint.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xffd19e59), vpointInfo.vpoint.length() + 9,
                vpointInfo.vpoint.length() + 9 + vpointInfo.deduction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This base colour applies to the whole text, and the two spans override it with
        // 0xffd19e59 only on the numbers.
        creditDescView.setTextColor(0xff333333);
        creditDescView.setText(spannableString);
    }
}
