/*
 * Stand-in for the maker's app utility (business tool library): the application context, screen
 * and status-bar sizes, dp conversion and the typeface of price texts.
 */
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenvolin.Globals;

public class AppUtil {

    public static Context getAppContext() {
        return Globals.getApplication();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusHeight(Context context) {
        return WDBStatusBarUtils.getStatusBarHeight(context);
    }

    /** Sets the style (Typeface.NORMAL, BOLD, ...) on each given text view; null views are skipped. */
    public static void setTypeface(int style, TextView view, TextView... more) {
        Typeface typeface = Typeface.defaultFromStyle(style);
        if (view != null) {
            view.setTypeface(typeface);
        }
        if (more != null) {
            for (TextView other : more) {
                if (other != null) {
                    other.setTypeface(typeface);
                }
            }
        }
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics()));
        }
    }
}
