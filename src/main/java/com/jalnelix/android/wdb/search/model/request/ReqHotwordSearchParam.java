/*
 * Serializable request holder carrying one hotword search type string, set and read through plain
 * accessors.
 */
package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

public class ReqHotwordSearchParam implements Serializable{
    /**
     * 热词搜索的类型
     */
    String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
