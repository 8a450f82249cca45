/*
 * Stand-in for the host's authority (sign-in state) check: asks the WdLogin stand-in.
 */
package com.fenvolin.qualator.buyer.login;

import android.content.Context;

import com.jalnelix.login.WdLogin;

public class AuthorityManager {

    public static boolean isLogin(Context context) {
        return WdLogin.getInstance().isLogin();
    }
}
