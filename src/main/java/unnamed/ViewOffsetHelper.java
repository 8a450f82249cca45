/*
 * Keeps a view shifted by target offsets from the position recorded by recordOffsets. Call
 * recordOffsets after the view is laid out, then set offsets. applyOffsets moves the view only by
 * the difference between the target and its current shift.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 按记录的初始位置对view进行上下、左右偏移
 */

public class ViewOffsetHelper {

    private final View view;

    /**
     * Target shifts from the recorded position, in pixels.
     */
    private int topOffset;
    private int leftOffset;

    /**
     * The laid-out position that offsets are measured from.
     */
    private int initialTop;
    private int initialLeft;

    private boolean topEnabled = true;
    private boolean leftEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void recordOffsets() {
        // Before layout these are the pre-layout values, so call this only after the view is laid
        // out.
        this.initialTop = this.view.getTop();
        this.initialLeft = this.view.getLeft();
    }

    public void applyOffsets() {
        // With initialTop 100, the view at 130 and topOffset 50, the view moves by 50 - 30 = 20,
        // to 150. Repeated calls then move it by 0.
        ViewCompat.offsetTopAndBottom(this.view, this.topOffset - (this.view.getTop() - this.initialTop));
        ViewCompat.offsetLeftAndRight(this.view, this.leftOffset - (this.view.getLeft() - this.initialLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Returns false without moving when the axis is disabled or the offset is unchanged.
        if (this.topEnabled && this.topOffset != offset) {
            this.topOffset = offset;
            // Reapplies both axes, so the horizontal offset is restored too.
            applyOffsets();
            return true;
        } else {
            return false;
        }
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (this.leftEnabled && this.leftOffset != offset) {
            this.leftOffset = offset;
            applyOffsets();
            return true;
        } else {
            return false;
        }
    }

    public int getTopAndBottomOffset() {
        return this.topOffset;
    }
}
