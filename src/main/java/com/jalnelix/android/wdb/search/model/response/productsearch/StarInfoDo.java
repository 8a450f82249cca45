/*
 * Serializable payload for a star circle section: circle details with feed and user counts, tab
 * entries, a joined flag, star box tabs and a list of SearchItem topic banners. The nested types
 * are plain public-field records. The only logic is in ContentItemInfo: one helper picks a cover
 * image and one tests the feed type.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class StarInfoDo implements Serializable {
    public  CircleInfo circleInfo;
    public  List<TabInfo> tabList;
    public  boolean joined;
    public  List<StarBoxTab> starBoxTab;
    public  List<SearchItem> topicBanner;//话题卡片列表

    public static class CircleInfo implements Serializable {
        public  String id;
        public  String name;
        public  String desc;
        public  String logo;
        public  String backImage;
        public  String memberAlias;
        public  long feedCount;
        public  long userCount;
    }

    public static class TabInfo implements Serializable {
        public  String title;
        public  String icon;
        public  String jumpUrl;
    }


    public static class ContentItemInfo implements Serializable{
        public  String feedId;
        public  String pic;
        public  String gifUrl;
        public  int    feedType;
        public  long viewCount;
        public  long feedCount;
        public  String authorId;
        public  String vid;
        public  String videoUrl;
        public  String redirectUrl;

        /**
         * Prefers gifUrl when it has text, because TextUtils.isEmpty treats both null and zero
         * length as empty. In either of those cases it falls back to pic, which may itself be
         * null.
         */
        public String getCover() {
            return TextUtils.isEmpty(gifUrl)?pic:gifUrl;
        }

        /**
         * Compares feedType with the fixed code 61; any other value, including the default 0,
         * gives false.
         */
        public  boolean isVideo(){
            return feedType==61;
        }
    }


    public static class TopicItemInfo implements Serializable{
        public  String tagId;
        public  String title;
        public  long viewCount;
        public  long feedCount;
        public  String jumpUrl;
    }


    public static class StarBoxTab implements Serializable{
        public  String id;
        public  String title;
        public  String subTitle;
        public  String cardTitle;
        public  String mainPic;
        public  String cardIcon;
        public  String jumpUrl;
        public  int type;
    }
}
