/*
 * Sends a logged-out user to the login page. checkLogin asks AuthorityManager. If the user is
 * logged out and a handler was given, it stores a Messenger for that handler and uses request code
 * 1024. goLoginReceiver sends code 1024 to WdLogin's request-code jump and any other code to the
 * plain goLogin jump.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.search.receiver.LoginReceiverConstant;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public final class LoginUtil {

    /**
     * 判断是否登录，如果未登录，跳转登录页，并设置 handler
     * @param context
     * @param handler
     * @return
     */
    public static boolean checkLogin(Context context, Handler handler) {
        // -1 means no result is wanted, so without a handler the plain login jump is used.
        int requestCode = -1;
        boolean isLogin = false;
        if (AuthorityManager.isLogin(context)) {
            isLogin = true;
        } else {
            if (handler != null) {
                // 通过 Messenger 回传登录结果
                requestCode = 1024;
                // A static field, overwritten on each call, so only the most recent handler gets
                // the login result.
                LoginReceiverConstant.messager = new Messenger(handler);
            }
            goLoginReceiver(context, requestCode);
        }
        return isLogin;
    }

    /**
     * 通过统一中间页跳转登录页
     *
     * @param context
     * @param requestCode
     */
    public static void goLoginReceiver(Context context, int requestCode) {
        goLoginReceiver(context, null, requestCode);
    }

    /**
     * 跳转到登录页面
     *
     * @param context
     * @param callerData    登录进来之后的上下文数据
     * @param requestCode
     */
    public static void goLoginReceiver(Context context, Serializable callerData, int requestCode) {
        if (callerData != null) {
            // Any caller data is handed to WdLogin before the jump, for use after login.
            WdLogin.getInstance().setParams(callerData);
        }
        // Only code 1024 is forwarded to WdLogin; any other value takes the plain jump and the
        // code is dropped.
        if (requestCode == 1024) {
            WdLogin.getInstance().jumpToLoginPage(context, requestCode);
        } else {
            goLogin(context);
        }

    }

    /**
     * 跳转到登录页面
     *
     * @param context
     */
    public static void goLogin(Context context) {
        WdLogin.getInstance().jumpToLoginPage(context);
    }
}
