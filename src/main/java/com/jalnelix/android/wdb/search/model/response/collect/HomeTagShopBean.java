/*
 * Serializable shop entry inside a collection folder, with its collect count kept as a string.
 */
package com.jalnelix.android.wdb.search.model.response.collect;

import com.jalnelix.android.wdb.business.tool.StringUtil;

import java.io.Serializable;

public class HomeTagShopBean implements Serializable {
    /**
     * 店铺id
     */
    public String shopId;

    /**
     * 店铺背景图
     */
    public String shopBgImgUrl;

    /**
     * 店铺logo
     */
    public String shopLogo;

    /**
     * 店铺名
     */
    public String shopName;

    /**
     * 收藏数
     */
    public String collectCount;

    /**
     * Parses collectCount, and above 9999 formats it through StringUtil; 9999 or less returns the
     * raw string. A null or non-numeric count makes parseInt throw NumberFormatException.
     */
    public String getFormatNum(){
        int numInt = Integer.parseInt(collectCount);
        if(numInt > 9999){
            return StringUtil.getSoldNumString(numInt);
        }else{
            return collectCount;
        }
    }
}
