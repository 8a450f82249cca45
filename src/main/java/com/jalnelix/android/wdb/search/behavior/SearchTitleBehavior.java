/*
 * Recolors a title bar and its two icons while a header run by SearchHeaderBehavior moves. The
 * title bar depends on any sibling whose behavior is a SearchHeaderBehavior. When lightTheme is
 * on, each change of that sibling compares its bottom edge with transitionEnd. That comparison
 * picks state 0, with dark icons, or state 1, with icons in activeColor, plus a background blend
 * progress. The icons are set up lazily in layoutDependsOn, so setLightTheme clears them to force
 * setup again with the new colors.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.search.R;

import unnamed.ColorBlendUtil;

/**
 * 搜索框背景跟随内容滚动的动效
 */
public class SearchTitleBehavior extends ViewOffsetBehavior<View> {

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * Stores the sum of the start and end passed to setTransition, not the end alone.
     */
    private int transitionEnd = 0;
    private boolean lightTheme = false;
    /**
     * -1 matches neither state, so the first applyState always runs.
     */
    private int currentState = -1;
    private boolean gradualFade = false;
    private float fadeProgress = 1;
    private int activeColor = Color.WHITE;

    private VIcon leftIcon, rightIcon;

    private OnStateChangeListener listener;
    private SearchHeaderBehavior headerBehavior;

    public SearchTitleBehavior() {
    }

    public SearchTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransition(int transitionStart, int transitionEnd, boolean lightTheme) {
        this.transitionEnd = transitionStart + transitionEnd;
        this.lightTheme = lightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        // Clearing the icon makes the next layoutDependsOn set both icons up again and recolor
        // them for the new theme.
        leftIcon = null;
    }

    public void setGradualFade(boolean gradualFade) {
        this.gradualFade = gradualFade;
    }

    public void setActiveColor(int selectedColor) {
        activeColor = selectedColor;
    }

    public float getFadeProgress() {
        return fadeProgress;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (leftIcon == null) {
            leftIcon = child.findViewById(R.id.left_img);
            rightIcon = child.findViewById(R.id.right_img);
            // The icon glyphs and 24-unit sizes are set once, when the icons are first looked up.
            leftIcon.setIconData("&#xe72e;");
            leftIcon.setSize(24);
            rightIcon.setIconData("&#xe744;");
            if (!lightTheme) {
                leftIcon.setColor(Color.BLACK);
                rightIcon.setColor(Color.BLACK);
            } else {
                leftIcon.setColor(Color.WHITE);
                rightIcon.setColor(Color.WHITE);
            }
            rightIcon.setSize(24);
            // The background blends with 0 for a light theme and 1 otherwise.
            child.setBackgroundColor(ColorBlendUtil.blend(lightTheme ? 0 : 1, Color.WHITE));
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        // Any sibling whose behavior is a SearchHeaderBehavior counts as a dependency. Its
        // behavior is kept in headerBehavior.
        if (behavior != null && behavior instanceof SearchHeaderBehavior) {
            headerBehavior = (SearchHeaderBehavior) behavior;
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (lightTheme) {
            float progress = 1;
            // A header bottom below transitionEnd gives state 1. Without gradualFade, progress
            // drops straight to 0.
            if (dependency.getBottom() > transitionEnd) {
                progress = 0;
                if (gradualFade) {
                    // Example: header height 600, transitionEnd 200, bottom 500 gives 1 - 300/400
                    // = 0.25, clamped to the range 0 to 1.
                    progress = 1 - (dependency.getBottom() - transitionEnd) * 1.0f / (dependency.getHeight() - transitionEnd);
                    if (progress < 0)
                        progress = 0;
                    if (progress > 1)
                        progress = 1;
                }
                applyState(child, 1, progress);
            } else {
                applyState(child, 0, 1);
            }
            fadeProgress = progress;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    private void applyState(View child, int state, float progress) {
        // Without gradualFade, colors and listener calls happen only when the state changes. With
        // it, every change repaints and notifies again.
        if (currentState != state || gradualFade) {
            currentState = state;
            if (currentState == 0) {
                child.setBackgroundColor(ColorBlendUtil.blend(progress, Color.WHITE));
                leftIcon.setColor(Color.BLACK);
                rightIcon.setColor(Color.BLACK);
                leftIcon.setSelected(false);
                rightIcon.setSelected(false);
            } else {
                child.setBackgroundColor(ColorBlendUtil.blend(progress, Color.WHITE));
                leftIcon.setColor(activeColor);
                rightIcon.setColor(activeColor);
                leftIcon.setSelected(true);
                rightIcon.setSelected(true);
            }
            if (listener != null) {
                listener.onStateChanged(currentState);
            }
        }
    }


    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.listener = onStateChangeListener;
    }
}
