/*
 * Caches the keyword redirect list as a JSON string in a file under a fixed key and refreshes it
 * from the FaithService remote service. getData parses the stored copy and, only when none parses,
 * starts an asynchronous fetch whose result is saved for later calls while the current call still
 * returns null. syncData always fetches and overwrites the stored copy. Each successful fetch is
 * stamped with the local time in currentTime before it is written; failures are ignored, leaving
 * any earlier copy in place.
 */
package com.jalnelix.android.wdb.search.util;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.search.util.FileUtil;
import com.jalnelix.android.lib.configmap.ConfigMap;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.model.KeyWordRedirectList;
import com.jalnelix.android.wdb.search.thor.FaithService;

/**
 * Description: search关键词跳转缓存
 */
public class SearchCacheManager {

    private static SearchCacheManager searchCacheManager;
    /**
     * Name under which FileUtil stores the serialized list; every read and write here uses it.
     */
    String SP_KEY = "SEARCH_KEYWORD_REDIRECT_LIST";

    public static SearchCacheManager getInstance() {
        if (searchCacheManager == null) {
            synchronized (SearchCacheManager.class) {
                if (searchCacheManager == null) {
                    searchCacheManager = new SearchCacheManager();
                }
            }
        }
        return searchCacheManager;
    }

    public KeyWordRedirectList getData() {
        String json = FileUtil.loadString(AppUtil.getAppContext(), SP_KEY);
        // Null when nothing was saved yet or the text does not parse, which is what triggers the
        // fetch below.
        KeyWordRedirectList data = JSON.parseObject(json, KeyWordRedirectList.class);

        if (data == null) {
            FaithService thorService = ThorManager.getInstance().getService(FaithService.class);
            thorService.getKeyWordRedirectList(new ThorCallback<KeyWordRedirectList>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    saveRedirectList(thorStatus, keyWordRedirectList);
                }

                @Override
                public void onFailure(ThorException e) {

                }

                private void saveRedirectList(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    if (keyWordRedirectList != null) {
                        // Stamped just before serializing, so the save time becomes part of the
                        // stored JSON.
                        keyWordRedirectList.currentTime = System.currentTimeMillis();
                        FileUtil.saveString(AppUtil.getAppContext(), SP_KEY, JSON.toJSONString(keyWordRedirectList));
                    }
                }
            });
        }
        // Always the stored copy or null; a fetched list only becomes visible on a later call once
        // its save has happened.
        return data;
    }

    public void syncData() {
        // Fast-app builds use the NotOnUI variant of the request; both branches save the result
        // the same way.
        if (ConfigMap.getDefault().isFastApp()) {
            FaithService thorService = ThorManager.getInstance().getService(FaithService.class);
            thorService.getKeyWordRedirectListCallbackNotOnUI(new ThorCallback<KeyWordRedirectList>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    saveRedirectList(thorStatus, keyWordRedirectList);
                }

                @Override
                public void onFailure(ThorException e) {

                }

                private void saveRedirectList(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    if (keyWordRedirectList != null) {
                        keyWordRedirectList.currentTime = System.currentTimeMillis();
                        FileUtil.saveString(AppUtil.getAppContext(), SP_KEY, JSON.toJSONString(keyWordRedirectList));
                    }
                }
            });
        } else {
            FaithService thorService = ThorManager.getInstance().getService(FaithService.class);
            thorService.getKeyWordRedirectList(new ThorCallback<KeyWordRedirectList>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    saveRedirectList(thorStatus, keyWordRedirectList);
                }

                @Override
                public void onFailure(ThorException e) {

                }

                private void saveRedirectList(ThorStatus thorStatus, KeyWordRedirectList keyWordRedirectList) {
                    if (keyWordRedirectList != null) {
                        keyWordRedirectList.currentTime = System.currentTimeMillis();
                        FileUtil.saveString(AppUtil.getAppContext(), SP_KEY, JSON.toJSONString(keyWordRedirectList));
                    }
                }
            });
        }
    }
}
