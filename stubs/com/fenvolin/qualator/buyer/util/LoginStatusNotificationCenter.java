/*
 * Stand-in for the host's login status broadcaster: tells registered listeners (pages) when the
 * user signs in or out. WdLogin (the sign-in stand-in) reports each change here.
 */
package com.fenvolin.qualator.buyer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusNotificationCenter {

    public enum STATUS {
        LOGIN_STATUS,
        LOGOUT_STATUS
    }

    /** What a page implements to hear about sign-in changes. */
    public interface LoginStatusListener {
        void changeLoginStatusNotify(STATUS status);
    }

    private static final LoginStatusNotificationCenter INSTANCE = new LoginStatusNotificationCenter();
    private final List<LoginStatusListener> listeners = new ArrayList<>();

    public static LoginStatusNotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LoginStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(LoginStatusListener listener) {
        listeners.remove(listener);
    }

    /** Calls every registered listener with the new status, on the main thread. */
    public void notifyStatus(final STATUS status) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(status);
                }
            });
            return;
        }
        List<LoginStatusListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (LoginStatusListener listener : copy) {
            listener.changeLoginStatusNotify(status);
        }
    }
}
