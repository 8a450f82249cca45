/*
 * Fills a header view with one shop's summary from a SearchCitywideDO: logo, name, a safety badge,
 * last-active text, repurchase rate, a user-action line, place name and buyer count. The
 * constructor inflates the layout and binds the child views, then passes the bean to setData. Each
 * optional field is shown only when it has content. The two divider views are shown only when the
 * fields on both sides of them are shown. Tapping the shop content area opens the shop detail
 * route with the bean's shop id.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SimilarityShopHeaderView extends RelativeLayout {

    WdImageView shopImage;
    TextView shopName;
    TextView shop_location;
    TextView tv_action_desc;
    TextView tv_shangxin_icon;
    TextView tv_last_login_time;
    TextView tv_people_buy_count;
    TextView tv_rebuy;

    View location_divider_1;
    View location_divider_2;
    View view_shop_content;

    /**
     * init must run before setData, because the view fields stay null until init binds them from
     * the inflated layout.
     */
    public SimilarityShopHeaderView(Context context, final SearchCitywideDO bean) {
        super(context);
        init();
        setData(bean);
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout, so the findViewById calls below can find them.
        inflate(getContext(), R.layout.wdb_search_header_similarity_shop, this);
        shopImage = (WdImageView) findViewById(R.id.shop_image);
        shopName = (TextView) findViewById(R.id.shop_name);
        shop_location = (TextView) findViewById(R.id.shop_location);
        tv_action_desc = (TextView) findViewById(R.id.tv_action_desc);
        tv_shangxin_icon = (TextView) findViewById(R.id.tv_shangxin_icon);
        tv_last_login_time = (TextView) findViewById(R.id.tv_last_login_time);
        tv_people_buy_count = (TextView) findViewById(R.id.tv_people_buy_count);
        tv_rebuy = (TextView) findViewById(R.id.tv_rebuy);

        location_divider_1 = findViewById(R.id.location_divider_1);
        location_divider_2 = findViewById(R.id.location_divider_2);
        view_shop_content = findViewById(R.id.view_shop_content);
    }

    /**
     * A null bean is accepted and blanks or hides every field. Each view is set in both branches,
     * so calling this again with another bean leaves nothing over from the earlier one.
     */
    public void setData(final SearchCitywideDO bean) {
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
        //安全图标
        if (bean == null || TextUtils.isEmpty(bean.getSafeShopIcon())) {
            tv_shangxin_icon.setVisibility(GONE);
        } else {
            tv_shangxin_icon.setVisibility(VISIBLE);
            tv_shangxin_icon.setText(bean.getSafeShopIcon());
        }

        //第一条分割线
        location_divider_1.setVisibility(VISIBLE);
        //最近登录时间
        if (bean != null && !TextUtils.isEmpty(bean.getLastActiveTitle())) {
            tv_last_login_time.setVisibility(VISIBLE);
            tv_last_login_time.setText(bean.getLastActiveTitle());
        } else {
            tv_last_login_time.setVisibility(GONE);
            location_divider_1.setVisibility(GONE);
        }
        //回头率
        if (bean != null && !"0%".equals(bean.getRepurRatePercent())) {
            tv_rebuy.setVisibility(VISIBLE);
            tv_rebuy.setText("回头率" + bean.getRepurRatePercent());
        } else {
            tv_rebuy.setVisibility(GONE);
            location_divider_1.setVisibility(GONE);
        }
        //用户行为描述
        if (bean != null && !TextUtils.isEmpty(bean.getUserActionDesc())) {
            tv_action_desc.setVisibility(VISIBLE);
            tv_action_desc.setText(bean.getUserActionDesc());
        } else {
            tv_action_desc.setVisibility(GONE);
        }

        //第二条分割线
        location_divider_2.setVisibility(VISIBLE);
        //地址
        if (bean != null && !TextUtils.isEmpty(bean.getPlaceName())) {
            shop_location.setVisibility(VISIBLE);
            shop_location.setText(bean.getPlaceName());
        } else {
            shop_location.setVisibility(GONE);
            location_divider_2.setVisibility(GONE);
        }
        //购买人数
        if (bean != null && bean.getPayedTotal() > 0) {
            long payedTotal = bean.getPayedTotal();
            tv_people_buy_count.setVisibility(VISIBLE);
            // Totals of 10000 and above are shown in units of ten thousand with one decimal. For
            // example, 12345 becomes 1.2345, which is formatted as "1.2", and 10000 shows as
            // "1.0". A total of 9999 is printed as is.
            if (payedTotal > 9999) {
                double people_payed_total = payedTotal / 10000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                tv_people_buy_count.setText(df.format(people_payed_total) + "万人买过");
            } else {
                tv_people_buy_count.setText(payedTotal + "人买过");
            }
        } else {
            location_divider_2.setVisibility(GONE);
            tv_people_buy_count.setVisibility(GONE);
        }

        // A new listener replaces any earlier one. The listener captures this call's bean, so a
        // tap opens the shop most recently set.
        view_shop_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    goToShop(v.getContext(), bean);
                }
            }
        });
    }

    private void goToShop(Context context, SearchCitywideDO bean) {
        // The route receives a single "shop_id" entry taken from the bean.
        Map<String, String> param = new HashMap<>();
        param.put("shop_id", bean.getShopId());
        WDBRoute.shopDetail(context, param);
    }
}
