package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * description: 末尾提示语
 * <p>
 * link：跳转
 * label: 文案
 */

public class MoreView implements  Serializable{
    /**
     * Both fields start null; nothing here checks them.
     */
    public String link;
    public String label;
}
