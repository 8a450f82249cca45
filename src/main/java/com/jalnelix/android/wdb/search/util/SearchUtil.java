/*
 * Opens the goods search result page through RouteUtils with id, tab and source, plus sugPos when
 * one is given, and returns the route call's result.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;

import com.jalnelix.android.wdb.route.RouteUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUtil {
    public static boolean searchShopAndGoodsIntent(Context context,String id, int sugPos, String currentTab, String source) {
        String goodsAction = "search_goods_result";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("tab", currentTab);
        // A negative sugPos, such as -1, leaves the key out of the route parameters.
        if (sugPos >= 0) {
            params.put("sugPos", String.valueOf(sugPos));
        }
        params.put("source", source);
        return RouteUtils.route(context, RouteUtils.getRouteURL(goodsAction, params), null, null, null, null);
    }
}
