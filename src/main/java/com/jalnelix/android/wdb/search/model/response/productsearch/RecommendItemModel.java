package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * 推荐商品
 */

public class RecommendItemModel implements Serializable{
    public String itemMainPic;//商品的封面图
    public String itemId;//商品id
    public String sellerId;//卖家id
    public String itemName;//商品名称
    public long itemPrice;//商品当前价格
    public long itemPoint;
    public boolean isFx;//是否为分销商品
    public String adIcon;//广告标识
    public String adId;//用来标记是否为广告商品
    public String adsk;//上传给服务端的参数

    /**
     * Zero and -1 both mean off shelf, so this cannot be read as a boolean.
     */
    public int itemStatus;//商品状态，下架的商品为0，平台下架的为-1

    public int itemType;//1-全国区商品 2-同城区商品

    //拼团相关的字段
    public long itemSoldout; //3-成功拼团数，4-超时未成团数
    public long itemStock;//现货
    public long itemLowPrice; //拼团最低售价
    public long itemOriginalPrice;
    public long itemOriginalLowPrice;

    public String spoor;

    //标签字段
    public int itemDiscount;   //1折的权重最高  2-5折，4-7.5折,8-9折 ,16-95折,32-85折,64-75折,128-65折
    public boolean newItem;    //7天内上架的新品
    public boolean timingSold; //4-定时上架

    public long timingSoldDuration; //定时商品卖掉的时长
    public boolean taobaoShopIcon; //淘宝店
    public boolean tmallShopIcon; //天猫店

    //积分抵现信息
    public String pointDeductTitle; //抵现信息文案
    public long itemPointPrice;//积分抵现后价格
    public long itemPointOriginalPrice;//积分抵现原价
    /**
     * An int flag rather than a boolean; only 1 means point deduction is on.
     */
    public int isPointPrice; //1-开启抵现

    //自营标记
    public boolean mcSafeSpu;//是否为自营商品


}
