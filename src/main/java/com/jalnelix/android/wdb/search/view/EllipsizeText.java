/*
 * Truncation is worked out lazily at draw time. Text set from outside is saved as fullText and
 * marks the view stale. onDraw then builds a StaticLayout at the current content width to decide
 * whether to cut. The shortened text goes back through setText while programmaticChange is raised,
 * so onTextChanged keeps the full copy. Listeners are told only when the ellipsized state flips,
 * not on every redraw.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import androidx.core.widget.TextViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that cuts its text to the max line count and appends an ellipsis.
 * Listeners can be added to track whether this view is ellipsized.
 */
public class EllipsizeText extends TextView {

    private static final String ELLIPSIS = "...";

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    /**
     * Last state reported to listeners; each new result is compared with it so that only real
     * changes notify.
     */
    private boolean isEllipsized;
    /**
     * Set by text or max-lines changes and cleared by resetText, so each change is re-measured
     * only once.
     */
    private boolean isStale;
    /**
     * True only while resetText writes the shortened text, so that write is not taken as new full
     * text.
     */
    private boolean programmaticChange;
    private String fullText;
    /**
     * Copies of the line spacing values, because StaticLayout needs them to break lines the same
     * way the view does.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;

    public EllipsizeText(Context context) {
        super(context);
        initView();
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        isStale = true;
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        // Null is refused here, so the notification loop never calls a null listener.
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        isStale = true;
    }

    @Override
    public int getMaxLines() {
        // TextView.getMaxLines exists only from API 16; older versions go through TextViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        } else {
            return TextViewCompat.getMaxLines(this);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            // Only outside changes replace fullText; the truncated copy written by resetText never
            // does.
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            // Turns off the framework's own ellipsizing so it cannot shorten the text a second
            // time on top of the manual cut.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        int maxLines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;

        // -1 means the limit is not given in lines, so the text is left whole.
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {
                workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                if (!TextUtils.isEmpty(workingText)) {
                    // Drops one more character before the ellipsis is appended.
                    workingText = workingText.substring(0, workingText.length() - 1);
                }
                // add ellipsis
                workingText = workingText + ELLIPSIS;
                ellipsized = true;
            }
        }
        // Skips setText when nothing changed, which avoids another relayout and redraw.
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                setText(workingText);
            } finally {
                programmaticChange = false;
            }
        }
        // Cleared before listeners run, so a listener that triggers a redraw does not re-measure
        // unchanged text.
        isStale = false;
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        // Uses the view's paint, its width minus horizontal padding and the saved spacing, with
        // includepad false.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }
}
