/*
 * Opens the search-results page by building route params and a URL through RouteUtils. It also
 * offers a click debounce, the calling page's name and the cached suggestions in reverse order.
 * lastClickTime is a single static value shared by every caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.LruCache;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 搜索界面导航工具类
 */

public class SearchNavigator {

    /**
     * Every call records the current time, so taps less than a second apart keep returning true:
     * calls at 5000 and 5600 ms give true, and a later one at 7000 ms gives false.
     */
    public static boolean isDoubleClick() {
        final long curtime = System.currentTimeMillis();
        boolean doubleClick = curtime - lastClickTime < 1000;
        lastClickTime = curtime;
        return doubleClick;
    }

    private static long lastClickTime;

    //搜索商品
    public static boolean routeToSearchResult(Context context, String keyword, int position, String tab, String source) {
        final Map<String, String> params = new HashMap<>();
        params.put("id", keyword);
        params.put("tab", tab);
        // A negative position, such as -1, leaves sugPos out.
        if (position >= 0) {
            params.put("sugPos", String.valueOf(position));
        }
        params.put("source", source);
        // Contexts that are not an Activity send an empty page name.
        params.put("search_wfr", getPageName(context));
        final String url = RouteUtils.getRouteURL("search_goods_result", params);
        // Returns whatever RouteUtils.route reports for the URL.
        return RouteUtils.route(context, url, null, null, null, null);
    }

    //搜索商品
    public static boolean routeToSearchResult(Context context, String keyword, int position, String tab, String source, String from) {
        final Map<String, String> params = new HashMap<>();
        params.put("id", keyword);
        params.put("tab", tab);
        if (position >= 0) {
            params.put("sugPos", String.valueOf(position));
        }
        params.put("source", source);
        params.put("search_wfr", getPageName(context));
        params.put("from", from);
        final String url = RouteUtils.getRouteURL("search_goods_result", params);
        return RouteUtils.route(context, url, null, null, null, null);
    }

    public static String getPageName(Context context) {
        return (context instanceof Activity) ? WDUT.getPageName((Activity) context) : "";
    }

    /**
     * LruCache.snapshot orders entries from least to most recently used, so walking the copy
     * backwards puts the most recent first. Inserting a, b, c with no later reads gives c, b, a.
     */
    public static List<SearchSuggestBean> getReversedSuggestions(LruCache<String, SearchSuggestBean> container) {
        List<SearchSuggestBean> result = new ArrayList<>();
        // A null or empty cache gives a new empty list, never null.
        if (container == null || container.size() < 1) {
            return result;
        }
        LinkedHashMap<String, SearchSuggestBean> snapshot = (LinkedHashMap<String, SearchSuggestBean>) container.snapshot();
        int size = snapshot.size();
        List<Map.Entry<String, SearchSuggestBean>> entries = new ArrayList<>(snapshot.entrySet());
        ListIterator<Map.Entry<String, SearchSuggestBean>> iterator = entries.listIterator(size);
        while (iterator.hasPrevious()) {
            result.add(iterator.previous().getValue());
        }
        return result;
    }

}
