/*
 * Holds, as a lazily created singleton, the ordered set of search tabs. Each tab is keyed by its
 * localized title and maps to a TabBean that names the fragment class for it. init fills the map
 * from string resources and from two settings read synchronously from ConfigCenter, so the tab
 * order is the order of its puts. init also writes the static title fields, and the isX checks
 * compare against whatever the latest init wrote. Callers look tabs up by title, list the titles,
 * or turn a title into a tab index.
 */
package com.jalnelix.android.wdb.search;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchAllFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchCircleFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchSayingFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchShopFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchUserFragment;
import com.jalnelix.android.wdb.search.model.TabBean;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchTabConfig {
    public static String CIRCLE_TAB;
    public static String CREDIT_TAB;
    public static String USER_TAB;
    public static String SAYING_TAB;
    public static String SHOP_TAB;
    public static String ALL_TAB;

    private static SearchTabConfig mInstance;
    /**
     * Insertion-ordered, so iteration and getPosition follow the order in which init adds tabs.
     * getTabList hands out this same map, so any change made through it reaches every caller of
     * the singleton.
     */
    LinkedHashMap<String, TabBean> tabList = new LinkedHashMap<>();
    private boolean showNewestTab = false;

    private SearchTabConfig() {
        init(AppUtil.getAppContext());
    }

    public synchronized static SearchTabConfig getInstance() {
        if (mInstance == null) {
            mInstance = new SearchTabConfig();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Clearing first lets init run again without leaving tabs from an earlier run, for example
        // a content tab whose switch has since turned off.
        tabList.clear();
        ALL_TAB = context.getResources().getString(R.string.wdb_search_tab_all);
        SAYING_TAB = context.getResources().getString(R.string.wdb_search_tab_saying);
        SHOP_TAB = context.getResources().getString(R.string.wdb_search_tab_shop);
        CREDIT_TAB = context.getResources().getString(R.string.wdb_search_tab_credit);
        USER_TAB = context.getResources().getString(R.string.wdb_search_tab_author);
        CIRCLE_TAB = context.getResources().getString(R.string.wdb_search_tab_circle);
        tabList.put(ALL_TAB, new TabBean(ALL_TAB, "商品", SearchAllFragment.class));
        tabList.put(SHOP_TAB, new TabBean(SHOP_TAB, "店铺", SearchShopFragment.class));
        Boolean switchValue = (Boolean) ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "ContentSearchSwitch", Boolean.class);
        JSONObject searchConfig = (JSONObject) ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "SearchConfig", JSONObject.class);
        // When SearchConfig is absent, the flag keeps its previous value, which is false before
        // the first init.
        if (searchConfig != null) {
            showNewestTab = Boolean.TRUE.equals(searchConfig.getBoolean("onShelfTimeShow"));
        }
        // The content tab is added only when the switch is present and true. It then sits third,
        // between the shop and user tabs.
        if (switchValue != null && switchValue == true) {
            tabList.put(SAYING_TAB, new TabBean(SAYING_TAB, "内容", SearchSayingFragment.class));
        }
        tabList.put(USER_TAB, new TabBean(USER_TAB, "用户", SearchUserFragment.class));
        tabList.put(CIRCLE_TAB, new TabBean(CIRCLE_TAB, "圈子", SearchCircleFragment.class));
    }

    public boolean showNewestTab() {
        return showNewestTab;
    }

    public TabBean getTabBean(String tabName) {
        if (TextUtils.isEmpty(tabName)) return null;
        return tabList.get(tabName);
    }

    public LinkedHashMap<String, TabBean> getTabList() {
        return tabList;
    }

    public List<String> getTabNameList() {
        // Returns a copy, so changing the returned list does not change the tabs.
        return new ArrayList<>(tabList.keySet());
    }


    public boolean isShop(String tabName){
        return SHOP_TAB.equals(tabName);
    }

    public boolean isGood(String tabName){
        return ALL_TAB.equals(tabName);
    }

    public boolean isSaying(String tabName) {
        return SAYING_TAB.equals(tabName);
    }

    public boolean isUser(String tabName) {
        return USER_TAB.equals(tabName);
    }

    public boolean isCircle(String tabName) {
        return CIRCLE_TAB.equals(tabName);
    }

    /**
     * Example: with the content tab on, the titles run all, shop, content, user, circle, so the
     * user title gives 3; with it off, the user title gives 2. An unknown or null title gives 0,
     * the first tab.
     */
    public int getPosition(String tabName){
        ArrayList<String> keys = new ArrayList<>(tabList.keySet());
        int index = keys.indexOf(tabName);
        return index < 0 ? 0 : index;
    }
}
