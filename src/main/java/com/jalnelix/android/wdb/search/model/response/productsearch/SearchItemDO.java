package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * One goods entry of a search result row (SearchItem.items and the other item lists). Prices are
 * in fen; points are whole numbers.
 */
public class SearchItemDO implements Serializable {

    public String itemId;
    public String shopId;
    public String itemName;
    public String itemMainPic;

    public double itemPrice;
    public double itemOriginalPrice;
    /**
     * Non-zero when the item is sold for price plus points (itemPointPrice fen + itemPoint).
     */
    public int isPointPrice;
    public double itemPointPrice;
    public long itemPoint;
    public double itemPointLowPrice;
    public long highPoint;

    public long itemSoldout;
    /**
     * Sales text shown instead of itemSoldout when set.
     */
    public String itemSoldoutHidden;
    public long payedTotal;
    public int familiarCount;
    public String recommendReason;
    public String latestExperienceNum;

    public boolean adShow;
    public boolean soldAd;
    public boolean topItem;
    public boolean consumablesCategory;

    public String videoId;
    public String coverUrl;

    /**
     * 1: the buyer tips feed opens instead of the goods detail.
     */
    public int jumpUrlType;

    public Extend extend;
    public List<FeatureTag> tagList;
    public List<FeatureTag> itemTagList;
    public List<FeatureTag> preStrongTagList;

    public String adsk;
    public String adData;
    public String spoor;
    public String picSpoor;
    public String pictureId;
    public long materialId;
    public String materialKey;

    public String getItemId() {
        return itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemMainPic() {
        return itemMainPic;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getItemPointLowPrice() {
        return itemPointLowPrice;
    }

    public long getHighPoint() {
        return highPoint;
    }

    public long getPayedTotal() {
        return payedTotal;
    }

    public int getFamiliarCount() {
        return familiarCount;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public List<FeatureTag> getTagList() {
        return tagList;
    }

    public String getAdsk() {
        return adsk;
    }

    public String getAdData() {
        return adData;
    }

    public String getSpoor() {
        return spoor;
    }

    /**
     * The symbol followed by itemPrice in yuan: 1990 with "¥" gives "¥19.9".
     */
    public String getFormatItemPrice(String currencySymbol) {
        return currencySymbol + formatYuan(itemPrice);
    }

    /**
     * The symbol followed by itemOriginalPrice in yuan.
     */
    public String getFormatOriginPrice(String currencySymbol) {
        return currencySymbol + formatYuan(itemOriginalPrice);
    }

    /**
     * Fen to yuan, rounded to cents, without trailing zeros: 1990 gives "19.9", 2000 gives "20".
     */
    private static String formatYuan(double fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
