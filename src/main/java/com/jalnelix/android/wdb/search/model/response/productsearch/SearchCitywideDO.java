/*
 * Holds one shop's entry in a citywide search result: shop identity and display strings, a
 * distance, a list of matching items, saying content with its authors, tags, and flags for
 * collection and ad exposure. Every field is read and written only through its own getter and
 * setter, with no validation and no derived values, so unset objects read as null and unset
 * numbers and flags as 0 or false. Lists and nested objects are stored and returned by reference,
 * so a caller that edits a returned list changes this object. Java serialization of an instance
 * succeeds only if every referenced object and list implementation is serializable too.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.jalnelix.android.wdb.search.model.response.shop.RecommendTag;

import java.io.Serializable;
import java.util.List;

public class SearchCitywideDO implements Serializable {
    private String shopId;
    private String shopName;
    private String shopLogo;
    private String placeName;
    private String spoor;
    private String shopSigns;
    /**
     * Plain int stored as given, with no unit conversion here; an unset value reads as 0, which
     * cannot be told apart from a real zero distance.
     */
    private int distanceToShop;
    /**
     * The matching items under this shop; null until setItems is called.
     */
    private List<SearchItemDO> items;
    private String adsk;
    private String safeShopIcon;
    /**
     * Starts false and changes only through setCollected.
     */
    private boolean collected;
    /**
     * Zero when never set; stored as given, with no unit or time zone handling in this class.
     */
    private long lastActiveTime;
    private String lastActiveTitle;
    private String userActionDesc;
    /**
     * Held as one string; nothing in this class splits it into separate ids.
     */
    private String similarShopIds;
    /**
     * Both rate fields are strings stored as given, so nothing here checks that repurRatePercent
     * matches repurRate.
     */
    private String repurRate;
    private String repurRatePercent;
    /**
     * Stored as given; zero when never set.
     */
    private long payedTotal;
    private long sayingNum;//说说数量
    private Saying saying; // 说说
    private ActivityTag activityTag; // 活动标签
    private List<FeatureTag> tagList; // 标签
    /**
     * Kept separately from sayingNum and saying; nothing in this class keeps the count, the saying
     * and this author list consistent with each other.
     */
    private List<SayingAuthor> sayingAuthors;//说说的作者
    private String specialLogo;
    private String craftsmanIcon;
    private String globalBuyIcon;
    /**
     * A new instance starts false, so its card counts as not yet exposed until setAdShow(true) is
     * called.
     */
    private boolean adShow;//是否已经曝光过广告卡片 true是已经曝光
    /**
     * RecommendTag comes from the shop response package, while the other tag and saying types used
     * here come from this package.
     */
    private List<RecommendTag> recommendTags;

    public String getSpecialLogo() {
        return specialLogo;
    }

    public void setSpecialLogo(String specialLogo) {
        this.specialLogo = specialLogo;
    }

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
     * Returns the stored list itself, not a copy, so edits through it reach this object.
     */
    public List<SearchItemDO> getItems() {
        return items;
    }

    public void setItems(List<SearchItemDO> items) {
        this.items = items;
    }

    public String getAdsk() {
        return adsk;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

    public String getSafeShopIcon() {
        return safeShopIcon;
    }

    public void setSafeShopIcon(String safeShopIcon) {
        this.safeShopIcon = safeShopIcon;
    }

    /**
     * The is prefix on this boolean getter follows the JavaBeans naming that pairs it with
     * setCollected.
     */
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

    public long getSayingNum() {
        return sayingNum;
    }

    public void setSayingNum(long sayingNum) {
        this.sayingNum = sayingNum;
    }

    public Saying getSaying() {
        return saying;
    }

    public void setSaying(Saying saying) {
        this.saying = saying;
    }

    public ActivityTag getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(ActivityTag activityTag) {
        this.activityTag = activityTag;
    }

    /**
     * Returns the stored list reference; null if no tags were ever set.
     */
    public List<FeatureTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeatureTag> tagList) {
        this.tagList = tagList;
    }

    public List<SayingAuthor> getSayingAuthors() {
        return sayingAuthors;
    }

    public void setSayingAuthors(List<SayingAuthor> sayingAuthors) {
        this.sayingAuthors = sayingAuthors;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public List<RecommendTag> getRecommendTags() {
        return recommendTags;
    }

    /**
     * Stores the given list reference directly; passing null clears the tags.
     */
    public void setRecommendTags(List<RecommendTag> recommendTags) {
        this.recommendTags = recommendTags;
    }
}
