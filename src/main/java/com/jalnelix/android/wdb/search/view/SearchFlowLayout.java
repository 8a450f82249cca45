/*
 * Lays its children out left to right and wraps to a new row when the next child would pass the
 * right padding, with mHorSpace between children and mVerSpace between rows. onMeasure walks the
 * visible children and counts wraps in linePosition. Once the wrap count reaches maxLineNumber, it
 * records in childNum the index where measuring stopped. onLayout repeats the same wrap rule to
 * place the children, and in single-line mode it stops at childNum and calls the
 * SingleLineFillListener.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.qualator.buyer.R;

/*
 * 流式布局
 */
public class SearchFlowLayout extends ViewGroup {

    private static final String TAG = "SearchFlowLayout";
    public int mVerSpace = 0;                // 竖直方向每个View的间隔
    public int mHorSpace = 0;                // 水平方向每个View的间隔
    private int mChildHeight = 0;
    private int maxLineNumber = Integer.MAX_VALUE;
    /**
     * Index of the first child that did not fit within the line limit. It is reset to 0 at each
     * measure, and 0 is also read as no cut.
     */
    private int childNum;
    private int linePosition;
    private SingleLineFillListener singleLineFillListener;

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The FlowLayout attributes give both spacings in pixels, and singleLine caps the layout
        // at one row.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mVerSpace = ta.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpace, 0);
        mHorSpace = ta.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpace, 0);
        boolean singleLine = ta.getBoolean(R.styleable.FlowLayout_singleLine, false);
        if (singleLine) {
            maxLineNumber = 1;
        }
        ta.recycle();
    }

    public void setHorSpace(int horSpace) {
        mHorSpace = horSpace;
    }

    public void setMaxLineNum(int num) {
        // Values of zero or below are raised to 1; no new layout is requested here.
        if (num <= 0) {
            num = 1;
        }
        maxLineNumber = num;
    }

    public void setSingleLineFillListener(SingleLineFillListener listener) {
        this.singleLineFillListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = 0;
        int measureHeight = 0;
        // Children are measured with an unspecified width, so each reports its natural width, and
        // they get the parent's height spec unchanged.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        Log.i(TAG, " on measure ");
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int rowWidth = getPaddingLeft();    // 每行已使用的宽度（包括左侧的padding）
            int rowHeight = 0;      // 每行的高度，用于比较得到一行中高度的最大值
            int totalRowHeight = 0; // 总行高
            final int count = getChildCount();
            int targetWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            linePosition = 0;
            childNum = 0;

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childWidth = child.getMeasuredWidth();// 子View占据的宽度
                int childHeight = child.getMeasuredHeight();// 子View占据的高度
                int totalSize = rowWidth + childWidth;
                Log.i(TAG, " child width: " + childWidth + " total size: " + totalSize
                        + " final width: " + targetWidth);
                // 如果从起始位置到当前View为止已经超出指定宽度，则换行
                if (totalSize > targetWidth + getPaddingLeft()) {
                    linePosition += 1;
                    // Under a limit of 1, the first wrap ends measuring. The height then covers
                    // only the rows before it, because the row that would have started is never
                    // added.
                    if (linePosition >= maxLineNumber) {
                        childNum = i;
                        break;
                    }
                    totalRowHeight += (rowHeight + mVerSpace); // 增加新行行高
                    rowWidth = getPaddingLeft();
                    rowHeight = 0;
                }

                rowWidth += (childWidth + mHorSpace);
                rowHeight = Math.max(rowHeight, childHeight);
            }
            int viewTotalHeight = 0;
            mChildHeight = getChildAt(0) != null ? getChildAt(0).getMeasuredHeight() : 0;
            viewTotalHeight = totalRowHeight + rowHeight
                    + getPaddingTop() + getPaddingBottom();
            // The full spec width is always taken, also under AT_MOST.
            measureWidth = targetWidth + getPaddingLeft() + getPaddingRight();
            measureHeight = viewTotalHeight;
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            // An unspecified width sets no wrap limit, so ViewGroup's own measuring is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewWidth = r - l;
        int curChildLeft = getPaddingLeft();
        int curChildTop = getPaddingTop();
        int rowHeight = 0;
        final int count = getChildCount();
        // 遍历每个子View进行位置摆放
        for (int i = 0; i < count; i++) {
            // Only the single-line case stops early: children from childNum on are left unplaced
            // and the listener is called.
            if (childNum != 0 && i == childNum && maxLineNumber == 1) {
                if (singleLineFillListener != null) {
                    singleLineFillListener.onSingleLineFill();
                }
                return;
            }
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Uses the same test as onMeasure, so rows break at the same children.
            if (curChildLeft + childWidth > viewWidth - getPaddingRight()) {
                curChildLeft = getPaddingLeft();
                curChildTop += rowHeight + mVerSpace;
                rowHeight = 0;
            }

            child.layout(curChildLeft,
                    curChildTop,
                    curChildLeft + childWidth,
                    curChildTop + childHeight);
            rowHeight = Math.max(rowHeight, childHeight);
            curChildLeft += childWidth + mHorSpace;
        }
    }


    public int getChildHeight() {
        // Height of the first child from the last measure plus the row spacing, which is one row
        // step.
        return mChildHeight + mVerSpace;
    }

    public void setSingleLine(boolean singleLine) {
        // Turning single line off keeps the current limit instead of lifting it.
        maxLineNumber = singleLine ? 1 : maxLineNumber;
    }

    public interface SingleLineFillListener {
        public void onSingleLineFill();
    }

    public int getLinePosition() {
        return linePosition;
    }

    public int getMaxLineNumber() {
        return maxLineNumber;
    }
}
