package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * Extra display text of an item or shop, with its color ("#RRGGBB") and a type for tracking.
 */
public class Extend implements Serializable {
    public String showInfo;
    public String color;
    public String showType;

    public String getShowInfo() {
        return showInfo;
    }

    public String getColor() {
        return color;
    }

    public String getShowType() {
        return showType;
    }
}
