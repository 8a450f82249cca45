/*
 * Smooth scroller that brings the target view to the centre of the RecyclerView and sets its pace
 * from screen density.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {
    /**
     * 单位像素的移动速度:毫秒/dpi
     */
    private float speedFactor = 100;

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

        // Distance between the two centres: box 0..1000 and view 100..300 give 500 - 200 = 300.
        // snapPreference is not used.
        int distance = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        return distance;
    }


    @Override
    protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
        // Each pixel takes 100/densityDpi ms, which is 100 ms per inch on any screen.
        return speedFactor / displayMetrics.densityDpi;
    }


}
