/*
 * Sizes and positions a background view so that its bottom tracks the search header's bottom. The
 * header is the dependency carrying a SearchHeaderBehavior. onMeasureChild makes the background
 * taller than the header by the behavior's collapsed offset. layoutChild places it so its bottom
 * meets the header bottom, and onDependentViewChanged moves it by the difference each time the
 * header moves. extraOffset shifts the bottom edge in all three steps.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.util.List;

public class SearchBgBehavior extends ViewOffsetBehavior<View> {

    private final Rect bgRect = new Rect();

    public SearchBgBehavior() {
    }

    public SearchBgBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        // Only views driven by a SearchHeaderBehavior are treated as dependencies.
        return behavior!=null&&behavior instanceof SearchHeaderBehavior;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Shifts the child so its bottom equals the header bottom plus extraOffset; for example, a
        // header bottom of 300 and a child bottom of 350 give a shift of -50.
        ViewCompat.offsetTopAndBottom(child, dependency.getBottom() + extraOffset - child.getBottom());
        return super.onDependentViewChanged(parent, child, dependency);
    }

    /**
     * A value of -1 means the inner children are not yet set up; the first measure pass stores the
     * collapsed offset here.
     */
    private int headerOffset = -1;
    private int extraOffset = 0;

    /**
     * Edits the child's layout params and returns false, so CoordinatorLayout still measures the
     * child with the new height. For example, a header 300 tall with a collapsed offset of 80
     * gives height 380; the inner children get height 300 and are translated down 80, which lines
     * them up with the header.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child
            , int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        View headerView = findHeaderView(parent.getDependencies(child));
        if (headerView != null) {
            SearchHeaderBehavior behavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerView.getLayoutParams()).getBehavior();
            if (behavior == null) return false;
            int offset = behavior.getCollapsedOffset(headerView);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.height = headerView.getMeasuredHeight() + offset + extraOffset;

            // Inner children are set up only once, on the first measure with a ViewGroup child.
            if (child instanceof ViewGroup && headerOffset == -1) {
                headerOffset = offset;
                //重新布局其子view
                ViewGroup group = (ViewGroup) child;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = group.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
                    layoutParams1.height = headerView.getMeasuredHeight();
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setTranslationY(offset);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The child's bottom sits at the header bottom minus bottom margin plus extraOffset, and the
     * child extends its measured height upward. With the 380 height above, zero margins and a
     * header bottom of 300, its top is at -80.
     */
    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findHeaderView(dependencies);
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                    child.getLayoutParams();
            final Rect available = bgRect;
            available.set(parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() - lp.bottomMargin +
                            //这里的高度在一开始是不确定的，需要前面去指定
                            (-child.getMeasuredHeight() + lp.topMargin) + extraOffset,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    header.getBottom() - lp.bottomMargin + extraOffset);
            child.layout(available.left, available.top, available.right, available.bottom);
        } else {
            // If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
        }
    }

    /**
     * Same test as layoutDependsOn: returns the first dependency carrying a SearchHeaderBehavior,
     * or null.
     */
    View findHeaderView(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            final View view = views.get(i);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            CoordinatorLayout.Behavior behavior = lp.getBehavior();
            if (behavior != null && behavior instanceof SearchHeaderBehavior) {
                return view;
            }
        }
        return null;
    }

}
