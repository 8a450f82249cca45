/*
 * Shop details for a search entry: identity strings, grade, platform badges, diary tab counters,
 * category proof flags held as ints, a sales count and feature tags.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;

import java.util.List;

public class ShopInfo {
    public String shopId;
    public String shopLogo;
    public String shopName;
    public String sellerId;
    public int shopGrade;
    public boolean taobaoShopIcon;
    public boolean tmallShopIcon;
    public boolean fx;
    /**
     * Read as bit flags, so one shop may carry both marks at once.
     */
    public int status; // bit=1 微小区商铺； bit=2 拼团店铺

    //日记tab数据
    public int payedTotal;//评价数
    /**
     * Kept as a string, unlike the int counters beside it.
     */
    public String repurRatePercent;//复购率
    public int sayingNum;//内容数
    public int collectCount;//关注数
    public int regularCustomerNum;//忠实客户  *买过该店铺的商品并且复购率在40%(包括40%)以上的客户*

    //商家品类所有权证明 目前用于销量排行榜
    public int isFarmer;
    public int isCraftsman;
    public int isBaking;
    public int isKitchen;
    public int isGlobalShop;
    public String cpsIcon;//标签来源，分别是淘宝和天猫
    public int buyNum; //店铺的销量
    public List<FeatureTag> tagList; //店铺标签列表
}
