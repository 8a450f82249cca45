/*
 * Formats prices for display. Numeric prices are rounded to cents with needless decimals dropped,
 * price differences are computed the same way, and price TextViews are filled. For normal items
 * the view shows symbol plus price; for point items it shows symbol, point price and "+N积分". A
 * separate view shows the struck-through original price.
 */
package com.jalnelix.android.wdb.search.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.lib.log.Logger;

import java.math.BigDecimal;

public class SearchPriceUtil {
    private static Logger logger = com.jalnelix.android.wdb.search.util.LogUtil.getLogger();

    public static String getPriceString(String priceString) {
        try {
            if (!TextUtils.isEmpty(priceString)) {
                // The string is parsed as a float and widened to double; rounding to cents in the
                // double overload removes the float noise, e.g. "12.35" gives "12.35". Empty or
                // unparsable input returns "".
                return getPriceString(Float.parseFloat(priceString));
            }
        } catch (NumberFormatException e) {
            logger.e("getPriceString", e);
        }
        return "";
    }

    /**
     * Rounds to two decimals as a float: 3.456 gives t=346 and 3.46; 3.2 gives t=320 and 3.2;
     * whole values keep their integer value.
     */
    private static float getPriceFloat(float price) {
        float result;
        if (Math.ceil(price) == price) {
            result = (int) price;
        } else {
            int t = Math.round(price*100);
            if(t%10 == 0){
                result = t/10 /10.0f;
            }else {
                result = t /100f;
            }
        }
        return result;
    }

    /**
     * 价格显示处理
     *
     * @param price
     * @return
     */
    public static String getPriceString(double price) {
        // Whole values print without decimals ("5"). Other values are rounded to cents, then print
        // with as few decimals as needed: 2.999 gives 300 and "3", 2.5 gives "2.5", 2.456 gives
        // "2.46".
        String priceString;
        if (Math.ceil(price) == price) {
            priceString = BigDecimal.valueOf(price).toBigInteger().toString();
        } else {
            long t = Math.round(price*100);
            if(t%100 == 0){
                priceString = String.valueOf(t/100);
            }else if(t%10 == 0){
                priceString = BigDecimal.valueOf(t/10 /10.0).toString();
            }else {
                priceString = BigDecimal.valueOf(t/100.0).toString();
            }
        }
        return priceString;
    }

    public static String getPriceDeltaString(float price, float originalPrice) {
        // Both prices are rounded to cents before subtracting: price 10.5 and original 12 give
        // (1050-1200)/100 = -1.5, shown as "-1.5".
        float priceDelta = (getPriceFloat(price)*100 - getPriceFloat(originalPrice)*100)/100f;
        return getPriceString(priceDelta);
    }

    /**
     * 根据商品对象填充价格显示框和原价显示框
     *
     * @param priceTextView
     * @param originalPriceTextView
     * @param price
     * @param originalPrice
     * @param pointPrice
     * @param points
     * @param symbol                货币符号
     * @param isPointItem           是否是积分商品
     */
    public static void setPointPrice(TextView priceTextView, TextView originalPriceTextView, String price, String originalPrice,
                                     String pointPrice, int points, String symbol, boolean isPointItem) {
        // This branch leaves visibility as it was, and the points part is skipped when points is
        // negative.
        if (isPointItem) {
            //积分商品
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(symbol);
            if(!TextUtils.isEmpty(pointPrice)){
                text.append(pointPrice);
            }
            if(points >= 0) {
                text.append("+").append(String.valueOf(points)).append("积分");
            }
            priceTextView.setText(text.toString());
        } else if (!TextUtils.isEmpty(price)) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            // stripTrailingZeros with toPlainString turns "12.50" into "12.5" and keeps "100" as
            // "100". A non-numeric price makes new BigDecimal throw NumberFormatException.
            text.append(symbol).append(new BigDecimal(price).stripTrailingZeros().toPlainString());
            priceTextView.setText(text);
            priceTextView.setVisibility(View.VISIBLE);
        } else {
            priceTextView.setVisibility(View.GONE);
        }

        //无原价时候也可以不显示
        if (originalPriceTextView != null) {
            // Hidden when neither price is given.
            if (TextUtils.isEmpty(originalPrice) && TextUtils.isEmpty(price)) {
                originalPriceTextView.setVisibility(View.GONE);
            } else {
                // Equality is a string comparison, so "12" and "12.0" differ and both are shown.
                if (!isPointItem && TextUtils.equals(price, originalPrice)) {
                    originalPriceTextView.setVisibility(View.GONE);
                } else {
                    String originalPriceShow = originalPrice;
                    if (isPointItem) {
                        // A point item without an original price shows its cash price struck
                        // through instead.
                        if (TextUtils.isEmpty(originalPrice)) {
                            originalPriceShow = price;
                        }
                    }

                    if (TextUtils.isEmpty(originalPriceShow)) {
                        originalPriceTextView.setVisibility(View.GONE);
                    } else {
                        originalPriceTextView.setVisibility(View.VISIBLE);
                        originalPriceTextView.setText("");
                        StrikethroughSpan span = new StrikethroughSpan();
                        SpannableStringBuilder text = new SpannableStringBuilder();
                        text.append(symbol).append(new BigDecimal(originalPriceShow).stripTrailingZeros().toPlainString());
                        // The strikethrough covers the currency symbol as well as the number.
                        text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        originalPriceTextView.setText(text);
                        originalPriceTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
