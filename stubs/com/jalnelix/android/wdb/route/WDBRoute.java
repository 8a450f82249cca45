/*
 * Stand-in for the host's table of named pages: each method builds the page's route URL from the
 * caller's parameters (or passes a bundle as the intent's extras) and opens it with RouteUtils.
 * searchNew and shop_relate_goods are this bundle's screens; the others are the host's pages.
 */
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WDBRoute {

    private static final String PAGE_SEARCH_NEW = "searchNew";
    private static final String PAGE_SHOP_RELATE_GOODS = "shop_relate_goods";
    private static final String PAGE_GOODS_DETAIL = "goods_detail";
    private static final String PAGE_SHOP_DETAIL = "shop_detail";
    private static final String PAGE_SHOP_TAG_DETAIL = "shop_tag_detail";
    private static final String PAGE_BACK_USER_LIST_TOP = "back_user_list_top";
    private static final String PAGE_FEED_DETAIL = "feed_detail";
    private static final String PAGE_SYVE_VAN = "syve_van";

    public static boolean searchNew(Context context, Map<String, String> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_SEARCH_NEW, params));
    }

    /** wdb://shop_relate_goods?shopId=..&keyword=.. from the bundle's strings, which also go as the intent's extras. */
    public static boolean shopRelateGoods(Context context, Bundle extras) {
        Map<String, String> params = new LinkedHashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_SHOP_RELATE_GOODS, params), extras);
    }

    public static boolean goodsDetail(Context context, Map<String, String> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_GOODS_DETAIL, params));
    }

    public static boolean shopDetail(Context context, Map<String, String> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_SHOP_DETAIL, params));
    }

    public static boolean shopTagDetail(Context context, Bundle extras) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_SHOP_TAG_DETAIL), extras);
    }

    public static boolean backUserListTop(Context context, Map<String, String> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_BACK_USER_LIST_TOP, params));
    }

    public static boolean navToFeedDetail(Context context, Map<String, String> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_FEED_DETAIL, params));
    }

    /** The followed-shops group page of a user's group. */
    public static boolean syveVan(Context context, String groupId, String groupName, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("userId", userId);
        return RouteUtils.route(context, RouteUtils.getRouteURL(PAGE_SYVE_VAN, params));
    }
}
