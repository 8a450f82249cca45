/*
 * Stand-in for the host's router: a page is named by a route URL wdb://<page>?k=v&... and opened
 * with an ACTION_VIEW intent for it. The manifest gives each screen of this bundle an intent filter
 * for its page name; the host's own pages have no activity here, so their intents go nowhere. The
 * router hands the page its URL's query parameters also as string extras (given bundles win).
 */
package com.jalnelix.android.wdb.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public class RouteUtils {

    private static final String SCHEME = "wdb";

    public static String getRouteURL(String page) {
        return getRouteURL(page, null);
    }

    /** wdb://<page>?k=v&... with keys and values URL-encoded; null values are left out. */
    public static String getRouteURL(String page, Map<String, String> params) {
        StringBuilder url = new StringBuilder(SCHEME).append("://").append(page);
        if (params != null) {
            char separator = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                url.append(separator).append(Uri.encode(entry.getKey()))
                        .append('=').append(Uri.encode(entry.getValue()));
                separator = '&';
            }
        }
        return url.toString();
    }

    /**
     * Starts an ACTION_VIEW intent for the URL, with its query parameters and then the given bundles
     * as its extras. Returns false for an empty URL or when nothing takes the intent.
     */
    public static boolean route(Context context, String url, Bundle... extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        if (extras != null) {
            for (Bundle bundle : extras) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
