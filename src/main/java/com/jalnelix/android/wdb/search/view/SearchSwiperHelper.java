/*
 * Drives a filter panel that slides in from the right. The host passes touch events to
 * processTouchEvent, which turns a horizontal drag into live panel movement. On release it picks,
 * by position and velocity, whether to open, close or snap back. mDistanceX is the offset from the
 * open position: 0 when open (panel at x = 55dp, opaque background), screen width minus 55dp when
 * closed. sendEmptyMessage handles each code synchronously, with no queue. While an animation
 * plays, touches are swallowed and showFilterView is ignored until the end callback settles the
 * state.
 */
package com.jalnelix.android.wdb.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 侧滑筛选弹窗
 */
public class SearchSwiperHelper {


    /**
     * The threshold is in pixels per second, because velocity is computed over 1000 ms; a release
     * faster than this overrides the position rule.
     */
    private static int TRIGGER_VELOCITY = 100;
    /**
     * Set once a drag passes the direction check. It is cleared on release, on a vertical
     * snap-back or on an unhandled action, and while it is set, moves drive the panel.
     */
    private boolean mIsSliding;
    /**
     * Armed by each accepted ACTION_DOWN and dropped when the gesture turns vertical or ends; no
     * slide can start while it is false.
     */
    private boolean mCanSliding;

    /**
     * raw x position of the last touch point
     */
    private float mLastPointX;
    /**
     * Set only on ACTION_DOWN, so the vertical test always measures from the down point.
     */
    private float mLastPointY;
    private float curPointX;

    /**
     * True from an accepted down until the first sliding move, so the host gets at most one cancel
     * per gesture.
     */
    private boolean mDownEventStart;

    // 消息
    private static final int MSG_ACTION_DOWN = 1;
    private static final int MSG_ACTION_MOVE = 2;
    private static final int MSG_ACTION_UP = 3;
    private static final int MSG_SLIDE_CANCEL = 4;
    private static final int MSG_SLIDE_CANCELED = 5;    // 返回原状态动画结束后
    private static final int MSG_SLIDE_PROCEED = 6;     // 前进（触发侧滑返回）
    private static final int MSG_SLIDE_FINISHED = 7;    // 前进至最终状态动画结束后

    /**
     * Raised when an animation starts and cleared in its end callback; it gates processTouchEvent,
     * showFilterView and the background tap.
     */
    private boolean mIsSlideAnimPlaying;

    /*清除编辑框焦点的回调*/
    private ClearEditFocusListener clearEditFocusListener;
    public interface ClearEditFocusListener{
        void clearEditFocus();
    }
    /*decides whether sliding is supported and receives the canceled touch event*/
    private ISwipeBack mISwipeBackBack;

    private SearchFilterView mSearchFilterView;

    private VelocityTracker mTracker;

    private Context mContext;

    /*filter content view*/
    private View mContentView;

    /*background of contentView*/
    private View mBackgroundView;

    public interface ISwipeBack {
        boolean supportSlideBack();
        void superEventDispatch(MotionEvent event);
    }
   /*slide to close the filter view tip*/
    private CloseTipListener closeTipListener;

    public interface CloseTipListener {
        void closeTip();
    }

    /**
     * Throws IllegalArgumentException if searchFilterView or iSwipeBackBack is null. The content
     * view is sized to screen width minus 55dp, with an equal negative right margin, and the panel
     * starts closed.
     */
    public SearchSwiperHelper(SearchFilterView searchFilterView,
                              ISwipeBack iSwipeBackBack,
                              View contentView, View backgroundView) {
        if (searchFilterView == null) {
            throw new IllegalArgumentException("searchFilterView cannot be null");
        }
        mContext = searchFilterView.getContext();
        if (iSwipeBackBack == null) {
            throw new IllegalArgumentException("iSwipeBackBack cannot be null");
        }
        mSearchFilterView = searchFilterView;
        mISwipeBackBack = iSwipeBackBack;
        mContentView = contentView;
        mBackgroundView = backgroundView;
        //默认不显示
        int contentWidth = DeviceUtils.getScreenWidth(getContext()) - AppUtil.DensityUtil.dip2px(getContext(), 55);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,0,-contentWidth,0);
        mContentView.setLayoutParams(layoutParams);
        isShow = false;

