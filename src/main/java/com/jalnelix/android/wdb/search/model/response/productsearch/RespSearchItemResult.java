/*
 * Top-level Serializable search result that gathers into one object the rank, ad and
 * brand-protection cards, the main viewContainer list of SearchItem cards, topic cards, filter
 * data and many page flags. The nested ThemeData holds the topic background colours, tab colours
 * and banner URL. The nested Navigations holds seller tags. Every field is public and mutable, and
 * callers read most of them directly.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.jalnelix.android.wdb.search.model.StarTopicActivityCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespSearchItemResult implements Serializable {
    public SearchItem rankView;
    public SearchItem adView;
    public SearchItem brandProtectionView;
    @Deprecated
    public List<Recommend4u> recommend4us;
    public List<SearchItem> viewContainer;
    public SearchText searchText;
    public List<SearchItem> topicViews;
    public SearchWaKeyWordDO waWordAreaView;
    public ShopWordAreaView shopWordAreaView;
    public StarInfoDo starView;
    public StarTopicActivityCard starTopicActivityView;
    public ThemeData topicBackGroundView;
    public FilterOption filterOption;
    /**
     * These are plain strings, unlike the KeyValue filterTags inside searchFilterOptions; the two
     * lists are separate fields.
     */
    public ArrayList<String> filterTags;
    public List<String> recWordList;
    public List<String> correctionWords;
    public int viewMode;
    public List<QueryFilterOption.Option> filterShortcutBar;
    public List<ActivityTag> activityTagList;
    public SearchFilterOptions searchFilterOptions;

    public boolean renderGolden;
    public ClubGuideDo fansDollClubGuideView;
    public RemindInfo remindInfo;
    public boolean showOnShelfTimeOrder;
    public String onShelfTime;
    /**
     * A long here, whereas VpointInfo keeps its vpoint as a String.
     */
    public long vpoint;
    @Deprecated
    public ActivityTag activityTag;
    public String questionnaireUrl;
    public String mainPicSpoor;
    public List<SearchCitywideDO> viewDatas;
    public boolean singleCardFlood;
    public Navigations navigations;


    /**
     * Returns the stored reference itself, so null means no filter options were set, and edits to
     * the result change this object.
     */
    public SearchFilterOptions getSearchFilterOptions() {
        return searchFilterOptions;
    }

    public static class ThemeData implements Serializable {
        public String mainStartBgColor;
        public String mainEndBgColor;
        public String bannerUrl;
        public String tabSelectedColor;
        public String tabUnselectedColor;
    }

    public static class Navigations implements Serializable {
        public ArrayList<String> sellerTags;
    }

}
