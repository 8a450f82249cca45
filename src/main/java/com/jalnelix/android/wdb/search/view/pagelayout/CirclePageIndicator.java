/*
 * Draws a row of page dots for a paged grid. The page count and the selected page arrive through
 * the PagerGridLayoutManager.PageListener callbacks, and each one triggers a layout pass or a
 * redraw. The constructors read radius, spacing and stroke settings, then initColors turns them
 * into three paints and shrinks the radii so stroked circles keep their outer edge at the
 * configured radius. onMeasure sizes the view from pageCount and spacing, and onDraw places the
 * inactive dots first and the active dot last.
 */
package com.jalnelix.android.wdb.search.view.pagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenvolin.qualator.buyer.R;

public class CirclePageIndicator extends View implements PagerGridLayoutManager.PageListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1; //default for the active style

    private float mRadius = 4;
    private float mRadiusInactive = 4;
    private float mRadiusActive = 4;
    /**
     * After construction this holds the distance between dot centres: the configured gap plus the
     * active diameter.
     */
    private float spacing = 4;                //space between each point
    private float activeWidth = 4;            //width of active points for STYLE_STROKE.
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActiveInside = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentPosition = 0;
    private int pageCount = 0;

    public CirclePageIndicator(Context context) {
        super(context);

        // This runs before initColors shrinks mRadiusActive, so the full radius is used: 4 + 2*4 =
        // 12 pixels between centres.
        spacing += 2*mRadiusActive;

        initColors(0xFFFFFFFF, 0xFFFFFFFF,1,0);

    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int defaultRadius = 4;
        final int defaultSpacing = 4;

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_CircleViewPagerIndicator);

        int activeStyle = a.getInt(R.styleable.wdb_CircleViewPagerIndicator_activeType, STYLE_FILL);
        int activeColor = a.getColor(R.styleable.wdb_CircleViewPagerIndicator_activeColor, 0xFFFFFFFF);
        int inactiveStyle = a.getInt(R.styleable.wdb_CircleViewPagerIndicator_inactiveType, STYLE_STROKE);
        int inactiveColor = a.getColor(R.styleable.wdb_CircleViewPagerIndicator_inactiveColor, 0x44FFFFFF);

        mRadius = a.getDimension(R.styleable.wdb_CircleViewPagerIndicator_radius, defaultRadius);
        // Both radii start at the outer radius, and initColors may later subtract half a stroke
        // width from either one.
        mRadiusInactive = mRadiusActive = mRadius;
        activeWidth = a.getDimension(R.styleable.wdb_CircleViewPagerIndicator_activeWidth, defaultRadius);
        spacing = a.getDimension(R.styleable.wdb_CircleViewPagerIndicator_spacing, defaultSpacing);
        // This is added before initColors, so the unshrunk radius counts: radius 10 with spacing 4
        // gives 24 between centres.
        spacing += 2*mRadiusActive;

        // This must follow the read of activeWidth, because the stroke-style active paint takes
        // its width from it.
        initColors(activeColor, inactiveColor, activeStyle, inactiveStyle);

        //Recycle typed array
        a.recycle();
    }

    private void initColors(int activeColor, int inactiveColor, int activeStyle, int inactiveStyle){

        //Control inactive paint.
        if(inactiveStyle != STYLE_FILL){
            mPaintInactive.setStyle(Paint.Style.STROKE);
            float inactiveWidth = mPaintInactive.getStrokeWidth();
            // A new Paint has stroke width 0, so the fallback applies: at density 2 it is 4
            // pixels, and the radius shrinks by 2.
            if(inactiveWidth == 0){
                inactiveWidth = 8f/getResources().getDisplayMetrics().density;
                mPaintInactive.setStrokeWidth(inactiveWidth);
            }
            //The paint is centred around the passed radius. We want radius to be the outside.
            mRadiusInactive -= (inactiveWidth /2);
        }else{
            mPaintInactive.setStyle(Paint.Style.FILL);
        }
        mPaintInactive.setColor(inactiveColor);

        //Control active paint.
        if(activeStyle != STYLE_STROKE){
            mPaintActive.setStyle(Paint.Style.FILL);
        }else{
            //Stroke style: the active circle also gets a filled background.
            mPaintActive.setStyle(Paint.Style.STROKE);
            // activeWidth is set first, so the density fallback below applies only when the
            // configured width is 0. With the defaults, 4 - 4/2 gives an active radius of 2.
            mPaintActive.setStrokeWidth(activeWidth);
            float inactiveWidth = mPaintActive.getStrokeWidth();
            if(inactiveWidth == 0){
                inactiveWidth = 8f/getResources().getDisplayMetrics().density;
                mPaintActive.setStrokeWidth(inactiveWidth);
            }
            //The paint is centred around the passed radius. We want radius to be the outside.
            mRadiusActive -= (inactiveWidth /2);
            //The circle will be filled in the STYLE_STROKE case.
            mPaintActiveInside.setColor(0xFFFFFFFF);
            // In this branch the active dot is drawn as an opaque white disc with the coloured
            // ring on top of it.
            mPaintActiveInside.setStyle(Paint.Style.FILL);
        }
        mPaintActive.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int longCount = pageCount;

        // With zero or one page nothing is drawn, which matches onPageSizeChanged hiding the view
        // in that case.
        if (longCount <= 1) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final float dX = paddingLeft;
        final float dY = getPaddingTop() + mRadius;

        for (int iLoop = 0; iLoop < longCount; iLoop++) {
            float j = iLoop;
            // The selected index is skipped here so that its dot is drawn only once, after the
            // loop. For example, with spacing 12, radius 4 and no padding, dot 2 is centred at 4 +
            // 24 = 28.
            if (j != currentPosition) {
                float cx = dX + mRadius + spacing * j;
                canvas.drawCircle(cx, dY, mRadiusInactive, mPaintInactive);
            }
        }

        // The active dot is drawn after the loop so that it sits on top. Its inside fill is
        // painted first and the ring is painted over it.
        float cx = dX + (spacing * currentPosition);
        canvas.drawCircle(cx + mRadius, dY, mRadiusActive, mPaintActiveInside);
        canvas.drawCircle(cx + mRadius, dY, mRadiusActive, mPaintActive);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // For example, 3 pages with spacing 12 and radius 4 give 36 + 8 = 44 pixels plus
            // horizontal padding.
            result = (int)( pageCount * spacing + mRadius * 2 + (getPaddingLeft() + getPaddingRight()));
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The height is the diameter plus the vertical padding plus 1, so radius 4 with no
            // padding gives 9.
            result = (int)(mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * This recolours only the active ring, not the inside fill used by the stroke style.
     */
    public void setFillColor(int fillColor) {
        mPaintActive.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintInactive.setColor(strokeColor);
        invalidate();
    }

    @Override
    public void onPageSizeChanged(int pageSize) {
        Log.w("onPageSizeChanged", "pageSize:" + pageSize);
        // requestLayout is needed because the measured width depends on pageCount.
        pageCount = pageSize;
        if(pageCount<=1){
            setVisibility(View.GONE);
            requestLayout();
        }else{
            setVisibility(View.VISIBLE);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onPageSelect(int position) {
        // The position is stored as a float and compared with each loop index in onDraw to find
        // the dot to skip.
        currentPosition = position;
        invalidate();
    }
}
