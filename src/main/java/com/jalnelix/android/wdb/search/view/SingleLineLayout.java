/*
 * Lays children out left to right on one row with a fixed 10-pixel gap. onMeasure measures every
 * child and settles its own width from the measure mode. It then feeds the children in order into
 * one WarpLine, which drops views from its tail whenever the next child does not fit; the views
 * that remain form mWarpLineGroup. onLayout places only those views, so children dropped from the
 * line are measured but not laid out in this pass.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SingleLineLayout extends ViewGroup {
    /**
     * Raw pixels, not scaled by screen density; the same value is also used as the gap between
     * rows in height and layout.
     */
    private final int HORIZONTAL_SPACE = 10;//每行子元素的水平间距
    private final int MAX_LINE = 1;
    private List<WarpLine> mWarpLineGroup;

    public SingleLineLayout(Context context) {
        this(context, null);
    }

    public SingleLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfWidthValue = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeightValue = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();
        // Children are measured with this view's own specs, so their measured widths feed both the
        // width sum and the fitting test.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int finalSelfWidth = 0;
        switch (selfWidthMode) {
            case MeasureSpec.EXACTLY:
                finalSelfWidth = selfWidthValue;
                break;
            // Width is the padding plus the children plus the gaps, capped at the offered size.
            // For example, padding 0 and children 80, 80 and 80 give 260, which is cut to 200 if
            // that is the limit.
            case MeasureSpec.AT_MOST:
                int childTotalWidth = 0;
                for (int i = 0; i < childCount; i++) {
                    if (i != 0) {
                        childTotalWidth += HORIZONTAL_SPACE;
                    }
                    childTotalWidth += getChildAt(i).getMeasuredWidth();
                }
                int allChildAndSelfWidth = getPaddingLeft() + getPaddingRight() + childTotalWidth;
                finalSelfWidth = allChildAndSelfWidth <= selfWidthValue ? allChildAndSelfWidth : selfWidthValue;
                break;
            case MeasureSpec.UNSPECIFIED:
                int allChildAnd = 0;
                for (int i = 0; i < childCount; i++) {
                    if (i != 0) {
                        allChildAnd += HORIZONTAL_SPACE;
                    }
                    allChildAnd += getChildAt(i).getMeasuredWidth();
                }
                finalSelfWidth = getPaddingLeft() + getPaddingRight() + allChildAnd;
                break;
        }


        WarpLine line = new WarpLine();
        mWarpLineGroup = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            line.addView(getChildAt(i), finalSelfWidth);
        }
        // addLine keeps at most one line, so the height loop below only ever adds a single line
        // height.
        if (line.lineView.size() > 0 && !mWarpLineGroup.contains(line)) {
            addLine(line);
        }

        //自己的高度
        int selfHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < mWarpLineGroup.size(); i++) {
            if (i != 0) {
                selfHeight += HORIZONTAL_SPACE;
            }
            selfHeight += mWarpLineGroup.get(i).height;
        }

        int finalSelfHeight = 0;
        switch (selfHeightMode) {
            case MeasureSpec.EXACTLY:
                finalSelfHeight = selfHeightValue;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST caps the content height at the offered size.
                finalSelfHeight = selfHeight <= selfHeightValue ? selfHeight : selfHeightValue;
                break;
            case MeasureSpec.UNSPECIFIED:
                finalSelfHeight = selfHeight;
                break;
        }
        setMeasuredDimension(finalSelfWidth, finalSelfHeight);

    }

    /**
     * add 折行
     */
    private void addLine(WarpLine line) {
        if (mWarpLineGroup != null && mWarpLineGroup.size() < 1) {
            mWarpLineGroup.add(line);
        }
    }

    /**
     * Relies on mWarpLineGroup as built by the last onMeasure. Each view is placed at its measured
     * size, with gaps between views.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentTop = getPaddingTop();
        for (int i = 0; i < mWarpLineGroup.size(); i++) {
            int left = getPaddingLeft();
            WarpLine line = mWarpLineGroup.get(i);
            for (int j = 0; j < line.lineView.size(); j++) {
                View view = line.lineView.get(j);
                int r2 = left + view.getMeasuredWidth();
                int b2 = currentTop + view.getMeasuredHeight();
                view.layout(left, currentTop, r2, b2);
                left += (view.getMeasuredWidth() + HORIZONTAL_SPACE);// 计算下一个元素LEFT值
            }
            currentTop += line.height + HORIZONTAL_SPACE;// 计算下一行TOP值
        }
    }

    final class WarpLine {
        private int lineWidth;
        private int height;
        private List<View> lineView = new ArrayList<>();

        private WarpLine() {
            lineWidth = getPaddingLeft() + getPaddingRight();
            height = 0;
        }

        /**
         * The fitting test compares the new child's width with lineFinalWidth without counting the
         * gap it will add. Example with width 200 and three children 80 wide: after two children
         * the line is 170. 170 + 80 exceeds 200, so the second child is removed (back to 80). 80 +
         * 80 then fits, and the line ends as the first and third children, 170 wide.
         */
        private void addView(View view, int lineFinalWidth) {
            while (true) {
                // An empty line (width 0, or only its padding) takes the child even when it is
                // wider than the line; there is nothing left to remove.
                if (lineWidth <= 0 || lineView.size() == 0) {
                    break;
                }
                // 放不下时移除行尾的View
                if ((lineWidth + view.getMeasuredWidth() <= lineFinalWidth)) {
                    break;
                }
                deleteView();
            }
            if (lineView.size() != 0) {
                lineWidth += HORIZONTAL_SPACE;// addView时，需要添加View之间的間隔
            }

            // Line height is the tallest child ever added; removing a view does not lower it.
            height = (height > view.getMeasuredHeight() ? height : view.getMeasuredHeight());// 判斷最高子元素

            lineWidth += view.getMeasuredWidth();// 叠加已添加View的宽度
            lineView.add(view);// 当前行中添加View
        }

        private void deleteView() {
            if (lineView.size() == 0) {
                return;
            }
            if (lineView.size() != 1) {
                // A single remaining view has no gap before it, so only longer lines give back
                // HORIZONTAL_SPACE.
                lineWidth -= HORIZONTAL_SPACE;
            }
            View lastView = lineView.get(lineView.size() - 1);
            lineWidth -= lastView.getMeasuredWidth();
            lineView.remove(lineView.size() - 1);
        }
    }
}
