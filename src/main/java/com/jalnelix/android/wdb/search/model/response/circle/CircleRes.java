/*
 * Serializable circle list response. Each container entry wraps a view type, a join flag and the
 * circle's details, and those details hold a list of tag entries with their own counts and jump
 * URLs.
 */
package com.jalnelix.android.wdb.search.model.response.circle;

import java.io.Serializable;
import java.util.List;

public class CircleRes implements Serializable {

    public List<Circle> viewContainer;

    public static class Circle implements Serializable {
        public int viewType;
        public CircleInfoBean circleInfo;
        /**
         * The join state sits on the wrapper, outside CircleInfoBean.
         */
        public boolean isJoinCircle;
    }


    public static class CircleInfoBean implements Serializable {

        public String logo;
        public String circleId;
        public String circleName;
        public String memberAlias;
        public String circleDesc;
        public int userCount;
        public int feedCount;
        public String detailPage;
        public List<TagInfoListBean> tagInfoList;
    }

    public static class TagInfoListBean implements Serializable {

        public int tagId;
        public String title;
        public String pic;
        public int feedCount;
        public int viewCount;
        public String jumpUrl;
    }


}
