/*
 * Shows text on one line and, instead of an ellipsis, cuts it to the longest leading part that
 * fits. Each setText stores the text in originString. onMeasure measures normally, replaces the
 * text with the fitting prefix from getAvailableText and measures again. Because the prefix is
 * also set through setText, originString then holds the cut text.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineWithoutEllipsisTextVIew extends AppCompatTextView {


    private String originString;

    public SingleLineWithoutEllipsisTextVIew(Context context) {
        super(context);
        init();
    }

    public SingleLineWithoutEllipsisTextVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLineWithoutEllipsisTextVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置单行显示
     */
    private void init() {
        setMaxLines(1);
    }

    /**
     * 是否超出给定宽度
     *
     * @param str
     * @param dimen
     * @return
     */
    public boolean isOverFlowed(String str, int dimen) {
        Paint paint = getPaint();
        float strWidth = paint.measureText(str);
        int textViewWidth = dimen;
        // A string exactly as wide as dimen still counts as fitting.
        if (strWidth > textViewWidth) {
            return true;
        } else {
            return false;
        }
    }

    boolean loop = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The flag stops the nested measure() from cutting the text again. Padding is taken off
        // the measured width.
        if (!loop && getMeasuredWidth() > 0) {
            setText(getAvailableText(getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()));
            loop = true;
            measure(widthMeasureSpec, heightMeasureSpec);
            loop = false;
        }
    }

    /**
     * Grows the prefix one character at a time and keeps the last one that fits. For example, 50
     * pixels with 12-pixel characters keeps five (48) and stops at six (60). Returns an empty
     * string if the first character already overflows or there is no text.
     */
    private String getAvailableText(int dimen) {
        StringBuilder stringBuilder = new StringBuilder();
        String testString = "";
        if (!TextUtils.isEmpty(getText())) {
            for (int i = 0; i < originString.length(); i++) {
                stringBuilder.append(originString.charAt(i));
                if (isOverFlowed(stringBuilder.toString(), dimen)) {
                    break;
                } else {
                    testString = stringBuilder.toString();
                }
            }
        }
        return testString;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        originString = text == null ? "" : text.toString();
    }
}
