/*
 * Stand-in for the host's global holder: the running application.
 */
package com.fenvolin;

import android.app.Application;

import com.fenvolin.compat.BaseApplication;

public class Globals {
    public static Application getApplication() {
        return BaseApplication.getInstance();
    }
}
