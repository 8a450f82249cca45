/*
 * Stand-in for the host's plug-in debug switch: whether the running app is a debuggable build.
 */
package com.fenvolin.qualator.buyer.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvolin.Globals;

public class BPluginDebugUtil {

    public static boolean isDebug() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
