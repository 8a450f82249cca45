/*
 * Checks login state and sends the user to the login page. A request code of 1024 goes to the
 * request-code variant of the login page, and any other code goes to the plain one. With a
 * handler, ensureLogin also stores a Messenger for the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public final class LoginHelper2 {

    public static boolean ensureLogin(Context context, Handler handler) {
        if (!AuthorityManager.isLogin(context)) {
            int requestCode = -1;
            // Without a handler, requestCode stays -1, so the plain login page opens and no reply
            // Messenger is stored.
            if (handler != null) {
                requestCode = 1024;
                // Saved in a static slot, so a later call with a handler replaces an earlier one.
                MessengerHolder.replyMessenger = new Messenger(handler);
            }
            jumpToLogin(context, requestCode);
            return false;
        } else {
            return true;
        }
    }

    public static void jumpToLogin(Context context, int requestCode) {
        jumpToLogin(context, null, requestCode);
    }

    public static void jumpToLogin(Context context, Serializable params, int requestCode) {
        if (params != null) {
            // Params are set on the shared WdLogin instance before the jump.
            WdLogin.getInstance().setParams(params);
        }
        if (requestCode == 1024) {
            WdLogin.getInstance().jumpToLoginPage(context, requestCode);
        } else {
            jumpToLogin(context);
        }
    }

    public static void jumpToLogin(Context context) {
        WdLogin.getInstance().jumpToLoginPage(context);
    }
}
