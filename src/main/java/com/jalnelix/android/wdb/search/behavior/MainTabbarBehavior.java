/*
 * CoordinatorLayout behavior that keeps a tab bar tied to the search header, clamping the bar's
 * bottom edge to a band set by setScrollRange and tinting the tabs as the page scrolls.
 * layoutDependsOn caches the child as a SearchTabView and the header's SearchHeaderBehavior.
 * onDependentViewChanged then repositions the bar and, when theming is on, drives its colors from
 * titleBehavior if set, or from the header's background alpha otherwise.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.jalnelix.android.wdb.search.view.SearchTabView;

import unnamed.ColorBlendUtil;

public class MainTabbarBehavior extends ViewOffsetBehavior<View> {

    private SearchHeaderBehavior headerBehavior;
    private SearchTabView tabView;
    private int maxOffset = 0;
    private int scrollRange = 0;
    private boolean themeEnabled = false;

    public MainTabbarBehavior() {
    }

    public MainTabbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bar's bottom may range from maxOffset minus range up to maxOffset; for example, range
     * 100 and gap 50 give a band of 50 to 150.
     */
    public void setScrollRange(int range, int gap, boolean themeEnabled) {

        this.scrollRange = range;
        this.maxOffset = gap + range;
        this.themeEnabled = themeEnabled;
    }

    /**
     * Reaches the tab view only after layoutDependsOn has cached it; before that, the call only
     * stores the flag.
     */
    public void setThemeEnabled(boolean enabled) {
        this.themeEnabled = enabled;
        if (tabView != null) {
            tabView.initTabTheme(!enabled);
        }
    }

    public void setTabColor(int normalTextColor, int selectTextColor) {
        if (tabView != null) {
            tabView.configTabColor(normalTextColor, selectTextColor);
        }
    }


    /**
     * When set, this behavior's fade progress drives the tab colors and the background blended
     * with white, instead of the header's background alpha.
     */
    public SearchTitleBehavior titleBehavior;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (tabView == null) {
            tabView = (SearchTabView) child;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                .getBehavior();
        if (behavior != null && behavior instanceof SearchHeaderBehavior) {
            headerBehavior = (SearchHeaderBehavior) behavior;
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {


        int bottom = dependency.getBottom();
        // Follows the header bottom inside the band and pins to the nearest edge outside it. With
        // a band of 50 to 150, a header bottom of 120 gives 120, 30 gives 50 and 200 gives 150.
        if (bottom <= maxOffset && bottom >= (maxOffset - scrollRange)) {
            ViewCompat.offsetTopAndBottom(child, dependency.getBottom() - child.getBottom());
        } else if (bottom < (maxOffset - scrollRange)) {
            ViewCompat.offsetTopAndBottom(child, maxOffset - scrollRange - child.getBottom());
        } else {
            ViewCompat.offsetTopAndBottom(child, maxOffset - child.getBottom());
        }

        // 进行颜色渐变
        if (themeEnabled) {
            if (titleBehavior != null) {
                tabView.changeColor(titleBehavior.getFadeProgress());
                tabView.setBackgroundColor(ColorBlendUtil.blendColor(titleBehavior.getFadeProgress(), Color.WHITE));
            } else {
                tabView.changeColor(headerBehavior.backgroundAlpha);
            }
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }
}
