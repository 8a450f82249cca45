/*
 * Keeps the keyboard search history for product and shop searches as two in-memory LruCaches of at
 * most 20 entries, each backed by a preferences string under the key "PRODUCT" or "SHOP". Every
 * read goes through getCaches, which hands back the loaded cache at once or, on first use, reads
 * the preferences string asynchronously, rebuilds the cache from JSON and keeps it in the matching
 * field. addSearchItem and clearSuggestCache change the in-memory cache, and saveSuggestCache
 * writes its snapshot back as JSON; adding alone does not touch preferences. All callers share the
 * one singleton and therefore the same two cache objects.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.PrefsHelper;

/**
 * 键盘联想搜索缓存代理类
 */
public class SearchCacheAgent {

    /**
     * Read and written under double-checked locking in getInstance; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile SearchCacheAgent sCacheAgent;

    /**
     * Capacity passed to every LruCache built here, and the cap on how many entries are read back
     * from stored JSON.
     */
    private final static byte MAX_SIZE = 20;//缓存最多存储最近搜索这么多过条信息

    /**
     * Both stay null until the first load for their type finishes; after that the same object is
     * reused and cleared in place, never replaced.
     */
    private LruCache<String, SearchSuggestBean> productCaches;
    private LruCache<String, SearchSuggestBean> shopCaches;

    private SearchCacheAgent() {
    }

    public static SearchCacheAgent getInstance() {
        if (sCacheAgent == null) {
            synchronized (SearchCacheAgent.class) {
                if (sCacheAgent == null) {
                    sCacheAgent = new SearchCacheAgent();
                }
            }
        }
        return sCacheAgent;
    }

    /**
     * Returns without calling back when callback, key or context is missing. The key must be
     * exactly "PRODUCT" or "SHOP", since Enum.valueOf throws IllegalArgumentException for any
     * other name. The callback may run now or later, depending on whether the cache is already
     * loaded.
     */
    public void getCaches(final Context context, final String key, final PrefsHelper.Callback<LruCache<String, SearchSuggestBean>> callback) {
        if (callback == null || TextUtils.isEmpty(key) || context == null) return;
        CacheType type = CacheType.valueOf(key);
        if (type == null) return;
        switch (type) {
            case PRODUCT:
                getProductCaches(context, callback);
                break;
            case SHOP:
                getShopCaches(context, callback);
                break;
        }
    }

    private void getProductCaches(final Context context, final PrefsHelper.Callback<LruCache<String, SearchSuggestBean>> callback) {
        // A loaded cache is returned synchronously on the caller's thread; otherwise the result
        // comes through the asynchronous preferences read.
        if (productCaches != null) {
            callback.call(productCaches);
        } else {
            loadHistoryCache(context, CacheType.PRODUCT.name(), callback);
        }
    }

    private void getShopCaches(final Context context, final PrefsHelper.Callback<LruCache<String, SearchSuggestBean>> callback) {
        if (shopCaches != null) {
            callback.call(shopCaches);
        } else {
            loadHistoryCache(context, CacheType.SHOP.name(), callback);
        }
    }

    /**
     * 加载本地缓存
     *
     * @param context
     * @param key       宝贝搜索还是店铺搜索
     * @param callback  回调
     */
    private void loadHistoryCache(final Context context, final String key, final PrefsHelper.Callback<LruCache<String, SearchSuggestBean>> callback) {
        // The key doubles as the preferences key and as the selector for which field receives the
        // rebuilt cache.
        if (callback == null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(key)) {
            callback.call(new LruCache(MAX_SIZE));
        }
        PrefsHelper.getStringAsync(context, key, new PrefsHelper.Callback<String>() {
            @Override
            public void call(String data) {
                restoreCache(data);
            }

            /**
             * 缓存还原
             *
             * @param data json 序列化的数据
             */
            public void restoreCache(String data) {
                // If another load for the same type already filled the field, the first cache wins
                // and this freshly parsed one is dropped, so every caller ends up holding the same
                // instance; a key other than the two type names just gets the new cache without
                // storing it.
                LruCache<String, SearchSuggestBean> cache = getSuggestCache(data, MAX_SIZE);
                if (CacheType.PRODUCT.name().equals(key)) {
                    if (productCaches == null) productCaches = cache;
                    cache = productCaches;
                } else if (CacheType.SHOP.name().equals(key)) {
                    if (shopCaches == null) shopCaches = cache;
                    cache = shopCaches;
                }
                callback.call(cache);
            }
        });
    }

