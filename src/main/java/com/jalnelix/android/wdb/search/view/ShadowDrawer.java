/*
 * Draws a shadow behind a TextView's text by drawing each visible line again with its own blurred
 * paint, shifted by the shadow offset. setShadowLayer sets the color, offset and blur, and resets
 * the stroke to zero, or to 0.5 when both offsets are zero. setStrokeWidth and setExtPath each
 * rebuild the stroke from the three stored widths. Call setShadowLayer first, because calling it
 * later removes the extra widths from the paint. draw does its work in its own canvas layer, and
 * drawShadow copies the label's text metrics, works out the vertical band the text fills and draws
 * lines until one falls outside that band.
 */
package com.jalnelix.android.wdb.search.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

public class ShadowDrawer extends BubbleDrawer {
    private TextPaint mShadowPaint;
    private float mStrokeWidth;
    /**
     * Extra width that spreads the shadow further; it is stored so that setStrokeWidth can include
     * it in the total.
     */
    private float mExtPath;
    private float mOffsetX;
    private float mOffsetY;
    /**
     * 0.5 only after setShadowLayer with zero offsets, otherwise 0; it is added into every stroke
     * width total.
     */
    private float mDefaultStrokeWidth = 0f;

    private TextView mBubbleTextView;

    public ShadowDrawer(TextView textView) {
        mBubbleTextView = textView;
        mShadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mOffsetX = dx;
        mOffsetY = dy;
        mShadowPaint.setColor(color);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setStrokeWidth(0f);
        mDefaultStrokeWidth = 0f;
        // With no offset, a plain blur would sit exactly under the glyphs; the thin round stroke
        // widens it into an outline.
        if (dx == 0.0 && dy == 0.0) {
            // dx和dy均为0时，使用线描边代替描边
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mDefaultStrokeWidth = 0.5f;
            mShadowPaint.setStrokeCap(Paint.Cap.ROUND);
            mShadowPaint.setStrokeJoin(Paint.Join.ROUND);
            mShadowPaint.setStrokeWidth(mDefaultStrokeWidth);

        }

        // BlurMaskFilter rejects a radius that is not above zero, so zero is replaced by a tiny
        // blur.
        if (radius == 0.0) {
            radius = 0.1f;
        }
        mShadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        if (strokeWidth > 0f) {
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The total is the sum of all three widths, e.g. strokeWidth 2, extPath 3 and default
            // 0.5 give 5.5. When none of them is above zero, the paint falls back to plain fill.
            mShadowPaint.setStrokeWidth(strokeWidth + mExtPath + mDefaultStrokeWidth);
        } else if (mExtPath > 0f) {
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mShadowPaint.setStrokeWidth(mExtPath + mDefaultStrokeWidth);
        } else if (mDefaultStrokeWidth > 0f){
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mShadowPaint.setStrokeWidth(mDefaultStrokeWidth);
        } else  {
            mShadowPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setExtPath(int extPath) {
        mExtPath = extPath;
        // Same sum as in setStrokeWidth, but a positive extPath also sets round caps and joins.
        if (extPath > 0) {
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mShadowPaint.setStrokeCap(Paint.Cap.ROUND);
            mShadowPaint.setStrokeJoin(Paint.Join.ROUND);
            mShadowPaint.setStrokeWidth(extPath + mStrokeWidth + mDefaultStrokeWidth);
        } else if (mStrokeWidth > 0f) {
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mShadowPaint.setStrokeWidth(mStrokeWidth + mDefaultStrokeWidth);
        } else if (mDefaultStrokeWidth > 0f) {
            mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mShadowPaint.setStrokeWidth(mDefaultStrokeWidth);
        } else {
            mShadowPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer lets the blur mask composite on its own. restoreToCount in finally
        // returns the canvas to its earlier state even if drawing throws.
        int save = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        try {
            drawShadow(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            canvas.restoreToCount(save);
        }

    }

    private void drawShadow(Canvas canvas) {
        if (mBubbleTextView == null) {
            return;
        }

        final Layout layout = mBubbleTextView.getLayout();
        if (layout == null) {
            return;
        }

        // The shadow text must match the label's size, alignment and typeface so that it lines up
        // with the glyphs.
        TextPaint paint = mBubbleTextView.getPaint();
        if (paint != null) {
            mShadowPaint.setTextAlign(paint.getTextAlign());
            mShadowPaint.setTextSize(paint.getTextSize());
            mShadowPaint.setTypeface(paint.getTypeface());
        }
        final int lineCount = layout.getLineCount();
        final int textHeight = layout.getHeight();
        final int measuredWidth = mBubbleTextView.getWidth();
        final int measuredHeight = mBubbleTextView.getHeight();
        final int compoundPaddingLeft = mBubbleTextView.getCompoundPaddingLeft();
        final int compoundPaddingRight = mBubbleTextView.getCompoundPaddingRight();
        final int compoundPaddingTop = mBubbleTextView.getCompoundPaddingTop();
        final int compoundPaddingBottom = mBubbleTextView.getCompoundPaddingBottom();
        // Vertical space left over after padding and text, never negative. For example, height 100
        // with paddings 10 and 10 and text height 40 leaves 40, so centered lines move down by 20
        // and bottom-aligned lines by 40.
        final int extendedPaddingTopBottom = Math.max(measuredHeight - compoundPaddingTop - compoundPaddingBottom - textHeight, 0);

        final int finalGravity = getVerticalGravity(mBubbleTextView);
        final int baseLineStart;
        int baseLineEnd;
        // For bottom gravity, baseLineStart lies below the view and baseLineEnd is the top of the
        // text block; with the numbers above they are 110 and 50. If that top would reach the top
        // padding, it is mirrored about it, e.g. a top of 0 with padding 10 becomes 20.
        if (finalGravity == Gravity.BOTTOM) {
            if (measuredHeight > textHeight) {
                baseLineStart = measuredHeight + compoundPaddingTop;
            } else {
                baseLineStart = textHeight + compoundPaddingTop;
            }
            baseLineEnd = measuredHeight - compoundPaddingBottom - textHeight;
            if (baseLineEnd <= compoundPaddingTop) {
                baseLineEnd = 2 * compoundPaddingTop - baseLineEnd;
            }
        } else {
            baseLineStart = measuredHeight - compoundPaddingBottom;
            baseLineEnd = compoundPaddingTop;
        }
        // Nothing is drawn when the band is inverted or when there is no horizontal room between
        // the paddings.
        if (baseLineEnd  > baseLineStart) {
            return;
        }
        if (compoundPaddingLeft > measuredWidth - compoundPaddingRight) {
            return;
        }
        int maxLines = mBubbleTextView.getMaxLines();
        final int loopCount;

        // Bottom gravity walks the lines from the last shown line upward, and other gravities from
        // the first line down. The count is capped at maxLines when that is set and smaller.
        int step = (finalGravity == Gravity.BOTTOM ? -1 : 1);
        if (maxLines > 0 && lineCount > maxLines) {
            loopCount = maxLines;
        } else {
            loopCount = lineCount;
        }
        int startI = (finalGravity == Gravity.BOTTOM ? loopCount - 1 : 0);
        final String text = mBubbleTextView.getText().toString();

        for (int i = startI; getLoopCondition(i, loopCount, finalGravity); i += step) {
            final String subText = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            int textOriginX = (int) layout.getLineLeft(i) + compoundPaddingLeft;
            int textOriginY = layout.getLineBaseline(i) + compoundPaddingTop;

            switch (finalGravity) {
                case Gravity.CENTER_VERTICAL:
                    textOriginY = textOriginY + (extendedPaddingTopBottom >> 1);
                    break;
                case Gravity.BOTTOM:
                    textOriginY = textOriginY + extendedPaddingTopBottom;
                    break;
                default:
                    break;
            }
            // Stops at the first line whose baseline lies a full line height past the band, so no
            // later line is drawn either.
            if (finalGravity == Gravity.BOTTOM ?
                    textOriginY + mBubbleTextView.getLineHeight() <= baseLineEnd :
                    textOriginY - mBubbleTextView.getLineHeight() >= baseLineStart) {
                break;
            }
            // Each line starts at the layout's line left plus the left padding, then moves by the
            // shadow offset.
            canvas.drawText(subText, textOriginX + mOffsetX, textOriginY + mOffsetY, mShadowPaint);
        }
    }

}
