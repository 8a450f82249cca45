/*
 * Serializable model of the shop-relate search response. ShopRelateGoodsActivity reads items as
 * the result page, similarityItems as recommendations, and shopInfo with mcShopMark to build the
 * header. SearchShopInfo groups base info, extended info and certification lists, and ShopService
 * describes each certification entry.
 */
package com.jalnelix.android.wdb.search.model.response;

import com.jalnelix.android.wdb.search.model.response.goods.WeiShopCommodityBean;

import java.io.Serializable;
import java.util.List;

/**
 * The nested types implement Serializable too, because Java serialization requires it of every
 * object reachable from an instance.
 */
public class ShopRelateResponse implements Serializable{

    //搜索店铺信息
    public SearchShopInfo shopInfo;
    //商品列表
    public List<WeiShopCommodityBean> items;
    //吐槽店铺标记
    public boolean mcShopMark;
    //相似推荐
    public List<WeiShopCommodityBean> similarityItems;


    /**
     *  搜索店铺信息
     */
    public static class SearchShopInfo implements Serializable{
        //店铺基本属性
        public SearchShopBaseInfo shopBaseInfo;
        //店铺属性
        public ShopExtendInfo shopExtendInfo;
        //店铺认证信息
        public ShopQualifications shopQualifications;
    }

    /**
     * 基本属性
     */
    public static class SearchShopBaseInfo implements Serializable{
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopNote;
        public String sellerId;
        public String sellerLogo;
        public String nickName;
        public String placeName;
        public String cpsIcon;
        public int shopGrade;//店铺等级
        public boolean taobaoShopIcon;//淘宝店铺标识
        public boolean tmallShopIcon;//天猫店铺标识
        public boolean hasFavorite;
        public String shopBgImgUrl;
        public int sortType;//1-正常 2-疑似假货店铺 3-存在违规行为被屏蔽店铺
        public int hasCoupon;
        public int updateCount;
        public boolean fx;
    }

    /**
     * 店铺属性
     */
    public static class ShopExtendInfo implements Serializable{
        public String shopShareUrl;
        public List<SellerTagInfo> sellerTags;
    }

    /**
     * 店铺认证信息
     */
    public static class ShopQualifications implements Serializable{

        //买卖家服务认证
        public List<ShopService> serviceCerts;
        //质量档案卖家认证
        public List<ShopService> qualifiCerts;
        //实名认证
        public List<ShopService> identifyCerts;

        public List<String> talentTags;

    }

    /**
     * One shape serves all three certification lists in ShopQualifications.
     */
    public static class ShopService implements Serializable {
        public String order;
        public int type;
        public String typeName;
        public String showType;
        public String name;
        public String extension;
        public String title;
        public String icon;
        public String desc;
        public String jumpUrl;
    }
}
