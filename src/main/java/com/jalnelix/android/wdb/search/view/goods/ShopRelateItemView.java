/*
 * Grid cell for one product in shop-related search results. Construction reads an optional
 * tracking string from the XML attributes, inflates the cell layout and sizes the main picture to
 * about half the screen width. setData fills the picture, price, name, postage, marketing icon,
 * recommend reason, struck-through original price, sales count and sold-out mark. It then installs
 * a click handler that logs a tracking event using utStr and opens the product detail page. The
 * two-argument setData replaces utStr before filling.
 */
package com.jalnelix.android.wdb.search.view.goods;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NumberUtils;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.search.view.EllipsizeText;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.goods.WeiShopCommodityBean;
import com.jalnelix.android.wdb.search.view.AdaptiveTextView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class ShopRelateItemView extends RelativeLayout {
    private EllipsizeText productName;

    private TextView postage;

    private TextView jifenDiscountTv;

    private WdImageView productImg;

    private AdaptiveTextView price;

    private TextView originalPrice;

    private TextView sellCount;

    // 营销标签图标显示
    private WdImageView iconView;

    private View offlineView;

    /**
     * Pixel edge of the square main picture, set once in init and passed as the requested image
     * width and height.
     */
    int productImageSize;

    /**
     * Tracking event name for clicks, optionally followed by "&" and a sort value; it comes from
     * the XML attribute or from setData(product, ut).
     */
    private String utStr;


    public ShopRelateItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ShopRelateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShopRelateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_search_ShopRelateItemView);
            // Index 0 is the first attribute of the wdb_search_ShopRelateItemView styleable;
            // without it utStr stays null and clicks log nothing.
            if (a.hasValue(0)) {
                utStr = a.getString(0);
            }
            // The TypedArray is recycled once it has been read.
            a.recycle();
        }
        View.inflate(context, R.layout.wdb_search_shop_relate_item_view, this);
        productName = (EllipsizeText) findViewById(R.id.item_name);
        postage = (TextView) findViewById(R.id.postage);
        jifenDiscountTv = (TextView) findViewById(R.id.tv_jifen_discount);
        productImg = (WdImageView) findViewById(R.id.main_pic);
        price = (AdaptiveTextView) findViewById(R.id.price);
        originalPrice = (TextView) findViewById(R.id.origin_price);
        sellCount = (TextView) findViewById(R.id.sold_count);
        iconView = (WdImageView) findViewById(R.id.wdiv_icon);
        offlineView = findViewById(R.id.sold_out);

        // Half the screen width minus 1.5 dp in pixels; e.g. on a 1080 px wide screen this is 540
        // px less the pixel size of 1.5 dp.
        productImageSize = DeviceUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dip2px(context, 1.5f);
    }

    /**
     * setPrice，如果有积分优惠使用了积分优惠，使用集合价显示"xx元+?积分"
     */
    private void setPrice(String strPrice, String strPointPrice, int pointDiscount) {
        // The text always starts with the currency string from resources. With a point discount
        // above zero it continues with the point price, "+", the points and 积分; otherwise it
        // continues with the plain price. E.g. point price 9.90 and discount 200 give the currency
        // string followed by 9.90+200积分.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getContext().getString(R.string.wdb_search_rmb));
        if (pointDiscount > 0) {
            if (!TextUtils.isEmpty(strPrice)) {
                spannableString.append(strPointPrice);
            }
            spannableString.append("+").append(pointDiscount + "积分");
        } else {
            if (!TextUtils.isEmpty(strPrice)) {
                spannableString.append(strPrice);
            }
        }
        // The second argument is true only for the combined price-plus-points form.
        price.setPriceText(spannableString.toString(), pointDiscount > 0);
    }

    public void setData(final WeiShopCommodityBean product, String ut) {
        this.utStr = ut;
        setData(product);
    }

    public void setData(final WeiShopCommodityBean product) {
        if (product == null) {
            return;
        }
        // Aspect ratio 1 keeps the picture square, matching the equal width and height requested
        // below.
        productImg.setAspectRatio(1);
        productImg.showImgWithUri(product.itemMainPic, productImageSize, productImageSize);
        String strPrice = product.getItemPriceFormat();
        String strPointPrice = product.getPointPriceFormat();
        // With no formatted price, the price text is cleared.
        if (!TextUtils.isEmpty(strPrice)) {
            setPrice(strPrice, strPointPrice, product.getGoodsPoint());
        } else {
            price.setPriceText("", false);
        }
        // The name starts at two lines and drops to one whenever free shipping, a marketing icon
        // or a recommend reason is shown; because the limit is reset on each call, a reused cell
        // does not stay at one line.
        productName.setMaxLines(2);
        // Only the value 1 counts as free shipping.
        if (product.freeShipping == 1) {
            postage.setVisibility(View.VISIBLE);
            productName.setMaxLines(1);
        } else {
            postage.setVisibility(View.GONE);
        }
        if (product.activityTag != null && !TextUtils.isEmpty(product.activityTag.getImgUrl())) {
            iconView.showImgWithUri(product.activityTag.getImgUrl());
            // The ratio is read from the icon URL with 1 as the default, and the view's aspect
            // ratio is set to its inverse.
            float imgRatio = WDBImageRadioUtils.getImageRatio(product.activityTag.getImgUrl(), 1);
            iconView.setAspectRatio(1 / imgRatio);
            iconView.setVisibility(View.VISIBLE);
            productName.setMaxLines(1);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product.recommendReason)) {
            jifenDiscountTv.setVisibility(View.VISIBLE);
            jifenDiscountTv.setText(product.recommendReason);
            productName.setMaxLines(1);
        } else {
            jifenDiscountTv.setVisibility(View.GONE);
        }
        // An empty name leaves the previous text in place, which a reused cell may still show.
        if (!TextUtils.isEmpty(product.itemName)) {
            productName.setText(product.itemName.trim());
        }
        String sprice = product.getItemOriginalPriceFormat();
        // The original price is hidden as INVISIBLE, keeping its space, when it has no formatted
        // text or when it does not exceed the current price and no points apply. E.g. original 100
        // with price 80 shows it, while original 80 with price 80 and zero points hides it.
        if (TextUtils.isEmpty(sprice) || (product.itemOriginalPrice <= product.itemPrice && product.getGoodsPoint() <= 0)) {
            if (originalPrice.getVisibility() != View.INVISIBLE) {
                originalPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            if (originalPrice.getVisibility() != View.VISIBLE) {
                originalPrice.setVisibility(View.VISIBLE);
            }
            try {
                StrikethroughSpan spanStrike = new StrikethroughSpan();
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(getContext().getString(R.string.wdb_search_rmb)).append(sprice);
                // The strike-through covers the whole text, including the currency string.
                spannableString.setSpan(spanStrike, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                originalPrice.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The sales count is shown only when above zero, as the label 销量 followed by the
        // StringUtil-formatted number.
        if (product.itemSoldout > 0) {
            String strSoldCount = "销量" + StringUtil.getSoldNumString(product.itemSoldout);
            sellCount.setText(strSoldCount);
            if (sellCount.getVisibility() != View.VISIBLE) {
                sellCount.setVisibility(View.VISIBLE);
            }
        } else {
            if (sellCount.getVisibility() != View.GONE) {
                sellCount.setVisibility(View.GONE);
            }
        }

        // A null stock string never shows the sold-out mark; otherwise a value that
        // NumberUtils.toLong turns into zero or less marks the item as sold out.
        if (product.itemStock != null && NumberUtils.toLong(product.itemStock) <= 0) {
            if (offlineView.getVisibility() != View.VISIBLE) {
                offlineView.setVisibility(View.VISIBLE);
            }
        } else {
            if (offlineView.getVisibility() != View.GONE) {
                offlineView.setVisibility(View.GONE);
            }
        }

        // The listener captures this product, and each setData installs a new one, so a reused
        // cell opens the latest product.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                if(!TextUtils.isEmpty(product.spoor))
                    paramMap.put("spoor", product.spoor);
                paramMap.put("itemId", product.itemId);
                if (!TextUtils.isEmpty(utStr)) {
                    // The second "&"-separated part is sent as the "sort" parameter, and the part
                    // before the first "&" is logged as the event. utStr itself is kept, so later
                    // clicks on this view log with sort too.
                    String clickUt = utStr;
                    if (clickUt.contains("&")) {
                        String[] strArr = clickUt.split("&");
                        paramMap.put("sort" , strArr[1]);
                        clickUt = strArr[0];
                    }
                    WDUT.commitClickEvent(clickUt, paramMap);
                }

                // Navigation runs after any logging, whether or not utStr is set.
                Map<String, String> params = new HashMap<>();
                params.put("product_id", product.itemId);
                WDBRoute.goodsDetail(getContext(), params);
            }
        });
    }
}
