/*
 * Describes one topic tag entry: title, jump URL, image, label, numeric tag id, and feed and view
 * counts.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import java.io.Serializable;

public class TopicInfo implements Serializable {
    //话题标题
    public String title;
    public String jumpUrl;
    //话题标签item的图片
    public String pic;
    //话题标签名称
    public String tagLabel;
    //话题标签ID
    public int tagId;
    public int feedCount;
    //浏览次数
    public int viewCount;
}
