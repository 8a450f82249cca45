/*
 * Outlines a TextView's text by redrawing each layout line with a stroke paint that copies the
 * view's text size, alignment and typeface. Nothing is drawn until both a positive width and a
 * non-transparent color are set through the chained setters. Lines are placed at the layout's
 * baselines plus compound padding and shifted by the leftover vertical space for centred or bottom
 * gravity. For bottom gravity the lines are walked from the bottom up.
 */
package com.jalnelix.android.wdb.search.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带描边的文字绘制
 */
class StrokeTextDrawer extends BubbleDrawer {
    private TextPaint strokePaint    = new TextPaint();
    private float     strokeWidth    = 0.0F;
    private int       strokeColor    = Color.TRANSPARENT;
    private TextView  textView;

    public StrokeTextDrawer(TextView textView) {
        this.textView = textView;
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 设置描边宽度
     */
    public StrokeTextDrawer setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * 设置描边颜色
     */
    public StrokeTextDrawer setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The defaults of zero width and transparent color make this a no-op, and drawing errors
        // are printed without propagating to the view's draw.
        if (strokeWidth <= 0.0F || strokeColor == Color.TRANSPARENT) {
            return;
        }
        try {
            drawStroke(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawStroke(Canvas canvas) {
        if (textView == null) {
            return;
        }
        Layout textViewLayout = textView.getLayout();
        if (textViewLayout == null) {
            return;
        }
        TextPaint textPaint = textView.getPaint();
        if (textPaint != null) {
            strokePaint.setTextAlign(textPaint.getTextAlign());
            strokePaint.setTextSize(textPaint.getTextSize());
            strokePaint.setTypeface(textPaint.getTypeface());
        }
        int lineCount = textViewLayout.getLineCount();
        int textHeight = textViewLayout.getHeight();
        int measuredWidth = textView.getWidth();
        int measuredHeight = textView.getHeight();
        /**单位:像素。*/
        int compoundPaddingLeft = textView.getCompoundPaddingLeft();
        int compoundPaddingRight = textView.getCompoundPaddingRight();
        int compoundPaddingTop = textView.getCompoundPaddingTop();
        int compoundPaddingBottom = textView.getCompoundPaddingBottom();
        //剩余空间
        int freeSpace = Math.max(measuredHeight - compoundPaddingTop - compoundPaddingBottom - textHeight, 0);
        //定义开始行号和行号递增间隔.
        int firstLineIndex, lineIncreaseStep;
        //单行文字第一行基线初始值.
        int baseline = compoundPaddingTop;
        int baseline_bottom = measuredHeight - compoundPaddingBottom;
        int gravity = getVerticalGravity(textView);
        // For bottom gravity the upper limit becomes the top of the text block, mirrored about the
        // top padding when it lies at or above it. For example, height 100, paddings 10 and text
        // height 90 give 0, which becomes 20.
        if (gravity == Gravity.BOTTOM) {
            baseline_bottom = (measuredHeight > textHeight) ? (measuredHeight + compoundPaddingTop) : (textHeight + compoundPaddingTop);
            baseline = measuredHeight - compoundPaddingBottom - textHeight;
            if (baseline <= compoundPaddingTop) {
                baseline = (compoundPaddingTop << 1) - baseline;
            }
        }
        //单行文字第一行基线小于等于最后一行基线值.
        if (baseline > baseline_bottom) {
            return;
        }
        //文字从左到右无位置可绘制.
        if (compoundPaddingLeft > measuredWidth - compoundPaddingRight) {
            return;
        }

        canvas.save();
        int maxLines = textView.getMaxLines();
        if (maxLines > 0 && lineCount > maxLines) {
            lineCount = maxLines;
        }
        String text = textView.getText().toString();
        // Bottom gravity strokes from the last line upward; other gravities go top-down.
        firstLineIndex = gravity != Gravity.BOTTOM ? 0 : (lineCount - 1);
        lineIncreaseStep = gravity != Gravity.BOTTOM ? 1 : -1;
        String layoutText = textView.getLayout().getText().toString();
        // If the layout text is empty, the full text ellipsized to the view width is used instead.
        if (TextUtils.isEmpty(layoutText)) {
            layoutText = String.valueOf(TextUtils.ellipsize(text, textPaint, measuredWidth, TextUtils.TruncateAt.END));
        }
        /*
         * 遍历每行文字
         */
        for (int i = firstLineIndex; getLoopCondition(i, lineCount, gravity); i += lineIncreaseStep) {

            // Line offsets index the layout's text, which carries the ellipsis of a cut last line.
            String lineText = layoutText.substring(textViewLayout.getLineStart(i), textViewLayout.getLineEnd(i));
            int lineX = (int) textViewLayout.getLineLeft(i) + compoundPaddingLeft;
            int lineY = textViewLayout.getLineBaseline(i) + compoundPaddingTop;
            // freeSpace with height 100, paddings 10 and 10 and text height 40 is 40, so centred
            // lines move down 20 and bottom lines move down 40.
            switch (gravity) {
                case Gravity.CENTER_VERTICAL:
                    lineY += (freeSpace >> 1);
                    break;
                case Gravity.BOTTOM:
                    lineY += freeSpace;
                    break;
            }

            // Stops at the first line past the limits computed above: its baseline plus one line
            // height reaching the upper limit for bottom gravity, or its baseline minus one line
            // height reaching the lower limit otherwise.
            if (gravity == Gravity.BOTTOM ?
                    (lineY + textView.getLineHeight() <= baseline) : (lineY - textView.getLineHeight() >= baseline_bottom)) {
                break;
            }
            canvas.drawText(lineText, lineX, lineY, strokePaint);
        }
        canvas.restore();
    }
}
