/*
 * Decides, touch by touch, whether a scrollable child keeps a drag or lets a chosen parent
 * intercept it. It does this by toggling requestDisallowInterceptTouchEvent on the parent given to
 * setDisabledParent. Before any tracking, isHandledEvent scans the child's ancestors once for
 * WdPtrFramLayout. Without such an ancestor it ignores every event. A DOWN records the start point
 * and claims the gesture. MOVE events then compare the total drag on each axis against the touch
 * slop and interruptRadio. UP or CANCEL resets the state.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPtrFramLayout;

import java.util.ArrayList;
import java.util.List;

public class FixRollViewInterruptHelper {

    private final static String TAG = "RollViewInterrupt";

    /**
     * The DOWN coordinates. They are not updated on MOVE, so all deltas are measured from where
     * the finger first touched.
     */
    private float mLastX, mLastY;
    private List<ViewGroup> mScrollParentViews;

    /**
     * mHandled marks a gesture that began with a DOWN seen here. hasAnalysised marks that the
     * ancestor scan has already run.
     */
    private boolean mHandled, hasAnalysised;
    private float mViewTouchSlop;
    private float interruptRadio = 1.5f;   //控制水平拦截垂直敏感度

    private boolean isDisallowed = false;  //事件已被本控件接管后，后续不再交给父控件
    /**
     * The only view whose interception is toggled. If it is never set, every toggle does nothing,
     * even though events are still analysed.
     */
    private ViewGroup mDisabledParent;
    private View mChildView;
    private ScrollAxis scrollAxes;  //待分析的滚动轴

    public enum ScrollAxis {
        ROLL_HORIZONTAL, //水平滚动
        VERTICAL //垂直滚动
    }

    public FixRollViewInterruptHelper(View childView, ScrollAxis scrollAxis, Context context) {
        this.mChildView = childView;
        this.scrollAxes = scrollAxis;
        mViewTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FixRollViewInterruptHelper(View childView, Context context) {
        this(childView, ScrollAxis.ROLL_HORIZONTAL, context);
    }

    // 初始化ViewParent
    public void initViewParent() {
        // The ancestor scan runs once, and again after resetAnalysised. It looks at the parents
        // the child has at the time of the first event after that.
        if (mScrollParentViews == null && !hasAnalysised) {
            hasAnalysised = true;
            mScrollParentViews = new ArrayList<>();
            ViewParent viewParent = mChildView.getParent();
            while (viewParent != null) {
                if (viewParent instanceof WdPtrFramLayout) {
                    mScrollParentViews.add((ViewGroup) viewParent);
                }
                viewParent = viewParent.getParent();
            }
        }
    }

    /**
     * Forces a fresh ancestor scan on the next event, for example after the child moves to another
     * parent.
     */
    public void resetAnalysised() {
        hasAnalysised = false;
        if (mScrollParentViews != null) {
            mScrollParentViews.clear();
            mScrollParentViews = null;
        }
    }

    public void setDisabledParent(ViewGroup disabledParent) {
        this.mDisabledParent = disabledParent;
    }

    public float getmViewTouchSlop() {
        return mViewTouchSlop;
    }

    public void setmViewTouchSlop(float mViewTouchSlop) {
        this.mViewTouchSlop = mViewTouchSlop;
    }

    public float getInterruptRadio() {
        return interruptRadio;
    }

    public void setInterruptRadio(float interruptRadio) {
        this.interruptRadio = interruptRadio;
    }

    private void setParentDisallowInterceptTouchEvent(boolean disallow) {
        if (mDisabledParent != null) {
            mDisabledParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public boolean isHandledEvent(MotionEvent event) {
        if (!hasAnalysised) {
            initViewParent();
        }
        // Without any WdPtrFramLayout ancestor, no event is tracked and no parent is touched.
        if (mScrollParentViews == null || mScrollParentViews.size() == 0){
            return false;
        }
        // 未从按下开始跟踪的事件不处理
        if (event.getAction() != MotionEvent.ACTION_DOWN && !mHandled) {
            return false;
        }
        final float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Total movement since DOWN. A positive deltaX means the finger moved right.
                float deltaX = x - mLastX;
                float deltaY = y - mLastY;

                if (scrollAxes == ScrollAxis.ROLL_HORIZONTAL) { //水平滚动时
                    // In horizontal mode the decision waits until vertical movement reaches the
                    // slop. Smaller vertical jitter leaves the parent blocked, as set on DOWN.
                    if (Math.abs(deltaY) >= mViewTouchSlop){
                        //水平滚动已到最左或最右时，交由父控件处理
                        if (mChildView instanceof RecyclerView && !mChildView.canScrollHorizontally(deltaX > 0 ? -1 : 1)) {
                            setParentDisallowInterceptTouchEvent(false);   //允许父控件拦截事件
                            return false;
                        }
                        // With the default ratio 1.5, deltaX 30 and deltaY 25 give 30 < 37.5. That
                        // counts as mostly vertical, so the parent may intercept. Once
                        // isDisallowed is set, this check is skipped for the rest of the gesture.
                        if (Math.abs(deltaX) < Math.abs(deltaY * interruptRadio) && !isDisallowed) {
                            setParentDisallowInterceptTouchEvent(false);   //允许父控件拦截事件
                            return false;
                        }
                        isDisallowed = true;
                    }
                    return false;
                } else {
                    // In vertical mode a clearly horizontal drag lets the parent intercept. A
                    // vertical drag past the slop keeps the parent blocked and returns true.
                    if (Math.abs(deltaX) > Math.abs(deltaY * interruptRadio) && Math.abs(deltaX) >= mViewTouchSlop) {
                        setParentDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    if (Math.abs(deltaY) >= mViewTouchSlop) {
                        setParentDisallowInterceptTouchEvent(true);
                    }
                    else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with the parent blocked. MOVE handling then releases it
                // when the drag suits the parent.
                setParentDisallowInterceptTouchEvent(true);
                isDisallowed = false;
                mLastX = x;
                mLastY = y;
                mHandled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the tracking state so the next gesture starts fresh. Without mHandled
                // set, later MOVE events are ignored until a new DOWN.
                mLastX = 0;
                mLastY = 0;
                mHandled = false;
                isDisallowed = false;
                return false;
            default:
                return false;
        }
        return true;
    }
}
