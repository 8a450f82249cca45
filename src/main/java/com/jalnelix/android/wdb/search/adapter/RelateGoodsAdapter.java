/*
 * Binds a mixed list of shop goods and group-title rows to a RecyclerView through the
 * pull-to-refresh quick adapter. Each item's numeric type field becomes its view type,
 * onCreateDefViewHolder maps that type to one of four holder classes and layouts, and convert then
 * branches on the holder's class to fill it. Types 0 and 4 are title rows that span the full
 * width. Every branch casts the item to WeiShopCommodityBean, so the list must hold only that
 * subclass or binding throws ClassCastException.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.goods.BaseShopCommodityBean;
import com.jalnelix.android.wdb.search.model.response.goods.WeiShopCommodityBean;
import com.jalnelix.android.wdb.search.view.goods.ShopRelateItemView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class RelateGoodsAdapter extends BaseQuickAdapter<BaseShopCommodityBean> {

    @Override
    protected void convert(BaseViewHolder helper, BaseShopCommodityBean item, int position) {

        // Branching on the holder class works because onCreateDefViewHolder picked that class from
        // the same item's type, so the holder and the item stay matched.
        if (helper instanceof CommonGoodsViewHolder) {
            CommonGoodsViewHolder holder = (CommonGoodsViewHolder) helper;
            holder.cellView.setData((WeiShopCommodityBean) item);
        } else if (helper instanceof OtherGoodsViewHolder) {
            OtherGoodsViewHolder holder = (OtherGoodsViewHolder) helper;
            holder.cellView.setData((WeiShopCommodityBean) item);
        } else if (helper instanceof CommonTitleViewHolder) {
            WeiShopCommodityBean o = (WeiShopCommodityBean) item;

            // A title row with an empty timeOfString is left untouched, so a recycled holder keeps
            // the title it showed last.
            if (!TextUtils.isEmpty(o.timeOfString)) {
                CommonTitleViewHolder viewHolder = (CommonTitleViewHolder) helper;
                // The keyword is wrapped in quotes inside an HTML font tag and turned into styled
                // text by Html.fromHtml. For example, the keyword shoes gives 和"shoes"相关商品, with
                // the quoted part coloured.
                String str = "和<font color='#FE5A4C'>\"" + o.timeOfString + "\"</font>相关商品";
                viewHolder.titleView.setText(Html.fromHtml(str));
            }
        } else {
            // Any holder not matched above is an OtherViewHolder, which is created for every type
            // other than 0, 1 and 5, such as 4; it shows timeOfString as plain text.
            WeiShopCommodityBean o = (WeiShopCommodityBean) item;

            if (!TextUtils.isEmpty(o.timeOfString)) {
                OtherViewHolder viewHolder = (OtherViewHolder) helper;
                viewHolder.titleView.setText(o.timeOfString);
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;

        // Type 1 gives a regular goods cell, 0 a highlighted group title and 5 an other-shop goods
        // cell. Any other value, including 4, falls through to a plain title that reuses the
        // type-0 title layout.
        if (viewType == 1) {

            viewHolder = new CommonGoodsViewHolder(getItemView(R.layout.wdb_search_shop_relate_goods_item, parent));

        } else if (viewType == 0) {

            viewHolder = new CommonTitleViewHolder(
                    getItemView(R.layout.wdb_search_shop_relate_goods_title, parent));

        } else if (viewType == 5) {
            viewHolder = new OtherGoodsViewHolder(
                    getItemView(R.layout.wdb_search_shop_other_relate_item, parent));

        } else {
            viewHolder = new OtherViewHolder(
                    getItemView(R.layout.wdb_search_shop_relate_goods_title, parent));
        }

        return viewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is the item's own type field, read directly from mData at that position.
        return mData.get(position).type;
    }

    @Override
    protected boolean isFullSpan(int layoutPosition) {
        // Types 0 and 4, the two kinds of title row, take the whole row; goods cells take a single
        // span.
        return mData.get(layoutPosition).type == 0 || mData.get(
                layoutPosition).type == 4;
    }

    public class CommonGoodsViewHolder extends BaseViewHolder {

        public ShopRelateItemView cellView;

        public CommonGoodsViewHolder(View itemView) {
            super(itemView);
            cellView = (ShopRelateItemView) itemView.findViewById(R.id.wdb_product_item);
        }
    }

    /**
     * Looks up the same view id, wdb_product_item, as CommonGoodsViewHolder, but inflated from the
     * other-shop layout.
     */
    public class OtherGoodsViewHolder extends BaseViewHolder {
        public ShopRelateItemView cellView;

        public OtherGoodsViewHolder(View itemView) {
            super(itemView);

            cellView = (ShopRelateItemView) itemView.findViewById(R.id.wdb_product_item);
        }
    }

    public class CommonTitleViewHolder extends BaseViewHolder {

        public TextView titleView;

        public CommonTitleViewHolder(View root) {
            super(root);

            titleView = (TextView) root.findViewById(R.id.wdb_group_title);
        }
    }

    public class OtherViewHolder extends BaseViewHolder {

        public TextView titleView;

        public OtherViewHolder(View root) {
            super(root);

            titleView = (TextView) root.findViewById(R.id.wdb_group_title);
        }
    }
}
