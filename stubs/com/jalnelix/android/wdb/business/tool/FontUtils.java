/*
 * Stand-in for the maker's font helper (business tool library): the app's normal and bold
 * typefaces.
 */
package com.jalnelix.android.wdb.business.tool;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public static Typeface getNormalFontTypeFace() {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldFontTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    /** style 1 is bold, anything else normal. */
    public static void changeViewFont(TextView view, int style) {
        if (view != null) {
            view.setTypeface(style == 1 ? getBoldFontTypeFace() : getNormalFontTypeFace());
        }
    }
}
