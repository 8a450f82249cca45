/*
 * Moves a header view up and down inside a CoordinatorLayout, both when the user drags it directly
 * and when a scrolling sibling sends nested scrolls. It can also fade the background of a
 * foreground child as the header moves. Every change of position goes through clampOffset. That
 * method clamps the requested top offset between a minimum taken from the child height minus
 * scrollRange and a maximum of 0 or the collapsed offset. It then applies the offset through
 * ViewOffsetBehavior and updates the fade. A released drag starts a fling. A finished fling, or a
 * finished nested touch scroll, then animates the offset back toward 0.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;

import unnamed.ColorBlendUtil;

/**
 * 搜索框行为，实现内容滚动的动效
 */
public class SearchHeaderBehavior extends ViewOffsetBehavior<View> {

    /**
     * Pointer whose Y is followed during a drag; set on ACTION_DOWN inside the child and reset on
     * up or cancel.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Starts at -1 so that the touch slop is read from ViewConfiguration only on the first
     * intercepted event.
     */
    private int touchSlop = -1;
    private int lastMotionY;
    private boolean isBeingDragged;
    /**
     * Visible height left when fully scrolled. It is set by updateScrollRange, or else falls back
     * to the child's measured height during measuring.
     */
    public int scrollRange;

    /**
     * Pixels of the header that still overlap the content when collapsed. It narrows the overlap
     * band and the upper bound used by scrollByDeltaCollapsed.
     */
    private int collapsedOverlap = 0;
    /**
     * Offset distance, measured from the minimum, over which the fade stays fully opaque before
     * the alpha starts to fall.
     */
    private int fixedOffset = 0;
    /**
     * Collapsed offset used when pinned is true. Only the two-argument constructor sets it
     * (100dp); otherwise it stays 0.
     */
    private int pinnedOffset;

    /**
     * Fade fraction last passed to ColorBlendUtil: 1 near the minimum offset, 0 near the maximum.
     */
    public float backgroundAlpha = 0;
    private boolean pinned = false;
    //是否支持过渡到白背景
    private boolean fadeEnabled = false;

    private ValueAnimator offsetAnimator;
    private VelocityTracker velocityTracker;
    /**
     * Created on the first fling and reused. ACTION_DOWN aborts it while it is still running.
     */
    OverScroller scroller;
    private Runnable flingRunnable;
    private View foregroundView;
    /**
     * Bounds of the last fling or clamp, reused by scrollWithinRange on every fling frame.
     */
    private int minOffset;
    private int maxOffset;

    public SearchHeaderBehavior() {
    }

