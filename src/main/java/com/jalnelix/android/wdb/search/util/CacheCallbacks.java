package com.jalnelix.android.wdb.search.util;

import unnamed.PrefsHelper;

/**
 * Callbacks of the search caches (SearchCacheAgent).
 */
public class CacheCallbacks {

    /**
     * Gets the cache once it is loaded. It is a PrefsHelper.Callback, so it can be passed wherever
     * SearchCacheAgent takes one; call forwards to onCacheLoaded.
     */
    public interface CacheListener<T> extends PrefsHelper.Callback<T> {

        void onCacheLoaded(T cache);

        @Override
        default void call(T value) {
            onCacheLoaded(value);
        }
    }
}
