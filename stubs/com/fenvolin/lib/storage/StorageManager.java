/*
 * Stand-in for the host's storage library: the app's own SharedPreferences files.
 */
package com.fenvolin.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences file of that name in the application's data. The last flag (both callers
     * pass true) chose the host's shared storage; here the files are the app's own either way.
     */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean shared) {
        return context.getApplicationContext().getSharedPreferences(name, mode);
    }
}
