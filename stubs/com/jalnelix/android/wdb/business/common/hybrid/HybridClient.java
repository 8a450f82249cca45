/*
 * Stand-in for the host's H5 (web page) opener: the URL is started with an ACTION_VIEW intent as
 * it is; in the host its web container would take it.
 */
package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.jalnelix.android.wdb.route.RouteUtils;

public class HybridClient {

    public static boolean toStaticH5(Context context, String url) {
        return RouteUtils.route(context, url);
    }
}
