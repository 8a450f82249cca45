/*
 * Serializable set of plain string fields: biz, action, adsk, target type, shop id and target id.
 */
package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

public class AddCartAdParam implements Serializable {
    public String biz;

    public String action;

    public String adsk;

    public String targetType;

    public String shopId;

    public String targetId;

}
