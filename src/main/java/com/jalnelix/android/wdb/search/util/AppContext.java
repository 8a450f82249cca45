package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.os.Handler;

import com.fenvolin.Globals;

/**
 * The application context and the sign-in check, for code that has no context of its own at hand.
 */
public class AppContext {

    public static Context getContext() {
        return Globals.getApplication();
    }

    public static Context get() {
        return getContext();
    }

    /**
     * True when signed in. Otherwise opens the login page and returns false; with a handler, the
     * handler is told once the login succeeds (see LoginUtil.checkLogin).
     */
    public static boolean checkLogin(Context context, Handler handler) {
        return LoginUtil.checkLogin(context, handler);
    }
}
