package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.os.Handler;

/**
 * Sign-in check of the search pages.
 */
public class SearchLoginUtil {

    /**
     * True when signed in. Otherwise opens the login page and returns false; a non-null handler is
     * told once the login succeeds.
     */
    public static boolean checkLogin(Context context, Handler handler) {
        return LoginUtil.checkLogin(context, handler);
    }
}
