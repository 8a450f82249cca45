/*
 * Stand-in for the host framework's plug-in presenter of an activity. In the host it swaps in the
 * bundle's resources and theme; here the bundle is built into the app, so it passes through: the
 * base context and theme ids come back as they are, and the lifecycle calls have nothing to do.
 */
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public Context createContext(Context base) {
        return base;
    }

    public int getTheme(int resId) {
        return resId;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** In the host this lets the next page load the bundle's classes; nothing to prepare here. */
    public void startActivityForResult(Intent intent) {
    }
}
