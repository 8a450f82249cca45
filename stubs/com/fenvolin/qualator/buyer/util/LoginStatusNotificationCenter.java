/*
 * PLACEHOLDER (the tools/login helper owns this class; on merge take its version): stand-in for
 * the host's login status broadcaster, with the members DefaultActivity uses: pages register
 * while they live and hear changeLoginStatusNotify(STATUS) when the user signs in or out.
 */
package com.fenvolin.qualator.buyer.util;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusNotificationCenter {

    public enum STATUS {
        LOGIN_STATUS,
        LOGOUT_STATUS
    }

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
}
