/*
 * Stand-in for the maker's status bar helper (business tool library): status bar height, and a
 * transparent status bar drawn over by the page with dark (light icons) or light (dark icons)
 * content.
 */
package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WDBStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark page top: light status bar icons; alpha is the status bar's black alpha (0-255). */
    public static void setDarkThemeTranslucent(Activity activity, int alpha) {
        translucent(activity, alpha, false);
    }

    /** Light page top: dark status bar icons; alpha is the status bar's black alpha (0-255). */
    public static void setLightThemeTranslucent(Activity activity, int alpha) {
        translucent(activity, alpha, true);
    }

    @SuppressWarnings("deprecation")
    private static void translucent(Activity activity, int alpha, boolean lightBar) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
