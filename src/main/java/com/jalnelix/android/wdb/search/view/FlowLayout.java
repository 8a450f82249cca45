/*
 * ViewGroup that places children left to right and starts a new row when the next child would pass
 * the content width. onMeasure and onLayout repeat the same wrap test. In single-line mode
 * onMeasure records the first child that would wrap in childNum, and onLayout stops there, so that
 * child and every later one get no position. Gaps between rows and columns come from styled
 * attributes.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;

public class FlowLayout extends ViewGroup {
    private int mVerSpace = 0;
    private int mHorSpace = 0;
    private int mChildHeight = 0;
    private boolean isSingleLine = false;
    /**
     * Cut-off index written by onMeasure and read by onLayout.
     */
    private int childNum;


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within the styleable: 0 is the vertical gap, 1 the
        // horizontal gap, 2 the single-line flag. recycle runs in finally even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.wdb_search_flow_layout, 0, 0);
        try {
            mVerSpace = a.getDimensionPixelSize(0, 0);
            mHorSpace = a.getDimensionPixelSize(1, 0);
            isSingleLine = a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        // With no width bound there is nothing to wrap against, so default measuring is used and
        // the children are not measured here.
        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = 0;
        int lineHeight = 0;
        // recomputed on every measure; 0 means all children are laid out
        childNum = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each child may be at most the content width, with an unbounded height.
                child.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.UNSPECIFIED);

                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                // x starts at paddingLeft, so the limit is width plus paddingLeft. With width 300,
                // padding 10, x 250 and a child 80 wide: 330 > 310, so the child wraps.
                if (x + childw > width + getPaddingLeft()) {
                    if (isSingleLine) {
                        // In single-line mode the loop stops at the first overflowing child; if
                        // that child is index 0, childNum stays 0 and onLayout places all
                        // children.
                        childNum=i;
                        break;
                    }
                    x = getPaddingLeft();
                    y += lineHeight + mVerSpace;
                    lineHeight = 0;
                }
                x += childw + mHorSpace;
                lineHeight = Math.max(lineHeight, childh);
            }
        }
        // Row height for getChildHeight is taken from the first child, whether or not it is GONE.
        mChildHeight = getChildAt(0) != null ? getChildAt(0).getMeasuredHeight() : 0;
        // The measured width is always the full spec size, even for AT_MOST, whatever the children
        // need.
        width = width + getPaddingLeft() + getPaddingRight();
        // y started at 0 in measuring, so both top and bottom padding are added here.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // Uses the bounds actually assigned, which may differ from the measured width.
        int width = r - l - getPaddingLeft() - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();

        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            if (childNum!=0 && i==childNum){
                break;
            }
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x + w > width + getPaddingLeft()) {
                    x = getPaddingLeft();
                    y += lineHeight + mVerSpace;
                    lineHeight = 0;
                }

                child.layout(x, y, x + w, y + h);

                lineHeight = Math.max(lineHeight, h);
                x += w + mHorSpace;
            }
        }
    }

    /**
     * One row step, for example a first child 40 high plus an 8 gap gives 48.
     */
    public int getChildHeight() {
        return mChildHeight+mVerSpace;
    }

    /**
     * Does not request a new layout; the mode takes effect on the next measure pass.
     */
    public void setSingleLine(boolean singleLine) {
        isSingleLine = singleLine;
    }


}
