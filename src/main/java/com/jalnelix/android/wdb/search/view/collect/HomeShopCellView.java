/*
 * A fixed-size card showing one shop's cover image, logo, name and favourite count, which opens
 * that shop's detail page when the cover, logo or price area is tapped. The constructor inflates
 * the layout and wires the click listeners once. setData then fills the views and stores the shop
 * and group id, which onClick later reads to route and to log a click event. Until setData is
 * called with a non-null shop, taps do nothing.
 */
package com.jalnelix.android.wdb.search.view.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.collect.HomeTagShopBean;
import com.jalnelix.swipeback.util.DensityUtil;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HomeShopCellView extends RelativeLayout implements View.OnClickListener {
    private WdImageView coverPage;
    private WdImageView shopLogo;
    private TextView shopName;
    private TextView likeNum;
    private HomeTagShopBean shopInfo;
    private Context context;
    private int index;
    private String groupId;
    private int from = 0;
    private String name;

    public HomeShopCellView(Context context, int index, String name, int from) {
        super(context);
        this.context = context;
        this.index = index;
        this.from = from;
        this.name = name;
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view itself, so the findViewById calls below search
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.wdb_search_home_tab_shops_item, this, true);
        //设置宽高
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A newly built view not yet added to a parent has no layout params, so this branch
        // normally creates them. Math.round turns each pixel dimension into an int, so 150.6px
        // becomes 151.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams
                    (Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_width)),
                            Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_height)));
        } else {
            layoutParams.width = Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_width));
            layoutParams.height = Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_height));
        }
        setLayoutParams(layoutParams);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_single_tag_shadow));
        // Converts 4dp to pixels for the screen density so the shadow background gets equal
        // padding on every side.
        int padding = DensityUtil.dip2px(this.getContext(), 4.0f);
        setPadding(padding, padding, padding, padding);

        coverPage = (WdImageView) findViewById(R.id.shop_background);
        shopLogo = (WdImageView) findViewById(R.id.shop_logo);
        shopName = (TextView) findViewById(R.id.shop_name);
        likeNum = (TextView) findViewById(R.id.watch_num);

        // All three click targets share this listener, and onClick tells them apart by id.
        coverPage.setOnClickListener(this);
        shopLogo.setOnClickListener(this);
        findViewById(R.id.wdb_price_area).setOnClickListener(this);
    }

    /**
     * Stores shopInfo and groupId even when shopInfo is null; the views then keep what was bound
     * before, but taps no longer route.
     */
    public void setData(HomeTagShopBean shopInfo, String groupId) {
        this.shopInfo = shopInfo;
        this.groupId = groupId;
        if (this.shopInfo != null) {
            shopLogo.showImgWithUri(this.shopInfo.shopLogo);
            coverPage.showImgWithUri(this.shopInfo.shopBgImgUrl);
            shopName.setText(this.shopInfo.shopName);
            // The appended suffix reads "people favourited" after the formatted count.
            likeNum.setText(this.shopInfo.getFormatNum() + "人收藏");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.shop_background || i == R.id.shop_logo || i == R.id.wdb_price_area) {
            gotoShop(from);
        }
    }

    /**
     * @param from 跳转来源
     */
    private void gotoShop(int from) {
        // Routes only when a shop is bound and has a non-empty id, and logs the click only after
        // routing is requested, so skipped taps log nothing.
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopId)) {
            Map<String, String> params = new HashMap<>();
            params.put("shop_id", shopInfo.shopId);
            WDBRoute.shopDetail(context, params);
            utCollectShop(groupId, shopInfo.shopId);
        }
    }

    private void utCollectShop(String groupId, String shopId) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into the text "null" instead of throwing.
        params.put("groupId", String.valueOf(groupId));
        params.put("shopId", String.valueOf(shopId));
        WDUT.commitClickEvent("SS_collect_shop", params);
    }
}
