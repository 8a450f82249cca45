/*
 * Carries what is shown for one shop in search results: identity and images, badge icons with
 * their flags, ad fields, sales and fan numbers, recent activity, and lists of sayings, feature
 * tags and recommend tags. It is a Serializable holder of public fields with no logic.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import com.jalnelix.android.wdb.search.model.response.productsearch.ActivityTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.Saying;
import com.jalnelix.android.wdb.search.model.response.productsearch.SayingAuthor;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {

    public String cpsIcon;

    public String craftsmanIcon;
    /**
     * Flags such as isCraftsman, isGlobalShop, isFarmer, isKitchen and isBaking are ints, not
     * booleans, so readers must compare them with the numbers the server sends.
     */
    public int isCraftsman;
    public String safeShopIcon;
    public int isGlobalShop;
    public String globalBuyIcon;
    public String shopVTag;
    public int isFarmer;
    /**
     * These two icon flags are booleans, unlike the int flags above, so a missing value reads as
     * false.
     */
    public boolean tmallShopIcon;
    public boolean taobaoShopIcon;

    //厨房小店
    public int isKitchen;
    public int isBaking;

    public String shopId;
    public String shopLogo;
    public String shopBgImgUrl;
    public String shopName;
    public int sayingNum;
    /**
     * adsk and spoor are strings passed on as received; adShow is a plain boolean.
     */
    public String adsk;
    public String spoor;
    public boolean adShow;

    /**
     * Numeric values here are ints, except fansCount and lastActiveTime below, which are longs.
     */
    public int shopGrade;
    //店铺成交量
    public int payedTotal;
    //店铺累计粉丝数
    public long fansCount;
    //最近活跃时间(好物圈)
    public long lastActiveTime;
    /**
     * 好物圈近期动态点缀语
     */
    public String lastActiveTitle;

    /**
     * fx is a boolean kept as received.
     */
    public boolean fx;
    //店铺购买商品数量
    public int buyNum;
    //店铺所在城市
    public String city;
    //回购率
    public String repurRatePercent;
    //店铺被采后语料
    public List<SayingAuthor> sayingAuthors;
    /**
     * A single Saying, apart from the sayingAuthors list above.
     */
    public Saying saying;

    //商品/服务标签
    public List<FeatureTag> tagList;

    //搜索模块活动icon
    public ActivityTag activityTag;

    //标签列表
    public List<RecommendTag> recommendTags;
    //推荐理由
    public String recommendReason;

}
