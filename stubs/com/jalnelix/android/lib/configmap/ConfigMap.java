/*
 * Stand-in for the maker's build config map: whether the app runs as a "fast app", read from the
 * stand-ins' settings file (top-level "fastApp", see ConfigCenter).
 */
package com.jalnelix.android.lib.configmap;

import com.qualator.configcenter.ConfigCenter;

public class ConfigMap {
    private static final ConfigMap DEFAULT = new ConfigMap();

    public static ConfigMap getDefault() {
        return DEFAULT;
    }

    public boolean isFastApp() {
        Boolean fastApp = ConfigCenter.getInstance().getSetting("fastApp", Boolean.class);
        return fastApp != null && fastApp;
    }
}
