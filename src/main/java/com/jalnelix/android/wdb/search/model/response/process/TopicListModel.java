/*
 * Serializable response with a topic list, a search-found card and a shop recommendation. The
 * title, card and shop-row beans extend BaseHistoryBean and set viewType in their constructors to
 * one of the HISTORY_ constants. As a result getType() tells the row kinds apart without any extra
 * field.
 */
package com.jalnelix.android.wdb.search.model.response.process;

import java.io.Serializable;
import java.util.List;

public class TopicListModel implements Serializable{

    //过程中的正常
    public List<TopicItemBean> topicList;
    //过程中的搜索卡片
    public SearchFoundBean searchFound;
    //过程中的店铺
    public ShopRecommendBean shopRecommend;

    /**
     * 历史搜索标题
     */
    public static final int HISTORY_TITLE = 1;
    /**
     * Value that SearchFoundBean's constructor assigns to viewType.
     */
    public static final int HISTORY_SEARCH_FIND = 2;
    /**
     * Value that ShopListBean's constructor assigns to viewType.
     */
    public static final int HISTORY_RECOMMEND_SHOP = 3;

    public static class TitleBean extends BaseHistoryBean {
        /**
         * viewType=1
         */
        public String recommendTitle;

        /**
         * Title rows take their text at construction and get viewType 1.
         */
        public TitleBean(String title) {
            viewType = HISTORY_TITLE;
            recommendTitle = title;
        }
    }

    public static class SearchFoundBean extends BaseHistoryBean{
        /**
         * viewType=2
         */
        public String recommendTitle;
        public List<SearchDiscoverBean> searchDiscover;

        public SearchFoundBean() {
            viewType = HISTORY_SEARCH_FIND;
        }
    }

    /**
     * This bean has no constructor, unlike its siblings, so its viewType stays 0 unless assigned
     * directly.
     */
    public static class ShopRecommendBean extends BaseHistoryBean{
        public String recommendTitle;
        public List<ShopListBean> shopList;
    }


    public static class ShopListBean extends BaseHistoryBean{
        /**
         * viewType=3
         */
        public String shopId;
        public String shopName;
        public String shopLogo;
        public String shopLabel;
        public String jumpUrl;
        public boolean specialColor;

        /**
         * Sets viewType to 3, so each shop row reports HISTORY_RECOMMEND_SHOP from getType().
         */
        public ShopListBean() {
            viewType = HISTORY_RECOMMEND_SHOP;
        }


    }

    public static class SearchDiscoverBean implements Serializable{
        public String title;
        public String label;
    }

    public static class TopicItemBean implements Serializable{
        public String tagId;
        public String title;
        public String pic;
        public long feedCount;
        public long viewCount;
        public String jumpUrl;
    }

}
