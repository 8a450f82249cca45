package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that shrinks its text until it fits the width, down to half the size set
 * through setTextSize (or the layout). Text that fits is shown at the set size.
 */
public class ScaleTextView extends AppCompatTextView {

    private static final float MIN_SCALE = 0.5f;

    /**
     * The size asked for, in px. The shown size is this or less.
     */
    private float baseTextSize;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        baseTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText();
        }
    }

    /**
     * Scales the base size by available width / text width when the text is too wide. Nothing
     * happens before the view has a width.
     */
    protected void fitText() {
        // onTextChanged already runs from the super constructor, before baseTextSize is set.
        if (baseTextSize <= 0) {
            return;
        }
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(baseTextSize);
        float textWidth = text == null ? 0 : Layout.getDesiredWidth(text, paint);
        float size = baseTextSize;
        if (textWidth > available) {
            size = Math.max(baseTextSize * available / textWidth, baseTextSize * MIN_SCALE);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
