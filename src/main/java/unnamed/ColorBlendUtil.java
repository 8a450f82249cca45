package unnamed;

import android.graphics.Color;

/**
 * Fades a color in over transparency: the title bars and tabs go from see-through to solid as the
 * page scrolls.
 */
public class ColorBlendUtil {

    /**
     * The color with its alpha scaled by fraction, which is clamped to 0..1: 0 gives fully
     * transparent, 1 the color itself, 0.5 of white gives 0x80FFFFFF (alpha rounded).
     */
    public static int blend(float fraction, int color) {
        if (fraction < 0) {
            fraction = 0;
        } else if (fraction > 1) {
            fraction = 1;
        }
        int alpha = Math.round(Color.alpha(color) * fraction);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Same as blend.
     */
    public static int blendColor(float fraction, int color) {
        return blend(fraction, color);
    }
}
