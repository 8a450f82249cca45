/*
 * Stand-in for the maker's small key-value store (business tool library): values kept in the
 * app's SharedPreferences.
 */
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtils {
    private static final String PREFS_NAME = "wdb_business_tool";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored string, or null when none is stored. */
    public static String loadString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