    private LruCache<String, SearchSuggestBean> getSuggestCache(String data, int maxSize) {
        // Missing, empty or unparsable data yields an empty cache rather than null.
        LruCache<String, SearchSuggestBean> cache = new LruCache<>(maxSize);
        if (TextUtils.isEmpty(data)) {
            return cache;
        }
        LinkedHashMap<String, SearchSuggestBean> map = FastJsonUtil.fromJson(data, new TypeReference<LinkedHashMap<String, SearchSuggestBean>>() {
        });
        int size = 0;
        if (map != null) {
            size = map.size();
        }
        // Example: 35 stored entries with maxSize 20 give size 20.
        size = size > maxSize ? maxSize : size;

        if (size <= 0) {
            return cache;
        }

        // Entries are put in the stored map's order, so the last one becomes the most recently
        // used; LruCache itself evicts the least recently used entry once more than maxSize are
        // put.
        Iterator<Map.Entry<String, SearchSuggestBean>> iterator = map.entrySet().iterator();
        //使用 & 避免短路
        while (iterator.hasNext() & size-- >= 0) {
            Map.Entry<String, SearchSuggestBean> entry = iterator.next();
            cache.put(entry.getKey(), entry.getValue());
        }

        return cache;
    }

    /**
     * 保存到本地缓存
     *
     * @param context
     * @param key 宝贝搜索还是店铺搜索
     */
    public void saveSuggestCache(final Context context, final String key) {
        // Goes through getCaches, so a not-yet-loaded cache is first read from preferences and
        // then written straight back.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        CacheType type = CacheType.valueOf(key);
        if (type == null) return;

        getCaches(context, key, new PrefsHelper.Callback<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void call(LruCache<String, SearchSuggestBean> cache) {
                persistCache(cache);
            }

            /**
             * 缓存持久化
             *
             * @param cache 待持久化的缓存数据
             */
            public void persistCache(LruCache<String, SearchSuggestBean> cache) {
                // LruCache.snapshot copies the contents ordered from least to most recently
                // accessed, so the saved JSON keeps the order that getSuggestCache replays on
                // restore.
                String data = FastJsonUtil.toJson((LinkedHashMap) cache.snapshot());
                // A null serialization is stored as an empty string, which getSuggestCache later
                // turns into an empty cache.
                if (data == null) data = "";
                PrefsHelper.putString(context, key, data);
            }
        });
    }

    /**
     * 清除缓存，包括内存和本地文件
     *
     * @param context
     * @param key 宝贝搜索还是店铺搜索
     */
    public void clearSuggestCache(Context context, String key) {
        // Evicting in place instead of nulling the field means any caller still holding the cache
        // sees it empty, and removing the preferences entry also covers a type whose cache was
        // never loaded.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        CacheType type = CacheType.valueOf(key);
        if (type == null) {
            return;
        }

        //清理内存的缓存数据
        switch (type) {
            case PRODUCT:
                if (productCaches != null) {
                    productCaches.evictAll();
                }
                break;
            case SHOP:
                if (shopCaches != null) {
                    shopCaches.evictAll();
                }
                break;
        }

        //清理本地文件的缓存数据
        PrefsHelper.remove(context, type.name());
    }

    /**
     * 清除所有的历史缓存，包括内存和本地文件
     *
     * @param context
     */
    public void clearAllCache(Context context) {
        // Each call validates and clears one type on its own; a null context makes both return
        // without doing anything.
        clearSuggestCache(context, CacheType.PRODUCT.name());
        clearSuggestCache(context, CacheType.SHOP.name());
    }

    /**
     * 往缓存中添加一个数据
     *
     * @param context
     * @param name
     * @param dict
     */
    public void addSearchItem(Context context, String name, String dict) {
        // Items are keyed by name, so adding a name already present replaces its bean and moves it
        // to most recently used, while a new name beyond 20 entries evicts the least recently used
        // one. Only memory changes here; saveSuggestCache persists it, and with a null context the
        // item is dropped because getCaches returns early.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dict)) {
            return;
        }
        CacheType type = CacheType.valueOf(dict);
        if (type == null) {
            return;
        }
        final SearchSuggestBean bean = new SearchSuggestBean();
        bean.name = name;
        bean.type = "history";
        bean.dict = dict;
        getCaches(context, dict, new PrefsHelper.Callback<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void call(LruCache<String, SearchSuggestBean> cache) {
                putItem(cache);
            }

            public void putItem(LruCache<String, SearchSuggestBean> cache) {
                if (cache != null) {
                    cache.put(name, bean);
                }
            }
        });
    }

    /**
     * Constant names are the exact strings used as cache keys, preferences keys and dict values.
     */
    public enum CacheType{
        PRODUCT, SHOP
    }

}
