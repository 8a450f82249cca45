/*
 * Text view that hides itself, keeping its layout space, whenever its whole text measured as one
 * line is wider than the width left inside its padding; the check runs on every measure pass.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字超出可用宽度时自动隐藏
 */
public class AutoHideTextView extends AppCompatTextView {

    public AutoHideTextView(Context context) {
        super(context);
    }

    public AutoHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getAvailableWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Example: text measuring 120px in a 100px view with 10px padding on each side leaves 80px, so
     * it counts as overflowed. Multi-line text is still compared as one line.
     */
    public boolean isOverFlowed() {
        return getPaint().measureText(getText().toString()) > getAvailableWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isOverFlowed()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
