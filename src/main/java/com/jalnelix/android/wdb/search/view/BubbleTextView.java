/*
 * Text view that paints a shadow and two stroke layers beneath its normal text, and limits text to
 * a maximum width and height. Width, height and stroke setters recompute derived values at once:
 * stroke setters rebuild the list of stroke drawers, and height or text size changes recompute the
 * maximum line count. onDraw then runs the shadow drawer, each stroke drawer in list order and
 * finally the superclass text. Gradient color and position arrays are prepared by setColorful and
 * dropped, together with the paint shader, by clearColorful.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BubbleTextView extends AppCompatTextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context) {
        this(context, null);
    }

    //textView最大宽度
    private int mMaxTextWidth;
    //textView最大高度
    private int mMaxTextHeight;

    /**
     * The limit is for the text alone; padding is added so the view's own max width leaves exactly
     * that much room.
     */
    public void setMaxTextWidth(int width) {
        mMaxTextWidth = width;
        setMaxWidth(mMaxTextWidth + getPaddingLeft() + getPaddingRight());
    }

    public int getMaxTextWidth() {
        return mMaxTextWidth;
    }

    /**
     * With no text size yet, the line count waits until setTextSize, which recomputes it whenever
     * a height is set, so either call order works.
     */
    public void setMaxTextHeight(int height) {
        mMaxTextHeight = height;
        if (getTextSize() != 0) {
            setMaxLines(calculateMaxLines());
        }
    }

    public int getMaxTextHeight() {
        return mMaxTextHeight;
    }

    /**
     * 描边逻辑
     */
    private List<BubbleDrawer> strokeList = new ArrayList<>();

    /**
     * Outer plus middle width in dp; both the outer stroke drawer and the shadow use it, converted
     * to px.
     */
    private float strokeWidthSum = 0;//描边总宽

    //描边
    private float outStrokeWidth = 0; //最外层描边宽度，外描边
    private int outStrokeColor = 0;   //最外层描边颜色，外描边

    private float midStrokeWidth = 0;//中间描边宽度
    private int midStrokeColor = 0;//中间描边颜色

    /**
     * Each width setter recomputes strokeWidthSum before rebuilding the drawers, so the outer
     * layer always spans both widths.
     */
    public void setOutStrokeWidth(float outStrokeWidth) {
        this.outStrokeWidth = outStrokeWidth;
        strokeWidthSum = outStrokeWidth + midStrokeWidth;
        calculateStroke();
    }

    public void setOutStrokeColor(int outStrokeColor) {
        this.outStrokeColor = outStrokeColor;
        calculateStroke();
    }

    public void setOutStroke(float outStrokeWidth, int outStrokeColor) {
        this.outStrokeWidth = outStrokeWidth;
        strokeWidthSum = outStrokeWidth + midStrokeWidth;
        this.outStrokeColor = outStrokeColor;
        calculateStroke();
    }

    public void setMidStrokeWidth(float midStrokeWidth) {
        this.midStrokeWidth = midStrokeWidth;
        strokeWidthSum = outStrokeWidth + midStrokeWidth;
        calculateStroke();
    }

    public void setMidStrokeColor(int midStrokeColor) {
        this.midStrokeColor = midStrokeColor;
        calculateStroke();
    }

    public void setMiddleStroke(float midStrokeWidth, int midStrokeColor) {
        this.midStrokeWidth = midStrokeWidth;
        strokeWidthSum = outStrokeWidth + midStrokeWidth;
        this.midStrokeColor = midStrokeColor;
        calculateStroke();
    }

    /**
     * Set by setColorful before calColors and calPositions read it; it decides whether the arrays
     * get a closing entry.
     */
    private boolean mNeedRepeat;    // 需要依次颜色来重复
    private int mRepeatTextCount = 2;   // 循环文字数
    private int[] mTextColors;      // 待处理的颜色数组
    private float[] mTextColorsPos; // 待处理的位置数组

    public void clearColorful() {
        mTextColors = null;
        mTextColorsPos = null;
        getPaint().setShader(null);
    }

    /**
     * 设置bubbleTextView的颜色
     * @param sourceTextColors 进度颜色渐变数组
     * @param sourceTextColorsPos 颜色进度数组
     * @param needRepeat 是否需要颜色循环
     * @param angle 角度，暂时不用
     * @param repeatTextCount 多少个字循环一次
     */
    public void setColorful(List<String> sourceTextColors, List<Float> sourceTextColorsPos,
                            boolean needRepeat, int angle, int repeatTextCount) {
        mNeedRepeat = needRepeat;
        mRepeatTextCount = repeatTextCount;

        //颜色有可能是16进制转换
        int[] colors = new int[sourceTextColors.size()];
        for (int i = 0; i <  sourceTextColors.size(); i++) {
            colors[i] = Color.parseColor(sourceTextColors.get(i));
        }
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, which
        // leaves the old arrays unchanged but mNeedRepeat and mRepeatTextCount already updated.
        mTextColors = calColors(colors);

        // Without positions the previous mTextColorsPos stays as it was.
        if (sourceTextColorsPos != null) {
            float[] poses = new float[sourceTextColorsPos.size()];
            for (int i = 0; i < sourceTextColorsPos.size(); i++) {
                poses[i] = sourceTextColorsPos.get(i);
            }
            mTextColorsPos = calPositions(poses);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (getMaxTextHeight() > 0) {
            setMaxLines(calculateMaxLines());
        }
    }

    private BubbleDrawer mShadowDrawer;

    /**
     * A new ShadowDrawer replaces any earlier one and takes the current summed stroke width; later
     * stroke changes update it through calculateStroke.
     */
    public void setShadowLayer(float radius, float dx, float dy, int color, int maxShadowWidth) {
        ShadowDrawer shadowDrawer = new ShadowDrawer(this);
        shadowDrawer.setShadowLayer(radius, dx, dy, color);
        shadowDrawer.setExtPath(maxShadowWidth);
        shadowDrawer.setStrokeWidth(dp2px(strokeWidthSum));
        mShadowDrawer = shadowDrawer;
    }

    public void clearShadowLayer() {
        mShadowDrawer = null;
    }

    /**
     * 文字倾斜
     *
     * @param angle 角度，大于0时倾斜
     */
    public void setItalicAngle(float angle) {
        // Only the sign matters: any positive angle selects italic, zero or negative selects
        // normal.
        if (angle > 0) {
            setTypeface(getTypeface(), Typeface.ITALIC);
        } else {
            setTypeface(getTypeface(), Typeface.NORMAL);
        }
    }

    private int calculateMaxLines() {
        int count = 1;//兼容下
        try {
            //一行占用的字数是 文字宽度 = 字距（0） + 文字大小；
            int maxLine = (int) (getMaxTextHeight() / (getTextSize() + outStrokeWidth));
            if (maxLine > 0) {
                count = maxLine;
            }
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * 计算什么样的描边需要。传进来的描边是2层，边界都与文字重合。这里根据最外层描边生成两层，第二层会盖住一层。最后的效果就是外层加边
     */
    private void calculateStroke(){
        // The outer drawer gets the summed width and is drawn first, then the middle drawer with
        // its own width over it, so only the band beyond the middle width shows the outer color.
        // dp2px returns 0 when conversion fails, which passes 0 as that layer's width.
        strokeList.clear();
        StrokeTextDrawer strokeTextDrawer = new StrokeTextDrawer(this);
        strokeTextDrawer.setStrokeColor(outStrokeColor);
        strokeTextDrawer.setStrokeWidth(dp2px(strokeWidthSum));
        strokeList.add(strokeTextDrawer);
        StrokeTextDrawer midStrokeTextDrawer = new StrokeTextDrawer(this);
        midStrokeTextDrawer.setStrokeColor(midStrokeColor);
        midStrokeTextDrawer.setStrokeWidth(dp2px(midStrokeWidth));
        strokeList.add(midStrokeTextDrawer);
        // 外描边是阴影的基础值
        if (mShadowDrawer instanceof ShadowDrawer) {
            ((ShadowDrawer)mShadowDrawer).setStrokeWidth(dp2px(strokeWidthSum));
        }
    }

    /**
     * For italic text that does not end in a space, a space is appended and this frame draws
     * nothing; setText schedules a redraw in which the check passes. Otherwise the shadow, the
     * strokes and finally the text are painted in that order, each over the previous.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getTypeface() != null && getTypeface().getStyle() == Typeface.ITALIC && !getText().toString().endsWith(" ")){
            setText(String.valueOf(getText()) + " ");
            return;
        }
        if (mShadowDrawer != null) {
            mShadowDrawer.draw(canvas);
        }
        if (strokeList.size() == 0) {
        } else {
            for (BubbleDrawer bubbleDrawer : strokeList) {
                bubbleDrawer.draw(canvas);
            }
        }

        super.onDraw(canvas);
    }

    private float[] calPositions(float[] sourceTextColorsPos) {
        float[] textColorsPos;
        if (mNeedRepeat) {
            int length = sourceTextColorsPos.length;
            textColorsPos = Arrays.copyOf(sourceTextColorsPos, length + 1);
            //需要循环添加进度，则做几个点的映射，不然不能线性渐变。
            textColorsPos[length - 1] = 0.9f;
            textColorsPos[length] = 1f;
        } else {
            textColorsPos = sourceTextColorsPos;
        }
        return textColorsPos;
    }

    private int[] calColors(int[] sourceTextColors) {
        int[] textColors;
        if (mNeedRepeat) {
            int length = sourceTextColors.length;
            textColors = Arrays.copyOf(sourceTextColors, length + 1);
            // Repeating appends the first color again, so [red, blue] becomes [red, blue, red] and
            // the gradient ends where it began; an empty list then throws
            // ArrayIndexOutOfBoundsException.
            textColors[length] = sourceTextColors[0];
        } else {
            textColors = sourceTextColors;
        }
        return textColors;
    }

    //获取textView文字高度
    private float getTexHeight() {
        // One line gives just the line height; more lines add extra spacing times multiplier per
        // gap, e.g. 3 lines of 40 with extra 4 and multiplier 1 give 120 + 8 = 128.
        int lines = getLineCount();
        int lineHeight = getLineHeight();
        float texHeight = lineHeight * lines;
        if (lines <= 1) {
            texHeight = lineHeight;
        } else {
            float lineSpacingExtra = getLineSpacingExtra();
            float lineSpacingMultiplier = getLineSpacingMultiplier();
            texHeight += lineSpacingExtra * lineSpacingMultiplier * (lines - 1);
        }
        return texHeight;
    }

    //    获取textView文字宽度
    private float getSingleTextWidth() {
        // The text size stands in for a single character's width.
        return getPaint().getTextSize();
    }

    /**
     * 获取文字的最大宽度
     *
     * @return 文字最大宽度
     */
    private int getMaxLineTextWidth() {
        // getLineBounds fills the rect for each laid-out line and the widest one wins; with no
        // lines the result is 0.
        int maxWidth = 0;
        int lineCount = getLineCount();
        Rect bounds = new Rect();
        for (int i = 0; i < lineCount; i++) {
            getLineBounds(i, bounds);
            int width = bounds.width();
            maxWidth = Math.max(maxWidth, width);
        }
        return maxWidth;
    }

    /**
     * The dp value is converted through the density helper and truncated to int; a failure is
     * logged and gives 0.
     */
    private float dp2px(float textWidth){
        int width = 0;
        try {
            width = AppUtil.DensityUtil.dip2px(getContext(), textWidth);
        }catch (Exception e){
            e.printStackTrace();
        }
        return width;
    }
}
