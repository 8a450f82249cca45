/*
 * Lays out a view directly under the search header and keeps it there while the header moves. The
 * header is found among the CoordinatorLayout dependencies by its SearchHeaderBehavior. Children
 * that are match_parent or wrap_content are sized to the parent height minus the part of the
 * header that stays after collapsing. The child is placed by gravity below the header, and the gap
 * between them is recorded in childOffset. onDependentViewChanged reuses that gap to shift the
 * child whenever the header moves, so it relies on layoutChild having run.
 */
package com.jalnelix.android.wdb.search.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import java.util.List;

public class SearchBelowBehavior extends ViewOffsetBehavior<View> {

    private int headerRange;
    private final Rect anchorRect = new Rect();
    private final Rect resultRect = new Rect();
    /**
     * Distance from the header bottom to the child's top at the last layout, including top margin
     * and gravity shift; 0 when there is no header.
     */
    private int childOffset = 0;

    public SearchBelowBehavior() {
    }

    public SearchBelowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean pinned = false;

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Returning true tells CoordinatorLayout the child is measured; for fixed heights or no
     * header, false leaves measuring to it. The height is the parent height minus the header plus
     * computeGap, which equals the parent height minus the header's scroll range. For example,
     * 2000 available, a 600 header and range 200 give 2000 - 600 + 400 = 1800: exact for
     * match_parent, at most for wrap_content.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == CoordinatorLayout.LayoutParams.MATCH_PARENT
                || childLpHeight == CoordinatorLayout.LayoutParams.WRAP_CONTENT) {
            // If the menu's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height
            List<View> dependencies = parent.getDependencies(child);
            final View header = findHeaderView(dependencies);
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A zero size from the spec falls back to the parent's current height.
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }


                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        availableHeight - header.getMeasuredHeight() +
                                computeGap(header),
                        (childLpHeight == CoordinatorLayout.LayoutParams.MATCH_PARENT)
                                ? View.MeasureSpec.EXACTLY
                                : View.MeasureSpec.AT_MOST);
                // Now measure the scrolling view with the correct height
                parent.onMeasureChild(child, parentWidthMeasureSpec,
                        widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        List<View> dependencies = parent.getDependencies(child);
        final View header = findHeaderView(dependencies);
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                    child.getLayoutParams();
            // The area starts at the header bottom plus top margin and is one parent height tall,
            // so gravity places the child relative to the header rather than the parent top.
            final Rect available = anchorRect;
            available.set(parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);
            final Rect out = resultRect;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(),
                    child.getMeasuredHeight(), available, out, layoutDirection);
            // The child is laid out shifted up by computeOffset.
            int offset = computeOffset(header);
            child.layout(out.left
                    , out.top
                            - offset
                    , out.right
                    , out.bottom
                            - offset
            );
            // Stores the gap so onDependentViewChanged can keep it while the header moves.
            childOffset = out.top - header.getBottom();
        } else {
            // If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
            childOffset = 0;
        }
    }

    /**
     * Returns 0 when headerRange is 0; otherwise returns getRatio times headerRange, clamped to
     * 0..headerRange.
     */
    final int computeOffset(View header) {
        return headerRange == 0 ? 0 : MathUtils.clamp((int) (getRatio(header) * headerRange), 0, headerRange);
    }

    private static int resolveGravity(int gravity) {
        // No gravity is treated as top-start, matching CoordinatorLayout's default placement.
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        if (behavior!=null&&behavior instanceof SearchHeaderBehavior) {
            headerBehavior= (SearchHeaderBehavior) behavior;
            return true;
        }
        return false;
    }

    /**
     * For example, a header bottom of 500, childOffset 10 and a child top of 610 give a shift of
     * -100, moving the top to 510.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Re-pins the child's top to the header bottom plus its gap each time the header moves.
        ViewCompat.offsetTopAndBottom(child, dependency.getBottom() + childOffset - child.getTop());
        return super.onDependentViewChanged(parent, child, dependency);
    }


    private SearchHeaderBehavior headerBehavior;


    /**
     * Returns the first dependency carrying a SearchHeaderBehavior, or null when none does.
     */
    View findHeaderView(List<View> views){
        for (int i = 0, z = views.size(); i < z; i++) {
            final View view = views.get(i);
            CoordinatorLayout.LayoutParams lp= (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            CoordinatorLayout.Behavior behavior = lp.getBehavior();
            if (behavior!=null&&behavior instanceof SearchHeaderBehavior) {
                return view;
            }
        }
        return null;
    }


    int computeGap(View header){
        SearchHeaderBehavior behavior= (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
        // This is the part of the header that scrolls away; scrollRange is the part still shown
        // after it scrolls fully. A missing behavior counts the whole header height.
        return header.getMeasuredHeight() -
                (behavior != null ? behavior.getScrollRange() : 0);
    }

    /**
     * Scale applied to headerRange in computeOffset; fixed at 1 here.
     */
    float getRatio(View header){
        return  1;
    }

}
