/*
 * Stand-in for the maker's icon-font view: a TextView showing the icon's code point, given as an
 * HTML character reference ("&#xe72e;") or plain text, at the given size (dp) and colour. The
 * icon font itself is not here, so the glyph is whatever the default font has for it.
 */
package com.jalnelix.android.lib.vicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VIcon extends AppCompatTextView {

    private static final Pattern CHAR_REFERENCE = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");

    public VIcon(Context context) {
        this(context, null);
    }

    public VIcon(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    public void setIconData(String data) {
        if (data == null) {
            setText(null);
            return;
        }
        StringBuilder text = new StringBuilder();
        Matcher matcher = CHAR_REFERENCE.matcher(data);
        int last = 0;
        while (matcher.find()) {
            text.append(data, last, matcher.start());
            String number = matcher.group(1);
            int codePoint = number.startsWith("x")
                    ? Integer.parseInt(number.substring(1), 16) : Integer.parseInt(number);
            text.appendCodePoint(codePoint);
            last = matcher.end();
        }
        text.append(data, last, data.length());
        setText(text);
    }

    /** The icon's size in dp. */
    public void setSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
