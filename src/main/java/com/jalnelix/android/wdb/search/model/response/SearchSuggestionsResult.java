/*
 * Serializable suggestion response that groups a suggestion list with optional topic, rank and
 * circle cards, plus a familiar count. The nested topic and circle cards each format their count
 * into a display label through NumberFormatUtils.
 */
package com.jalnelix.android.wdb.search.model.response;

import com.jalnelix.android.wdb.search.model.response.productsearch.RankInfo;

import java.io.Serializable;
import java.util.List;

import unnamed.NumberFormatUtils;

/**
 * 搜索建议
 */

public class SearchSuggestionsResult implements Serializable {
    public String spoor;
    public List<SuggestionsBean> searchSuggests;
    public TopicInfo topicInfo;
    public RankInfo rankInfo;
    public CircleInfo circleInfo;

    public long familiarCount;

    public static class TopicInfo implements Serializable {
        public String id;
        public long topicHot;
        public String topicName;
        public String jumpUrl;
        public long materialId;
        public String materialKey;

        /**
         * Appends the fixed suffix to topicHot after NumberFormatUtils.formatCount has formatted
         * it.
         */
        public String getNumStr() {
            return NumberFormatUtils.formatCount(topicHot) + "人在逛";
        }
    }

    public static class CircleInfo implements Serializable {
        public String circleId;
        public long userCount;
        public String circleName;
        public String detailPage;
        public long materialId;
        public String materialKey;

        /**
         * Follows the TopicInfo pattern, but uses userCount and a different suffix.
         */
        public String getNumStr() {
            return NumberFormatUtils.formatCount(userCount) + "人在玩";
        }
    }
}
