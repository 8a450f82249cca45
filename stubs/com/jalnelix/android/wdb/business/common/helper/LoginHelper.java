/*
 * Stand-in for the maker's login helper (business common library): checks the sign-in state and,
 * when signed out, opens the host's login page (WdLogin.jumpToLoginPage: ACTION_VIEW wdb://login).
 */
package com.jalnelix.android.wdb.business.common.helper;

import android.content.Context;
import android.os.Handler;

import com.jalnelix.login.WdLogin;

public class LoginHelper {

    /**
     * True when signed in. Otherwise opens the login page and returns false; it does not sign in.
     * Every caller passes a null handler, so no login result is sent back to one.
     */
    public static boolean checkLogin(Context context, Handler handler) {
        if (WdLogin.getInstance().isLogin()) {
            return true;
        }
        WdLogin.getInstance().jumpToLoginPage(context);
        return false;
    }
}
