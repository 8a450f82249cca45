package com.jalnelix.android.wdb.search.util;

import android.text.TextUtils;

import com.jalnelix.android.wdb.search.model.Price;

import java.math.BigDecimal;

public class PriceFormatter {

    /**
     * Builds the display price from a price already converted to yuan, as text, and the currency
     * symbol. Numeric text is shown without trailing zeros ("199.00" gives "199", "19.90" gives
     * "19.9"); other text is kept as it is, and null or empty text gives "0".
     */
    public static Price format(String price, String currency) {
        String value;
        if (TextUtils.isEmpty(price)) {
            value = "0";
        } else {
            try {
                BigDecimal decimal = new BigDecimal(price.trim()).stripTrailingZeros();
                value = decimal.signum() == 0 ? "0" : decimal.toPlainString();
            } catch (NumberFormatException e) {
                value = price;
            }
        }
        return new Price(value, currency);
    }
}
