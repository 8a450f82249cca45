/*
 * Shows a list of tags joined by " | ", cut to the whole tags that fit within the measured width,
 * with each separator drawn in grey. setText(List) stores the list, sets the full text and arms
 * shouldJudge. The next onMeasure then recomputes the text for the real width, applies the colour
 * spans, disarms the flag and measures again.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.lib.utils.CollectionUtil;

import java.util.List;

public class SearchCommentTagTextView extends AppCompatTextView {

    private List<String> tagList;
    /**
     * This guard stops onMeasure from recursing, because onMeasure itself calls setText and
     * measure.
     */
    private boolean shouldJudge = true;

    public SearchCommentTagTextView(Context context) {
        super(context);
    }

    public SearchCommentTagTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SearchCommentTagTextView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
    }

    /**
     * Integer.MAX_VALUE as the width lets every tag in, so the full text is shown until the first
     * measure cuts it.
     */
    public void setText(List<String> text) {
        tagList = text;
        setText(getAvailableText(Integer.MAX_VALUE));
        shouldJudge = true;
    }

    /**
     * 判断字符串是否超出给定的宽度
     *
     * @param text 要计算宽度的文本
     * @param desiredWidth 可用的宽度
     * @return 是否超出
     */
    public boolean isOverFlowed(String text, int desiredWidth) {
        // Compares the paint's pixel width of the text with the given width.
        return getPaint().measureText(text) > desiredWidth;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shouldJudge) {
            String availableText = getAvailableText(View.MeasureSpec.getSize(widthMeasureSpec));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(availableText);
            // Every '|' character gets the grey span, including any that occur inside a tag.
            for (int i = 0; i < availableText.length(); i++) {
                if (availableText.charAt(i) == '|') {
                    stringBuilder.setSpan(new ForegroundColorSpan(0xFF989CAB), i, i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            setText(stringBuilder);
            // The flag is cleared before measure() so the nested onMeasure skips this branch.
            shouldJudge = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 将分割字符串的文字加入进来，求出在给定宽度下面，能够显示的最长文本
     *
     * @param maxWidth 文本最长宽度
     * @return 拥有给定宽度的最长文本
     */
    private String getAvailableText(int maxWidth) {
        // Adds tags one at a time and returns the last string that still fits. For example, if "a
        // | b | c" overflows but "a | b" fits, the result is "a | b". If the first tag alone
        // overflows, the result is "". The loop stops at the first overflow, so later shorter tags
        // are never tried.
        String result = "";
        if (!CollectionUtil.isEmpty(tagList)) {
            StringBuilder tagText = new StringBuilder();
            for (String value : tagList) {
                // The separator is added only after non-empty text, so a leading empty tag means
                // the next tag gets no separator.
                if (!TextUtils.isEmpty(tagText)) {
                    tagText.append(" | ");
                    tagText.append(value);
                } else {
                    tagText.append(value);
                }
                if (isOverFlowed(tagText.toString(), maxWidth)) {
                    return result;
                }
                result = tagText.toString();
            }
        }
        return result;
    }
}
