/*
 * Stand-in for the image library's image view: a Fresco GenericDraweeView (hierarchy, scale type,
 * rounding, aspect ratio) that never fetches from the network. Loading a URL shows the
 * placeholder (the caller's, or a plain ColorDrawable); a drawable resource id is shown as it is.
 * With auto ratio on, the aspect ratio follows the picture size the URL carries (WdImageUrl).
 */
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class WdImageView extends GenericDraweeView {

    private static final int PLACEHOLDER_COLOR = 0xFFF2F2F2;

    private boolean autoRatio;

    public WdImageView(Context context) {
        super(context);
        init();
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (!hierarchy.hasPlaceholderImage()) {
            hierarchy.setPlaceholderImage(new ColorDrawable(PLACEHOLDER_COLOR));
        }
    }

    /** Shows the placeholder in place of the picture at url. */
    public void load(String url) {
        getHierarchy().reset();
        if (autoRatio && !TextUtils.isEmpty(url)) {
            WdImageUrl imageUrl = WdImageUrl.from(url);
            if (imageUrl.getWidthInPath() > 0 && imageUrl.getHeightInPath() > 0) {
                setAspectRatio((float) imageUrl.getWidthInPath() / imageUrl.getHeightInPath());
            }
        }
    }

    /** Shows a drawable resource. */
    public void load(int resId) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            getHierarchy().reset();
        } else {
            getHierarchy().setImage(drawable, 1f, true);
        }
    }

    /** Loads a request built with WdFetcherBuilder into this view through its behaviour. */
    public void load(WdFetcherBuilder builder) {
        new WdFetcherBuilder.Fetcher(builder, this).performFetch();
    }

    public void showImgWithUri(String url) {
        load(url);
    }

    /** The width and height are the decode size; no picture is decoded here. */
    public void showImgWithUri(String url, int width, int height) {
        load(url);
    }

    public void setEnableAutoRatio(boolean enable) {
        autoRatio = enable;
    }

    /** Turns auto ratio on, with this aspect ratio until a URL gives the picture size. */
    public void enableAutoRatio(float defaultRatio) {
        autoRatio = true;
        setAspectRatio(defaultRatio);
    }

    public void setPlaceHolderImg(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    public void setFailureImg(Drawable drawable) {
        getHierarchy().setFailureImage(drawable);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    public void setCornersRadius(int radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    /** Corner radii clockwise from the top left; callers pass them as Int or Float. */
    public void setCornersRadius(Number topLeft, Number topRight, Number bottomRight, Number bottomLeft) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(topLeft.floatValue(),
                topRight.floatValue(), bottomRight.floatValue(), bottomLeft.floatValue()));
    }

    public void setRoundAsCircle(int borderColor, int borderWidth) {
        getHierarchy().setRoundingParams(RoundingParams.asCircle().setBorder(borderColor, borderWidth));
    }
}