        // screeWidth and leftWidth fix the two rest positions. On a 1080px screen at density 2,
        // leftWidth is 110 and the closed offset is 970.
        screeWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        leftWidth = AppUtil.DensityUtil.dip2px(getContext(), 55);
        mDistanceX = screeWidth - leftWidth;

        // A down on the background while the panel is open and no animation plays closes the panel
        // through showFilterView and is consumed; any other touch is not consumed.
        mBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShow && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mIsSlideAnimPlaying) {
                        showFilterView();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void logD(String content){
        Log.d("hzs",content);
    }

    /**
     * 事件判断
     *
     * @return 是否处理
     */
    public boolean processTouchEvent(MotionEvent event) {
        if (mISwipeBackBack != null && !mISwipeBackBack.supportSlideBack()) {
            return false;
        }
        if (mIsSlideAnimPlaying) {
            return true;
        }
        boolean result = false;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Only the pointer at index 0 moves the panel; while sliding, events from other pointers
        // are consumed and ignored.
        final int id = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mDownEventStart = false;
                if (mIsSliding && id == 0) {
                    result = mIsSliding;
                    mIsSliding = false;
                    mCanSliding = false;
                    sendEmptyMessage(MSG_ACTION_UP);
                    return result;
                } else if (mIsSliding && id != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:

                mLastPointX = event.getRawX();
                mLastPointY = event.getRawY();
                // A down with negative raw X disables sliding for this gesture. Otherwise the
                // velocity tracker is reset and sliding is armed, yet the down itself still
                // returns false.
                boolean isInNotifyRect = mLastPointX >= 0;
                if (!isInNotifyRect) {
                    mCanSliding = false;
                    result = false;
                    break;
                }
                //已在侧滑中
                if (mIsSliding) {
                    result = true;
                    break;
                }
                if (!mIsSliding) {
                        if (mTracker == null) {
                            mTracker = VelocityTracker.obtain();
                        } else {
                            mTracker.clear();
                        }
                        mTracker.addMovement(event);
                        mCanSliding = true;

                        mDownEventStart = true;
                        sendEmptyMessage(MSG_ACTION_DOWN);
                    }


                break;
            case MotionEvent.ACTION_MOVE:
                if (!mCanSliding) {
                    result = false;
                    break;
                }
                //不是true 垂直滑动
                if (!mIsSliding && !isHorizontal(event.getRawX(), event.getRawY()) && Math.abs(event.getRawY() - mLastPointY) > 15) {
                    mCanSliding = false;
                    sendEmptyMessage(MSG_SLIDE_CANCELED);
                    result = false;
                    break;
                }
                //仅仅是处理水平方向的滑动
                if (!mIsSliding && isHorizontal(event.getRawX(), event.getRawY()) && isTrueDir(event)) {
                    //开始激活（方向正确）
                    mIsSliding = true;
                }

                if (mIsSliding && id == 0) {
                    mTracker.addMovement(event);//计算滑动速度
                    curPointX = event.getRawX();
                    sendEmptyMessage(MSG_ACTION_MOVE);
                    // On the first sliding move, the same event is rewritten to ACTION_CANCEL and
                    // passed to superEventDispatch, so views that received the down see the
                    // gesture end.
                    if (mDownEventStart){
                        mDownEventStart = false;
                        if (mISwipeBackBack != null){
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            mISwipeBackBack.superEventDispatch(event);
                        }
                    }
                    result = true;
                } else if (mIsSliding && id != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mIsSliding) {
                    result = true;
                }
                break;
            default:
                mIsSliding = false;
                mCanSliding = false;
                mDownEventStart = false;
                break;
        }
        return result;
    }

    /**
     * 是否在水平范围内
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isHorizontal(float x, float y) {
        float distanceX = mLastPointX - x;
        float distanceY = mLastPointY - y;
        return Math.abs(distanceX) >= Math.abs(distanceY);
    }

    /**
     * 侧滑方向是否正确(通过判断是从左向右还是从右向左)
     */
    private boolean isTrueDir(MotionEvent event) {
        // When open, a move of more than 15px either way from the down point qualifies. When
        // closed, only a leftward move does; for example, a down at x 1000 and a move to x 980.
        if (isShow()){
            return Math.abs(event.getRawX() -mLastPointX)>15;
        }else {
            return mLastPointX - event.getRawX() > 15;
        }

    }

    /**
     * 获取上下文对象
     *
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    public void sendEmptyMessage(int action) {
        switch (action) {
            case MSG_ACTION_DOWN:
                break;
            case MSG_ACTION_MOVE:
                onSliding(curPointX);
                break;
            case MSG_ACTION_UP:
                // screeWidth/4*3 uses integer division, so 1080 gives 810. Past that offset, a
                // leftward fling faster than TRIGGER_VELOCITY leaves the panel open; anything
                // else, or a null tracker, leaves it closed.
                if (mDistanceX > screeWidth/4*3){
                    if (mTracker != null ) {
                        mTracker.computeCurrentVelocity(1000);
                        if (mTracker.getXVelocity() < -TRIGGER_VELOCITY) {
                            sendEmptyMessage(isShow ? MSG_SLIDE_CANCEL : MSG_SLIDE_PROCEED);
                        } else {
                            sendEmptyMessage(isShow ? MSG_SLIDE_PROCEED : MSG_SLIDE_CANCEL);
                        }
                    }else {
                        sendEmptyMessage(isShow ? MSG_SLIDE_PROCEED : MSG_SLIDE_CANCEL);
                    }
                }else {
                    // At or below that offset, a rightward fling faster than TRIGGER_VELOCITY
                    // leaves the panel closed; anything else, or a null tracker, leaves it open.
                    if (mTracker != null) {
                        mTracker.computeCurrentVelocity(1000);
                        if (mTracker.getXVelocity() > TRIGGER_VELOCITY) {
                            sendEmptyMessage(isShow ? MSG_SLIDE_PROCEED : MSG_SLIDE_CANCEL);
                        } else {
                            sendEmptyMessage(isShow ? MSG_SLIDE_CANCEL : MSG_SLIDE_PROCEED);
                        }
                    }else {
                        sendEmptyMessage(isShow ? MSG_SLIDE_CANCEL : MSG_SLIDE_PROCEED);
                    }
                }
                break;
            case MSG_SLIDE_PROCEED:
                // Proceeding sends the SS_filter event before animating to the other state;
                // showFilterView animates directly and does not pass here.
                final Map<String,String> params = new HashMap<>();
                params.put("triggerType","0");
                WDUT.commitClickEvent("SS_filter",params);
                startSlideAnim(false);
                break;
            case MSG_SLIDE_CANCEL:
                startSlideAnim(true);
                break;
            case MSG_SLIDE_CANCELED:
                //根据当前状态，重置距离，alpha，状态
                if (!isShow()){
                    mDistanceX = screeWidth - leftWidth;
                    mBackgroundView.setAlpha(0);
                    mContentView.setX(screeWidth);
                }else {
                    mDistanceX = 0;
                    mBackgroundView.setAlpha(1);
                    mContentView.setX(leftWidth);
                }
                mIsSliding = false;
                break;
            case MSG_SLIDE_FINISHED:
                // Flips isShow after a finished open or close; closing also restores the closed
                // offset and asks the listener to clear edit focus.
                if (isShow()) {
                    //完成了弹窗动画，重置状态
                    mBackgroundView.setAlpha(0);
                    mContentView.setX(screeWidth);
                    isShow = false;
                    mDistanceX = 0;
                    mDistanceX = screeWidth - leftWidth;
                    clearEditFocus();
                } else {
                    mBackgroundView.setAlpha(1);
                    mContentView.setX(leftWidth);
                    isShow = true;
                    mDistanceX = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除编辑框焦点
     */
    private void clearEditFocus(){
        if (clearEditFocusListener != null){
            clearEditFocusListener.clearEditFocus();
        }
    }

    /**
     * 返回是否显示
     *
     * @return true:显示  false:关闭
     */
    public boolean isShow() {
        return isShow;
    }

    private boolean isShow = false; //默认不显示

    private int screeWidth;
    private int leftWidth;

    private float mDistanceX;

    /**
     * 侧滑
     *
     * @param posX
     */
    private synchronized void onSliding(float posX) {

        if (!isShow){
            if (closeTipListener != null){
                closeTipListener.closeTip();
            }
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // Moves the panel by the change since the previous X, then stores that X, so each call
        // adds only the new step. The offset is clamped at 0, so X never goes below 55dp. Alpha
        // falls linearly with offset: with a width of 1080 and 55dp = 110, an offset of 485 gives
        // 1 - 485/970 = 0.5.
        float currentDeltaX = posX - mLastPointX;
        mLastPointX = posX;
        mDistanceX += currentDeltaX;
        if (mDistanceX < 0) {
            mDistanceX = 0;
        }
        mContentView.setX(mDistanceX+ AppUtil.DensityUtil.dip2px(getContext(),55));
        float percentage = 1 - ((float) mDistanceX) / ((float) (screenWidth - AppUtil.DensityUtil.dip2px(getContext(),55)));
        mBackgroundView.setAlpha(percentage);
    }


    /**
     * 开始侧滑返回动画
     *
     *
     * @param isResetToOriginPos 是否重置到最初的位置
     */
    private void startSlideAnim(final boolean isResetToOriginPos) {
        // Starts both animations from the current position, mDistanceX plus leftWidth, and its
        // matching alpha. When open, a reset ends at leftWidth with alpha 1, and otherwise at
        // screeWidth with alpha 0; when closed, the targets swap. Resets take 150 ms and state
        // changes 300 ms.
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0f);

        ///弹窗动画
        ObjectAnimator countAnimation = new ObjectAnimator();
        countAnimation.setInterpolator(interpolator);
        countAnimation.setProperty(View.X);
        float start = isShow?mDistanceX+leftWidth:mDistanceX+leftWidth;
        float end = isShow?(isResetToOriginPos?leftWidth:screeWidth):isResetToOriginPos?screeWidth:leftWidth;
        countAnimation.setFloatValues(start, end);
        countAnimation.setTarget(mContentView);

        //设置Alpha值
        ObjectAnimator alphaAnimation = new ObjectAnimator();
        alphaAnimation.setInterpolator(interpolator);
        alphaAnimation.setProperty(View.ALPHA);
        float alphaStart = isShow?1 - mDistanceX / (((float) (screeWidth - leftWidth))):1 - mDistanceX / (((float) (screeWidth - leftWidth)));
        float alphaEnd = isShow ? (isResetToOriginPos?1:0):isResetToOriginPos?0:1;
        alphaAnimation.setFloatValues(alphaStart, alphaEnd);
        alphaAnimation.setTarget(mBackgroundView);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(isResetToOriginPos?150:300);
        animatorSet.playTogether(countAnimation,alphaAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback clears the playing flag, then settles the state through
                // MSG_SLIDE_CANCELED for a reset or MSG_SLIDE_FINISHED for a state change.
                mIsSlideAnimPlaying = false;
                if (isResetToOriginPos){
                    sendEmptyMessage(MSG_SLIDE_CANCELED);
                }else {
                    sendEmptyMessage(MSG_SLIDE_FINISHED);
                }
            }
        });
        animatorSet.start();
        mIsSlideAnimPlaying = true;


    }

    /**
     * 弹出或关闭侧滑弹窗
     */
    public void showFilterView(){
        // Toggles the panel. The offset is set to the rest value of the current state, so the
        // animation starts from rest and ends in the opposite state; calls during an animation are
        // ignored.
        if (mIsSlideAnimPlaying){
            return;
        }
        if (isShow) {
            mDistanceX = 0;
            startSlideAnim(false);
        } else {
            mDistanceX = screeWidth - leftWidth;
            startSlideAnim(false);
        }
    }

    public void setCloseTipListener(CloseTipListener closeTipListener){
        this.closeTipListener = closeTipListener;
    }

    /**
     * 清除编辑框焦点
     * @param clearEditFocusListener
     */
    public void setClearEditFocusListener(ClearEditFocusListener clearEditFocusListener){
        this.clearEditFocusListener = clearEditFocusListener;
    }
}
