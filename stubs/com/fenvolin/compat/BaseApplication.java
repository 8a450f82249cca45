/*
 * Stand-in for the host app's Application (the host is not part of this project): it starts the
 * search bundle's SearchApp, syncs its keyword redirect list, and keeps the list of launched
 * activities.
 */
package com.fenvolin.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnelix.android.wdb.search.SearchApp;
import com.jalnelix.android.wdb.search.util.SearchCacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<WeakReference<Activity>> launchedActivities = new ArrayList<>();
    private SearchApp searchApp;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                launchedActivities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (int i = launchedActivities.size() - 1; i >= 0; i--) {
                    Activity launched = launchedActivities.get(i).get();
                    if (launched == null || launched == activity) {
                        launchedActivities.remove(i);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        searchApp = new SearchApp();
        searchApp.onCreate(new com.qualator.framework.bundle.Bundle(getPackageName()));
        SearchCacheManager.getInstance().syncData();
    }

    public SearchApp getSearchApp() {
        return searchApp;
    }

    public List<WeakReference<Activity>> getLaunchedActivityList() {
        return launchedActivities;
    }
}
