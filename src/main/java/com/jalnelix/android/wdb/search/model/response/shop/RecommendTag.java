/*
 * Holds one tag's display data, all as strings, including the colors, which are kept as text and
 * not parsed.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;

/**
 * 标签信息
 * <p/>
 */
public class RecommendTag implements Serializable {
    public String name;
    public String recReason;
    public String tag;
    public String id;
    public String color;
    public String tagId;
    public String tagImage;
    public String tagBgColor;
}
