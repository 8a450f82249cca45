/*
 * Stand-in for the maker's image ratio helper (business tool library): the height / width ratio
 * that an image URL carries, either as w and h query parameters (…?w=120&h=40) or as a
 * WIDTHxHEIGHT part of its path (…/tag_120x40.png).
 */
package com.jalnelix.android.wdb.business.tool;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WDBImageRadioUtils {
    private static final Pattern SIZE_IN_PATH = Pattern.compile("(\\d+)[xX*](\\d+)");

    /** height / width read from the URL, or defaultRatio when it names no usable size. */
    public static float getImageRatio(String url, float defaultRatio) {
        if (url == null || url.isEmpty()) {
            return defaultRatio;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                float ratio = ratio(uri.getQueryParameter("w"), uri.getQueryParameter("h"));
                if (ratio > 0) {
                    return ratio;
                }
            }
            String path = uri.getPath() != null ? uri.getPath() : url;
            Matcher matcher = SIZE_IN_PATH.matcher(path);
            float found = -1;
            while (matcher.find()) {
                found = ratio(matcher.group(1), matcher.group(2));
            }
            return found > 0 ? found : defaultRatio;
        } catch (RuntimeException e) {
            return defaultRatio;
        }
    }

    private static float ratio(String width, String height) {
        if (width == null || height == null) {
            return -1;
        }
        try {
            float w = Float.parseFloat(width);
            float h = Float.parseFloat(height);
            return w > 0 && h > 0 ? h / w : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
