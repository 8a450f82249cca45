/*
 * Holds the topic search list returned by getTopicList, each entry wrapping a TopicInfo and an
 * isReport flag.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import java.io.Serializable;
import java.util.List;

public class TopicRes implements Serializable {

    public List<ViewInfo> viewContainer;

    public static class ViewInfo implements Serializable {
        public TopicInfo topicInfo;
        // 用于上报
        public boolean isReport;


        /**
         * Sets isReport to false explicitly, the same value the field would have by default.
         */
        public ViewInfo() {
            isReport = false;
        }

    }

}
