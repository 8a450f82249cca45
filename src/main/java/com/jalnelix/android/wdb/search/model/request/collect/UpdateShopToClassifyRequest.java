/*
 * Request body that moves a shop between groups, carrying the target and former group ids plus
 * remark, actionId and adsk strings.
 */
package com.jalnelix.android.wdb.search.model.request.collect;

import java.io.Serializable;

public class UpdateShopToClassifyRequest implements Serializable {
    
    /**
     * Defaults to "0" when the caller sets no target group.
     */
    public String groupId = "0";

    public String shopId;
    public String originalGroupId;//原来的分组id
    public String remark;
    public String actionId;
    public String adsk;

    @Override
    public String toString() {
        return "UpdateShopToClassifyRequest{" +
                "groupId='" + groupId + '\'' +
                ", shopId='" + shopId + '\'' +
                ", originalGroupId='" + originalGroupId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