    public SearchHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives pinned headers a 100dp collapsed offset, converted to pixels with the application
        // context.
        pinnedOffset = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 100.0F);
    }

    /**
     * 获取滚动区域
     */
    public int getScrollRange() {
        return scrollRange;
    }

    /**
     * 设置背景是否是白底
     *
     * @param isWhite 是否支持过渡
     * @param pinned  是否固定，固定背景过渡到最后不全透明，而是统一颜色
     */
    public void setBackgroundFade(boolean isWhite, boolean pinned) {
        // Turning the fade on paints the foreground at once with blend fraction 0, but only if
        // measuring has already found the foreground view.
        fadeEnabled = isWhite;
        this.pinned = pinned;
        if (isWhite && foregroundView != null) {
            foregroundView.setBackgroundColor(ColorBlendUtil.blend(0, Color.WHITE));
        }
    }

    public void setBackgroundFadeDefault(boolean isWhite) {
        setBackgroundFade(isWhite, false);
    }

    /**
     * 更新滚动范围
     *
     * @param fixedOffset      固定的偏移
     * @param collapsedOverlap 折叠时标题搜索框重叠部分
     * @param pinned           标题搜索框折叠位置是否固定
     * @return 更新后的范围
     */
    public int updateScrollRange(int fixedOffset, int collapsedOverlap, boolean pinned) {
        // For example, fixedOffset 100 and collapsedOverlap 50 give a scrollRange of 150. That
        // value also sets getMinOffset and the overlap band.
        scrollRange = fixedOffset + collapsedOverlap;
        this.fixedOffset = fixedOffset;
        this.pinned = pinned;
        this.collapsedOverlap = collapsedOverlap;
        return scrollRange;
    }

    /**
     * 获取折叠时的偏移
     */
    public int getCollapsedOffset(View view) {
        // The view argument is not used; the result depends only on pinned.
        return pinned ? pinnedOffset : 0;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeaureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Only a range that has not been set yet (zero or below) falls back to the measured
        // height, so a value from updateScrollRange is kept.
        if (scrollRange <= 0 && child.getMeasuredHeight() > 0) {
            scrollRange = child.getMeasuredHeight();
        }
        if (foregroundView == null) {
            // Looked up once by id inside the child. The fade code draws on this view.
            foregroundView = child.findViewById(R.id.foreground);
        }
        return super.onMeasureChild(parent, child, parentWidthMeaureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        final int action = ev.getActionMasked();

        // Shortcut since we're being dragged
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            final int activePointerId = this.activePointerId;
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                // If we don't have a valid id, the touch down wasn't on
                // content.
                return false;
            }

            final int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            final int y = (int) ev.getY(pointerIndex);
            final int yDiff = Math.abs(y - lastMotionY);
            if (yDiff > touchSlop) {
                lastMotionY = y;
                return true;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;

            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // A drag may only start when the down event lands inside the header's bounds.
            isBeingDragged = parent.isPointInChildBounds(child, x, y);

            if (isBeingDragged) {
                lastMotionY = y;
                // Remember where the motion event started
                activePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                // A touch during a running fling stops it and intercepts right away, so the header
                // stays where the finger caught it.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }

        // Also reached for ACTION_DOWN, after ensureVelocityTracker, so the tracker gets the first
        // sample.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return false;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }

                final int y = (int) ev.getY(activePointerIndex);
                // Moving the finger up makes dy positive, which lowers the offset. The upper bound
                // is 0 here, not the collapsed offset.
                int dy = lastMotionY - y;

                lastMotionY = y;
                scrollByDelta(dy, getMinOffset(child), 0);

                break;
            }
            // After recording velocity and starting the fling, this case falls through into
            // ACTION_CANCEL, so the drag state and tracker are always released.
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);

                    // Units of 1000 give pixels per second. A downward swipe gives a positive
                    // velocity, which the scroller turns into a larger offset.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float yvel = velocityTracker.getYVelocity(activePointerId);
                    fling(parent, child, getMinOffset(child), getCollapsedOffset(child), yvel);

                    handled = true;
                }
            case MotionEvent.ACTION_CANCEL: {
                isBeingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                // 切换到另一根手指继续跟踪
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newPointerIndex);
                lastMotionY = (int) (ev.getY(newPointerIndex) + 0.5f);
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return isBeingDragged || handled;
    }

    /**
     * 回到顶部，比如当view已经被滚动一定位置了，并且没有产生动量继续滚动的时候我们需要
     * 回到顶部
     */
    private void animateToTop(final CoordinatorLayout layout, final View child) {
        // A child whose top is already at or above 0 is left alone and nothing is animated.
        if (child.getTop() <= 0) { //已经回到顶部
            return;
        }
        final int currentOffset = getVerticalOffset();
        if (currentOffset == 0) {
            if (offsetAnimator != null && offsetAnimator.isRunning()) {
                offsetAnimator.cancel();
            }
            return;
        }

        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animated frame goes through clampOffset, so the fade updates too. An
                    // out-of-range frame changes nothing.
                    clampOffset((Integer) animation.getAnimatedValue(), getMinOffset(child), getCollapsedOffset(child));
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // Starts a 300ms decelerating animation from the current offset to 0. A new call cancels
        // the previous run first.
        offsetAnimator.setDuration(300L);
        offsetAnimator.setIntValues(currentOffset, 0);
        offsetAnimator.start();
    }

    /**
     * 处理惯性
     *
     * @return 是否开始了惯性滚动
     */
    final boolean fling(CoordinatorLayout parent, View child, int minOffset, int maxOffset, float velocityY) {
        // Drops any pending frame callback from an earlier fling, so only one FlingRunnable moves
        // the view at a time.
        if (flingRunnable != null) {
            child.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }

        if (scroller == null) {
            scroller = new OverScroller(child.getContext());
        }

        // Only Y is flung, starting at the current top offset and limited to the given bounds. The
        // bounds are stored for scrollWithinRange.
        scroller.fling(
                0, getTopOffset(),
                0, Math.round(velocityY),
                0, 0,
                minOffset, maxOffset);
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;

        // If the scroller has no movement to give, no frames are posted and the header settles at
        // once.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(parent, child);
            ViewCompat.postOnAnimation(child, flingRunnable);
            return true;
        } else {
            settle(parent, child);
            return false;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        final boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        // Accepts only vertical nested scrolls. Starting one cancels the return animation so the
        // two don't fight over the offset.
        if (started && offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        return started;
    }

    public void refreshScrollState() {
        if (foregroundView == null) {
            return;
        }
        // Clamps toward offset 0, with bounds taken from the foreground view's height instead of
        // the header child's.
        clampOffset(0, getMinOffset(foregroundView), getCollapsedOffset(foregroundView));
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy != 0) {
            if (dy > 0) {
                // Scrolling up
                consumed[1] = scrollByDelta(dy, getMinOffset(child), getCollapsedOffset(child));
            } else {
                if (!target.canScrollVertically(-1)) {
                    // 往下滚动，并且此时目标view不能再继续下滚，原生滚动后需要回弹，因此需要处理
                    consumed[1] = scrollByDelta(dy, getMinOffset(child), type != ViewCompat.TYPE_NON_TOUCH ? getCollapsedOffset(child) : 0);
                } else if (isInOverlapRange(child)) {
                    // While the header's bottom is in the overlap band, the header moves with the
                    // content even though the content could still scroll up.
                    consumed[1] = scrollByDeltaCollapsed(dy,
                            getMinOffset(child), type != ViewCompat.TYPE_NON_TOUCH ? getCollapsedOffset(child) : 0);
                }
                if (consumed[1] == 0) {
                    // A fling the header could not absorb is stopped here. The target must
                    // implement NestedScrollingChild2.
                    if (type == ViewCompat.TYPE_NON_TOUCH) {
                        ((NestedScrollingChild2) target).stopNestedScroll(type);
                    }
                }
            }
        }
    }

    private boolean isInOverlapRange(View view) {
        // With scrollRange 150 and collapsedOverlap 50, the band covers header bottoms from 150 to
        // 250 inclusive.
        return view.getBottom() >= scrollRange && view.getBottom() <= scrollRange * 2 - collapsedOverlap;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Only the end of a touch-driven nested scroll starts the return animation. The end of a
        // fling is ignored.
        if (type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        animateToTop(coordinatorLayout, child);
    }

    int scrollWithinRange(int offset) {
        return clampOffset(offset, minOffset, maxOffset);
    }

    int clampOffset(final int offset, final int minOffset, final int maxOffset) {
        int originOffset = getTopOffset();
        this.maxOffset = maxOffset;
        this.minOffset = minOffset;
        // Gives up with 0 when minOffset is 0 or the current offset is already outside the bounds.
        // The bounds are still stored first.
        if (minOffset == 0 || originOffset < minOffset || originOffset > maxOffset) {// 处理计算失败的情况或者越界的情况
            return 0;
        }
        final int newOffset = MathUtils.clamp(offset, minOffset, maxOffset);
        if (originOffset != newOffset) {
            setTopOffset(newOffset);
            //设置透明度
            updateBackgroundAlpha(newOffset, minOffset, maxOffset);
            // Returns the pixels consumed. For example, from offset -50 a delta of 30 requests
            // -80; if that lies within the bounds, the method returns 30.
            return originOffset - newOffset;
        }
        return 0;
    }

    private void updateBackgroundAlpha(int offset, int minOffset, int maxOffset) {
        if (!fadeEnabled)   //没有开启过渡的情况直接返回
            return;
        // Example: min -450, fixedOffset 100, max 0, collapsed 0. An offset of -200 gives 1 -
        // 150/350 ≈ 0.57, and anything below -350 gives 1.
        if (maxOffset < 0 || offset < minOffset + fixedOffset) {
            backgroundAlpha = 1;
        } else if (offset > maxOffset - getCollapsedOffset(foregroundView)) {
            backgroundAlpha = 0;
        } else {
            backgroundAlpha = 1 - Float.valueOf(offset - minOffset - fixedOffset) / (maxOffset - getCollapsedOffset(foregroundView) - minOffset - fixedOffset);
        }
        foregroundView.setBackgroundColor(ColorBlendUtil.blend(backgroundAlpha, Color.WHITE));
    }

    int getVerticalOffset() {
        return getTopOffset();
    }


    final int scrollByDelta(int delta, int minOffset, int maxOffset) {
        return clampOffset(getVerticalOffset() - delta, minOffset, maxOffset);
    }

    /**
     * 在标题搜索框区域滚动
     */
    final int scrollByDeltaCollapsed(int delta, int min, int max) {
        // The max argument is not used. The upper bound becomes scrollRange + min -
        // collapsedOverlap; for min -450, range 150 and overlap 50 that is -350.
        return clampOffset(getVerticalOffset() - delta, min, scrollRange + min - collapsedOverlap);
    }

    /**
     * 1. 处理目标view加载以后的位置偏移问题
     */
    int getMinOffset(View child) {
        // Example: a height of 600 and a scrollRange of 150 give -450. A child laid out at top 0
        // then keeps 150px visible when fully scrolled.
        return -child.getHeight() + scrollRange;
    }

    /**
     * 处理滑动停止之后的动效
     */
    void settle(CoordinatorLayout parent, View child) {
        // Whatever fling or drag ends in, the view returns toward offset 0.
        animateToTop(parent, child);
    }

    class FlingRunnable implements Runnable {

        private final CoordinatorLayout parentLayout;
        private final View targetView;

        FlingRunnable(CoordinatorLayout parentLayout, View targetView) {
            this.parentLayout = parentLayout;
            this.targetView = targetView;
        }

        @Override
        public void run() {
            if (targetView != null && scroller != null) {
                // Moves one frame's worth of the fling and reposts itself each animation frame.
                // Once the scroller finishes, it settles.
                if (scroller.computeScrollOffset()) {
                    scrollWithinRange(scroller.getCurrY());
                    //递归滚动，直到需要的滚动完成
                    ViewCompat.postOnAnimation(targetView, this);
                } else {
                    settle(parentLayout, targetView);
                }
            }
        }
    }

}
