/*
 * Stand-in for the image library's cache URL helper: the URL under which a picture is cached.
 * Pictures are fetched from their own URL here, so the cache URL is the URL itself (trimmed).
 */
package com.qualator.wdimage.imagelib.util;

public class UrlCacheUtils {

    public static String getFinalUrl(String url) {
        return url == null ? null : url.trim();
    }
}
