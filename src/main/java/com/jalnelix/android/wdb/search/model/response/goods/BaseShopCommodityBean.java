/*
 * Defines the row-type codes for commodity rows and the type field that holds one; the activity
 * uses TYPE_OTHER_TITLE and TYPE_OTHER_ITEM for recommendation rows.
 */
package com.jalnelix.android.wdb.search.model.response.goods;

import java.io.Serializable;

public class BaseShopCommodityBean implements Serializable {
    /**
     * 限时抢购
     */
    public static final int TYPE_TIME_GOODS = 1;

    /**
     * 限时折扣
     */
    public static final int TYPE_TIME_DISCOUNT = 2;

    /**
     * 限时热卖
     */
    public static final int TYPE_TIME_HOT = 3;

    /**
     * 其他TITLE
     */
    public static final int TYPE_OTHER_TITLE = 4;

    /**
     * 其他商品
     */
    public static final int TYPE_OTHER_ITEM = 5;

    /**
     * 限时抢购 标题
     */
    public static final int TYPE_TIME_TITLE = 0;

    /**
     * 单品描述商品信息
     */
    public static final int TYPE_SINGLE_ITEM = 6;
    /**
     * Left unset, an int field is 0, which equals TYPE_TIME_TITLE.
     */
    public int type;
}
