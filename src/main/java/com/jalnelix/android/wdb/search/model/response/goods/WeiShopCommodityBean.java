/*
 * Models one commodity row and the title rows built from it. The type inherited from
 * BaseShopCommodityBean tells them apart, and the constructor chosen sets it. Prices are kept in
 * fen and turned into display strings by dividing by 100.0 through NumberParser. Equality, hashing
 * and ordering look only at the date fields year, dayInYear and timeOfString, so they serve
 * date-grouped rows rather than product identity.
 */
package com.jalnelix.android.wdb.search.model.response.goods;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.search.model.response.productsearch.ActivityTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiShopCommodityBean extends BaseShopCommodityBean implements Serializable, Comparable<WeiShopCommodityBean>{

    /**
     * desc
     */
    public String recommendReason;
    /**
     * 积分
     */
    public int highPoint;
    /**
     * 是否包邮 1包邮 0不包邮
     */
    public int freeShipping;
    /**
     * 商品主图
     */
    public String itemMainPic;
    /**
     * 商品描述
     */
    public String itemName;
    /**
     * 原价
     */
    public long itemOriginalPrice;
    /**
     * 价格  单位是分
     */
    public long itemPrice;
    /**
     * 下架状态（0:未下架 1:出卖家库 2:卖家列表页删除(自己隐藏) 3:平台下架）
     */
    public int itemSoldout;
    /**
     * 库存数量
     */
    public String itemStock;
    /**
     * 商品标签
     */
    public List<String> tags = new ArrayList<>();
    public String spoor;
    /**
     * 用户匹配度 1-高 2-中 3-低
     */
    public int shopUpdateType;
    public int maxJoinCount;

    /**
     * 限时秒杀额外字段
     * itemId 商品ID
     */
    public String itemId;
    /**
     * 限时秒杀额外字段
     * itemImg 商品主图
     */
    public String itemImg;

    /**
     * 每年的哪一天，0-365
     */
    public int dayInYear;
    /**
     * 年份
     */
    public int year;

    public long time;
    /**
     * 时间描述，可能是xxxx-xx-xx，也可能是其它字符串
     */
    public String timeOfString;

    /**
     * 单品描述商品活动标签
     */
    public ActivityTag activityTag;

    /**
     * 是否能积分抵用 1是，0否
     * 注意，0和1都有可能出现价格字段为空的情况，因此和价格相关的字段尽量使用下面几个方法获取
     */
    public int isPointPrice;

    /**
     * 不能积分抵用时展示的积分价格
     */
    public long itemPointPrice;

    /**
     * 能积分抵用时，价格中展示的锁定的最低的积分价格
     */
    public long itemPointLowPrice;

    /**
     * 是否有折扣，0-没有，其它为折扣数
     */
    public int itemDiscount;

    /**
     * 是否有积分，0-否
     */
    public int itemPoint;

    public WeiShopCommodityBean() {
        this.type = BaseShopCommodityBean.TYPE_TIME_GOODS;
    }

    public WeiShopCommodityBean(int type) {
        this.type = type;
    }

    /**
     * ShopRelateGoodsActivity uses this form for the keyword title row at the top of the results.
     */
    public WeiShopCommodityBean(String timeOfString) {
        this.type = BaseShopCommodityBean.TYPE_TIME_TITLE;
        this.timeOfString = timeOfString;
    }

    /**
     * ShopRelateGoodsActivity uses this form for the recommendation section title, with
     * TYPE_OTHER_TITLE.
     */
    public WeiShopCommodityBean(String timeOfString, int type) {
        this.type = type;
        this.timeOfString = timeOfString;
    }

    //获取商品的普通价格
    public String getItemPriceFormat() {
        // For example, an itemPrice of 1999 is formatted from the quotient 19.99.
        return NumberParser.parseDivision(itemPrice, 100.0);
    }

    //获取商品的积分/锁定积分价格
    public String getPointPriceFormat() {
        // Falls back to itemPointLowPrice when itemPointPrice is zero or negative. For example, 0
        // and 500 format the quotient 5.
        return NumberParser.parseDivision(itemPointPrice > 0 ? itemPointPrice : itemPointLowPrice, 100.0);
    }

    //获取商品的原价
    public String getItemOriginalPriceFormat() {
        return NumberParser.parseDivision(itemOriginalPrice, 100.0);
    }

    //获取展示的积分
    public int getGoodsPoint () {
        // A positive itemPoint wins; otherwise highPoint is shown even if it is 0.
        return itemPoint > 0 ? itemPoint : highPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeiShopCommodityBean that = (WeiShopCommodityBean) o;

        if (year != that.year) return false;
        if (dayInYear != that.dayInYear) return false;
        return timeOfString != null ? timeOfString.equals(that.timeOfString) : that.timeOfString == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. For example, year 3, dayInYear 5 and a null
        // timeOfString give 31*3+5=98, then 31*98+0=3038.
        int result = year;
        result = 31 * result + dayInYear;
        result = 31 * result + (timeOfString != null ? timeOfString.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(WeiShopCommodityBean another) {
        if(this == another){
            return 0;
        }

        if(another == null || getClass() != another.getClass()) return 1;

        if(year > another.year){
            return -1;
        }else if(year < another.year){
            return 1;
        }else{
            if(dayInYear > another.dayInYear){
                return -1;
            }else if(dayInYear < another.dayInYear){
                return 1;
            }else{
                if(dayInYear == another.dayInYear){
                    return 0;
                }
            }
        }
        return 0;
    }

    public String getImgUrl(){
        // Prefers itemImg when it is non-empty and otherwise uses itemMainPic.
        return  !TextUtils.isEmpty(itemImg)?itemImg:itemMainPic;
    }

    public boolean getIsPointPrice(){
        // Only the value 1 counts as true; any other value gives false.
        return isPointPrice == 1;
    }
}
