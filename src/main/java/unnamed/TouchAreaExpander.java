/*
 * Enlarges the touchable area of a view by giving its parent a TouchDelegate whose rectangle is
 * the view's hit rect grown by the given amount on each side. The one-argument form uses the same
 * padding on all four sides.
 */
package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩大点击的区域
 */

public class TouchAreaExpander {

    public static void expandTouchArea(View view, int padding) {
        expandTouchArea(view, padding, padding, padding, padding);
    }

    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        // The direct parent must be a View, since it is cast and used both to post the work and to
        // hold the delegate.
        final View parent = (View) view.getParent();
        // The work is posted so the hit rect is read after the view has been laid out. Before
        // layout it would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;
                // A parent holds a single TouchDelegate, so expanding two children of the same
                // parent leaves only the last one enlarged.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
