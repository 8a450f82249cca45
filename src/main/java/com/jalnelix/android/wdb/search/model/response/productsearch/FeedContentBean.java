/*
 * Serializable feed content with text, media URLs, images and buyer tips. Three feedType codes are
 * declared as constants.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class FeedContentBean implements Serializable {

    public static final int GET_TYPE = 101;
    public static final int PIC_TEXT_TYPE = 0;
    public static final int VIDEO_TYPE = 61;

    public String feedId;
    public String feedContent;
    /**
     * The default of 0 equals PIC_TEXT_TYPE, so an unset feedType reads as that type.
     */
    public int feedType;
    public String videoUrl;
    public String vid;
    public long viewCount;
    public String pic;
    public String gifUrl;
    public String shareH5Url;
    public BuyerTipsBean buyerExper;
    public List<ImageDo> feedImg;
    public String thumbnail;
    public String skipUrl;
    public String redirectUrl;

    /**
     * Each feedImg entry holds only an image URL.
     */
    public static class ImageDo implements Serializable {
        public String url;
    }
}
