/*
 * Builds a solid-colour drawable with rounded corners, converting the radius from dp to pixels for
 * the context's screen density.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fenvolin.lib.utils.DensityUtils;

public class DrawableUtils {

    public static Drawable createRoundedDrawable(Context context,int color, int radiusDp) {
        int radius = DensityUtils.dip2px(context, radiusDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);

        return drawable;
    }
}
