/*
 * Holds the shop information attached to one searched item: shop identity and display strings,
 * distance, the single matching item, a collection flag, recent-activity data, rates, tags and
 * icon strings. Each field has only a plain getter and setter with no checks or derived values, so
 * unset objects read as null and unset numbers and flags as 0 or false. It mirrors the citywide
 * shop shape but holds one item instead of a list, and it has no saying, activity tag, special
 * logo, ad exposure or recommend tag fields.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

/**
 * 单个商品的店铺信息
 */

public class SearchSingleItemDo implements Serializable {
    private String shopId;
    private String shopName;
    private String shopLogo;
    private String placeName;
    private String spoor;
    private String shopSigns;
    /**
     * Plain int stored as given; an unset value reads as 0.
     */
    private int distanceToShop;
    /**
     * Exactly one item reference rather than a list; null until setItem is called.
     */
    private SearchItemDO item;
    private String adsk;
    /**
     * Starts false and changes only through setCollected.
     */
    private boolean collected;
    /**
     * Zero when never set.
     */
    private long lastActiveTime; // 最新动态
    private String lastActiveTitle;
    private String userActionDesc;
    /**
     * Kept as a single string; nothing in this class splits it.
     */
    private String similarShopIds;//相似商家id
    private String safeShopIcon;
    /**
     * Both rate fields are stored as strings with no parsing, so nothing here checks that the
     * percent matches the rate.
     */
    private String repurRate;//复购率
    private String repurRatePercent;//百分比
    /**
     * Stored and returned by reference; null when never set.
     */
    private List<FeatureTag> tagList; // 标签
    /**
     * Stored as given; zero when never set.
     */
    private long payedTotal;
    private String craftsmanIcon;
    private String globalBuyIcon;

    public String getCraftsmanIcon() {
        return craftsmanIcon;
    }

    public void setCraftsmanIcon(String craftsmanIcon) {
        this.craftsmanIcon = craftsmanIcon;
    }

    public String getGlobalBuyIcon() {
        return globalBuyIcon;
    }

    public void setGlobalBuyIcon(String globalBuyIcon) {
        this.globalBuyIcon = globalBuyIcon;
    }

    public long getPayedTotal() {
        return payedTotal;
    }

    public void setPayedTotal(long payedTotal) {
        this.payedTotal = payedTotal;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }

    public String getShopSigns() {
        return shopSigns;
    }

    public void setShopSigns(String shopSigns) {
        this.shopSigns = shopSigns;
    }

    public int getDistanceToShop() {
        return distanceToShop;
    }

    public void setDistanceToShop(int distanceToShop) {
        this.distanceToShop = distanceToShop;
    }

    /**
     * Returns the stored reference, so changes made to the returned item are seen by every holder
     * of this object.
     */
    public SearchItemDO getItem() {
        return item;
    }

    public void setItem(SearchItemDO item) {
        this.item = item;
    }

    public String getAdsk() {
        return adsk;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

    public boolean isCollected() {

        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getLastActiveTitle() {
        return lastActiveTitle;
    }

    public void setLastActiveTitle(String lastActiveTitle) {
        this.lastActiveTitle = lastActiveTitle;
    }

    public String getUserActionDesc() {
        return userActionDesc;
    }

    public void setUserActionDesc(String userActionDesc) {
        this.userActionDesc = userActionDesc;
    }

    public String getSimilarShopIds() {
        return similarShopIds;
    }

    public void setSimilarShopIds(String similarShopIds) {
        this.similarShopIds = similarShopIds;
    }

    public String getRepurRate() {
        return repurRate;
    }

    public void setRepurRate(String repurRate) {
        this.repurRate = repurRate;
    }

    public String getRepurRatePercent() {
        return repurRatePercent;
    }

    public void setRepurRatePercent(String repurRatePercent) {
        this.repurRatePercent = repurRatePercent;
    }

    public List<FeatureTag> getTagList() {
        return tagList;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setTagList(List<FeatureTag> tagList) {
        this.tagList = tagList;
    }

    public String getSafeShopIcon() {
        return safeShopIcon;
    }

    /**
     * Stored as given; null when never set.
     */
    public void setSafeShopIcon(String safeShopIcon) {
        this.safeShopIcon = safeShopIcon;
    }
}
