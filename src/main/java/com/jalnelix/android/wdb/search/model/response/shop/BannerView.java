/*
 * Wraps a single banner, whose picture and jump URL sit in the nested BannerVO.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;

public class BannerView implements Serializable {
    public static class BannerVO implements Serializable {
        public String pic;
        public String jumpUrl;
    }

    public BannerVO bannerVO;
}
