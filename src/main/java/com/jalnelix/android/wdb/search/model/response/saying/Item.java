/*
 * Product entry listed inside a SearchShopInfo result, with price, picture, status and label
 * flags.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

public class Item {
    public String itemId;
    public String itemName;
    public long itemPrice;
    public String itemMainPic;
    public boolean isFx;
    public boolean pointItem;
    public boolean taobaoShopIcon;
    public boolean tmallShopIcon;

    public int itemStatus;
    public int itemType;

    //标记
    public int buyNum;
    public boolean newItem;
    public boolean timingSold;
    public int time;
    /**
     * This is an int here, while RecommendItemModel and UpdateItem hold timingSoldDuration as a
     * long.
     */
    public int timingSoldDuration;

    public String spoor;
    public String adsk;
    public int isPointPrice;
    public boolean mcSafeSpu;
}
