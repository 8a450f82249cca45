/*
 * Serializable base for feed entries with tracking strings, state flags and a list position.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class BaseFeedBean implements Serializable {
    public String spoor;
    public String adsk;
    public boolean isCollected;
    public boolean hasExposure;         //是否已经曝光

    public int viewType;  //viewType 用作类型
    public int frontType;       // 用作类型, viewType 不大于 0 时使用

    public int position;     //数据位置

    /**
     * Falls back to frontType when viewType is 0 or negative: viewType 0 with frontType 5 yields
     * 5.
     */
    public int getType() {
        return viewType > 0 ? viewType : frontType;
    }

    public void setType(int type) {
        this.viewType = type;
    }

}
