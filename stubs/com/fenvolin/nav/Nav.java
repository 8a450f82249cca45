/*
 * Stand-in for the host's navigator: Nav.from(context).toUri(uri) opens any URI (route URLs,
 * the host's own schemes, http(s) pages) with an ACTION_VIEW intent, as RouteUtils does.
 */
package com.fenvolin.nav;

import android.content.Context;

import com.jalnelix.android.wdb.route.RouteUtils;

public class Nav {

    private final Context context;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Returns false for an empty URI or when nothing takes the intent. */
    public boolean toUri(String uri) {
        return RouteUtils.route(context, uri);
    }
}
