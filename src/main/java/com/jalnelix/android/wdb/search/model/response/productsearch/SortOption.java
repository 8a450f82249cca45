/*
 * Describes one product sort choice as four strings, an order, a sort key, and an image with its
 * text, each read and written through plain accessors with no validation.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * 商品排序维度信息
 */

public class SortOption implements Serializable {
    /**
     * Package-private, so classes in this package can also read and write these fields directly.
     */
    String order;
    String sortImg;
    String sortImgText;
    String sortKey;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getSortImg() {
        return sortImg;
    }

    public void setSortImg(String sortImg) {
        this.sortImg = sortImg;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortImgText() {
        return sortImgText;
    }

    public void setSortImgText(String sortImgText) {
        this.sortImgText = sortImgText;
    }
}
