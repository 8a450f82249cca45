package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;

public class UpdateItem implements Serializable{
    public String itemMainPic;//商品的封面图
    public String itemId;//商品id
    public String itemName;//商品名称
    public long itemPrice;//商品当前价格
    public long itemSoldout;//商品上次被拼团卖出的数量
    public long itemStock;//商品库存
    /**
     * A String here, while RecommendItemModel holds itemPoint as long.
     */
    public String itemPoint;//积分

    public boolean isFx;//是否为分销商品

    public boolean newItem;//是否新品
    public boolean timingSold;
    /**
     * A long, unlike the int itemDiscount in RecommendItemModel.
     */
    public long itemDiscount; //折扣权重
    public long timingSoldDuration;//定时商品卖掉的时长

    public int itemStatus;//商品状态，下架的商品为0，平台下架的为-1
    public int itemType;
    public long itemOriginalPrice;
    public boolean taobaoShopIcon; //淘宝店
    public boolean tmallShopIcon; //天猫店

    /**
     * A long flag rather than a boolean; only 1 turns point deduction on.
     */
    public long isPointPrice; //1-开启抵现
    public long itemPointPrice;//积分抵现后价格
    public String cateId;//商品的活动分类
    public String adsk;//上传埋点信息除商品id之外的参数。
    public String spoor;//上传埋点信息除商品id之外的参数。
    public boolean mcSafeSpu; //是否为自营商品
}
