/*
 * Immutable pair of a numeric string and a currency symbol, whose display text puts the symbol in
 * front of the number.
 */
package com.jalnelix.android.wdb.search.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Price implements Serializable {

    private static final long serialVersionUID = 7853773916577048047L;

    /**
     * 经过单位转化后的纯数字
     */
    private String value;

    /** 货币类型，例如 "￥" */
    private String unit;

    public Price(String itemPrice,String unit) {
        this.value = itemPrice;
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    /**
     * 将value转换成float
     * 
     * @return float value
     * @throws NumberFormatException value不是数字时
     */
    public float getFloatValue() throws NumberFormatException {
        // Parses on each call; a null value throws NullPointerException rather than
        // NumberFormatException.
        return Float.parseFloat(value);
    }

    public String getUnit() {
        return unit;
    }

    /**
     * 组合本对象得到文本表达，用于UI显示
     *
     * @return 例如  ￥199
     */
    public String getFullValue() {
        // An empty or null unit gives the bare value: value "199" with unit "￥" gives "￥199", and
        // with no unit gives "199".
        if (TextUtils.isEmpty(unit)) {
            return value;
        }
        return unit + value;
    }

    @Override
    public String toString() {
        return getFullValue();
    }
}
