/*
 * Stand-in for the host's sign-in library. Signed out at start. login(...) and logout() are the
 * stand-in's own way to change the state (the host's login page does it in the real app; tests
 * and tries call them); each change is reported to LoginStatusNotificationCenter.
 * jumpToLoginPage starts the host's login page (ACTION_VIEW wdb://login) and does not sign in.
 */
package com.jalnelix.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

import java.io.Serializable;

public class WdLogin {
    /** The host's login page. */
    public static final String LOGIN_PAGE = "wdb://login";
    /** Extra of the login intent holding the caller's data given to setParams. */
    public static final String EXTRA_PARAMS = "params";

    private static final WdLogin INSTANCE = new WdLogin();

    private volatile UserInfo userInfo;
    private Serializable params;

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public static class UserInfo {
        public Info info = new Info();
    }

    public static class Info {
        public String userId;
        public String headImgUrl;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /** The signed-in user, or null when signed out. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Stand-in only (tests and tries): signs the user in and tells the listeners. */
    public void login(String userId, String headImgUrl) {
        UserInfo user = new UserInfo();
        user.info.userId = userId;
        user.info.headImgUrl = headImgUrl;
        userInfo = user;
        LoginStatusNotificationCenter.getInstance().notifyStatus(LoginStatusNotificationCenter.STATUS.LOGIN_STATUS);
    }

    /** Stand-in only (tests and tries): signs out and tells the listeners. */
    public void logout() {
        userInfo = null;
        LoginStatusNotificationCenter.getInstance().notifyStatus(LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS);
    }

    /** Data handed to the next login page opened. */
    public synchronized void setParams(Serializable params) {
        this.params = params;
    }

    public void jumpToLoginPage(Context context) {
        jumpToLoginPage(context, -1);
    }

    /** Starts the login page, for a result when the context is an activity and requestCode >= 0. */
    public void jumpToLoginPage(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN_PAGE));
        synchronized (this) {
            if (params != null) {
                intent.putExtra(EXTRA_PARAMS, params);
                params = null;
            }
        }
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w("WdLogin", "no login page: " + e.getMessage());
        }
    }
}
