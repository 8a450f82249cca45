package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

/**
 * Price text that shrinks to fit its width (see ScaleTextView). The currency sign, and for a
 * points price the "+N积分" part, are drawn smaller than the amount.
 */
public class AdaptiveTextView extends ScaleTextView {

    private static final float SMALL_PART = 0.7f;

    public AdaptiveTextView(Context context) {
        super(context);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * price starts with the currency sign, for example "¥12.5" or, with points, "¥10+200积分".
     */
    public void setPriceText(String price, boolean withPoints) {
        if (price == null) {
            setText("");
            return;
        }
        SpannableString text = new SpannableString(price);
        // The sign is the first character when the text does not start with a digit.
        if (price.length() > 1 && !Character.isDigit(price.charAt(0))) {
            text.setSpan(new RelativeSizeSpan(SMALL_PART), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int plus = price.indexOf('+');
        if (withPoints && plus > 0) {
            text.setSpan(new RelativeSizeSpan(SMALL_PART), plus, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
