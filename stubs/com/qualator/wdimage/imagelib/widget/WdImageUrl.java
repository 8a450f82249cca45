/*
 * Stand-in for the image library's image URL: the URL a picture is fetched from and the picture
 * size that image URLs carry in their path as "<width>x<height>" (e.g. ".../goods_750x1000.jpg").
 */
package com.qualator.wdimage.imagelib.widget;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WdImageUrl {

    private static final Pattern SIZE_IN_PATH = Pattern.compile("(\\d{1,5})x(\\d{1,5})");

    private final String url;
    private int widthInPath;
    private int heightInPath;

    private WdImageUrl(String url) {
        this.url = url == null ? "" : url.trim();
        String path = TextUtils.isEmpty(this.url) ? null : Uri.parse(this.url).getPath();
        if (path != null) {
            Matcher matcher = SIZE_IN_PATH.matcher(path);
            // The last size in the path counts.
            while (matcher.find()) {
                widthInPath = Integer.parseInt(matcher.group(1));
                heightInPath = Integer.parseInt(matcher.group(2));
            }
        }
    }

    public static WdImageUrl from(String url) {
        return new WdImageUrl(url);
    }

    public static WdImageUrl from(Uri uri) {
        return new WdImageUrl(uri == null ? null : uri.toString());
    }

    /** The URI the picture is fetched from. */
    public Uri getFinalUri() {
        return Uri.parse(url);
    }

    /** The width given in the path, 0 when none. */
    public int getWidthInPath() {
        return widthInPath;
    }

    /** The height given in the path, 0 when none. */
    public int getHeightInPath() {
        return heightInPath;
    }
}
