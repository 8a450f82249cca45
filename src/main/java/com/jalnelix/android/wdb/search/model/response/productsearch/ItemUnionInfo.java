/*
 * Serializable pair of image group id and image group count, both kept as strings.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * Description: 商品联合购买相关
 */

public class ItemUnionInfo implements Serializable {
    public String imgGroupId;
    public String imgGroupCount;
}
