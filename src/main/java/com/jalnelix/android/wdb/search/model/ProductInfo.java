/*
 * Serializable product record whose prices are stored in cents and turned into display Price
 * objects through PriceFormatter, using the item's currency. The status helpers compare itemStatus
 * with the state constants. Identity rests on itemID alone, compared without regard to case, and
 * equals and hashCode agree on that.
 */
package com.jalnelix.android.wdb.search.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.search.util.PriceFormatter;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 4319899036841932189L;

    /** 商品正常状态 */
    public static final int ITEM_STATE_NORMAL = 1;
    /** 已下架状态 */
    public static final int ITEM_STATE_DOWN = 2;
    /** 已删除状态 */
    public static final int ITEM_STATE_DELETE = 3;
    public static final int ITEM_STATE_PREVENT = 4;

    public static final String INVALID_ITEM_ID = "INVALID_ITEM_ID";

    /** 商品id */
    public String itemID;
    /**商品名称**/
    public String itemName;
    /** 商品主图 */
    public String itemMainPic;

    /** 商品价格，单位为分 */
    public long itemPrice;
    /** 商品原价，单位为分 */
    public long itemOriginalPrice;
    /** 库存状态文案 */
    public String itemStock;
    public boolean isPreference;

    /** 商品的状态（上下架、删除等）**/
    public int itemStatus;

    public String shopId;

    public String priceCurrency;

    public Price getPriceFormat() {
        // The cent amount is divided by 100 before formatting, so itemPrice 19900 becomes 199.
        return PriceFormatter.format(NumberParser.parseDivision(itemPrice, 100d), priceCurrency);
    }

    public Price getOldPriceFormat() {
        return PriceFormatter.format(NumberParser.parseDivision(itemOriginalPrice, 100d), priceCurrency);
    }

    /** 是否是已下架状态 */
    public boolean isDown() {
        return itemStatus == ITEM_STATE_DOWN;
    }

    /** 是否是已删除状态 */
    public boolean isItemDelete() {
        return itemStatus == ITEM_STATE_DELETE;
    }

    public boolean isPrevent() {
        return itemStatus == ITEM_STATE_PREVENT;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProductInfo)) return false;
        ProductInfo other = (ProductInfo) o;
        // Case is ignored, so "AB12" and "ab12" count as the same product.
        return this.itemID.equalsIgnoreCase(other.itemID);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < itemID.length(); i++) {
            // Each char is folded to upper case and then to lower case, the same folding
            // equalsIgnoreCase compares, so ids it treats as equal get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(itemID.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return "[productId=" + itemID + "]";
    }
}
