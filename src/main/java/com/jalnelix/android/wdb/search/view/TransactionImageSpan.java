/*
 * Draws a static or animated image inline in a TextView's text, using a Fresco DraweeHolder as the
 * span's drawable. The Builder collects sizes, scale type, alignment and an optional Uri, then the
 * constructor builds a hierarchy with no fade, makes this span the drawable's callback and starts
 * loading. When the final image arrives, the controller listener sizes the drawable from the show
 * size and asks the TextView for a new layout. install() ties the holder's attach and detach to
 * the TextView's window state, and must run before invalidations and animation frames reach the
 * view; a text watcher calls unInstall() once the span leaves the text.
 */
package com.jalnelix.android.wdb.search.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

import java.lang.ref.WeakReference;

/**
 * 支持在富文本中的动、静图显示
 * 该类对于当前TextView是单次绑定的,若更新textView,需要
 * 重新创建对象绑定
 */
public class TransactionImageSpan extends DynamicDrawableSpan implements Drawable.Callback {
    //基于底部对齐
    public static final int ALIGN_BOTTOM = DynamicDrawableSpan.ALIGN_BOTTOM;
    //基于基线对齐
    public static final int ALIGB_BASE_LINE = DynamicDrawableSpan.ALIGN_BASELINE;
    //基于居中对齐
    public static final int ALIGN_CENTER = DynamicDrawableSpan.ALIGN_BASELINE + 1;
    /**
     * ALIGN_CENTER and ALIGN_TOP sit past the platform's baseline constant, so they never equal
     * ALIGN_BOTTOM or ALIGN_BASELINE; only the draw override below acts on them, by value.
     */
    public static final int ALIGN_TOP = DynamicDrawableSpan.ALIGN_BASELINE + 2;

    public static Builder with(TextView view) {
        return new Builder(view);
    }

    /**
     * Holds a strong reference to the TextView only until build(); the span itself keeps only a
     * weak reference.
     */
    public static class Builder {
        private final TextView bindTextView;
        private int decodeWidth;
        private int decodeHeight;
        private int showWidth;
        private int showHeight;
        private ScalingUtils.ScaleType scaleType;
        private Uri loadUri;
        /**
         * Center alignment is the default when setVerticalAlignment is never called.
         */
        private int verticalAlignment = ALIGN_CENTER;

        /**
         * Decode and show heights both start at the text size in pixels, truncated to int; both
         * widths start at 0, which later means no width limit.
         */
        public Builder(TextView textView) {
            this.bindTextView = textView;
            decodeHeight = (int) bindTextView.getTextSize();
            showHeight = decodeHeight;
        }

        public Builder resize(int decodeWidth, int decodeHeight) {
            this.decodeWidth = decodeWidth;
            this.decodeHeight = decodeHeight;
            return this;
        }

        public Builder showSize(int showWidth, int showHeight) {
            this.showWidth = showWidth;
            this.showHeight = showHeight;
            return this;
        }

        public Builder load(Uri uri) {
            this.loadUri = uri;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setVerticalAlignment(int verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
            return this;
        }

        public TransactionImageSpan build() {
            return new TransactionImageSpan(this);
        }
    }

    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    private WeakReference<TextView> bindTextViewRef;
    private int decodeWidth;
    private int decodeHeight;
    private int showWidth;
    private int showHeight;
    /**
     * Set by install() and cleared by unInstall(); while false, invalidations and scheduled
     * animation frames are not passed to the TextView.
     */
    private boolean isInstall;

    private TransactionImageSpan(Builder builder) {
        super(builder.verticalAlignment);
        final GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(builder.bindTextView.getResources())
                .setActualImageScaleType(builder.scaleType)
                .setFadeDuration(0);
        // The holder starts detached and shows nothing until onAttach, which install() or the
        // attach listener triggers.
        draweeHolder = DraweeHolder.create(hierarchyBuilder.build(), builder.bindTextView.getContext());
        bindTextViewRef = new WeakReference<>(builder.bindTextView);
        this.decodeWidth = builder.decodeWidth;
        this.decodeHeight = builder.decodeHeight;
        this.showWidth = builder.showWidth;
        this.showHeight = builder.showHeight;
        // Routes every invalidate and animation schedule of the top-level drawable through this
        // span's Drawable.Callback methods.
        draweeHolder.getTopLevelDrawable().setCallback(this);
        if (builder.loadUri != null) {
            load(builder.loadUri);
        }
    }

    /**
     * 在加载之前请查看详情 {@see #resize(int, int)}
     */
    public void load(Uri url) {
        // A limit of 0 or less on one side becomes 2048 when the other side has a limit. For
        // example, the Builder defaults of width 0 and a 42px text size give ResizeOptions(2048,
        // 42). With both sides at 0 or less, no resize is requested.
        ResizeOptions resizeOptions = null;
        int width = decodeWidth;
        int height = decodeHeight;
        if (width > 0 || height > 0) {
            if (width <= 0) {
                width = 2048;
            }
            if (height <= 0) {
                height = 2048;
            }
            resizeOptions = new ResizeOptions(width, height);
        }
        WdImageUrl imageUrl = WdImageUrl.from(url);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUrl.getFinalUri())
                .setResizeOptions(resizeOptions)
                .build();
        // Passing the holder's current controller as the old one lets Fresco reuse it when the
        // span loads a new Uri; animations start on their own once decoded.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setOldController(draweeHolder.getController())
                .build();
        draweeHolder.setController(draweeController);
    }

    /**
     * 重置渲染大小
     * <br><b>注意: <b/>该函数需要在{@link #load(Uri)}之前调用
     */
    public void resize(int width, int height) {
        this.decodeWidth = width;
        this.decodeHeight = height;
    }

    /**
     * 显示大小
     */
    public void showSize(int width, int height) {
        this.showWidth = width;
        this.showHeight = height;
    }

    /**
     * Keeps the image request in step with the TextView's window: attaching starts or resumes
     * loading, and detaching releases it.
     */
    private View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            draweeHolder.onAttach();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            draweeHolder.onDetach();
        }
    };

    /**
     * Does nothing if the TextView has been collected or the span is already installed, so
     * repeated calls add no duplicate listeners.
     */
    public void install() {
        TextView textView = getBindTextView();
        if (textView != null && !isInstall) {
            textView.addOnAttachStateChangeListener(attachStateChangeListener);
            textView.addTextChangedListener(textWatcher);
            // The attach listener only fires on future attaches, so a view that is already on
            // screen is attached here directly.
            if (ViewCompat.isAttachedToWindow(textView)) {
                draweeHolder.onAttach();
            }
            isInstall = true;
            // Forces a redraw so that an image loaded before install becomes visible.
            textView.postInvalidate();
        }
    }

    /**
     * Detaches the holder as well as removing both listeners, so a later install() is needed to
     * show the image again.
     */
    public void unInstall() {
        TextView textView = getBindTextView();
        if (isInstall && textView != null) {
            textView.removeOnAttachStateChangeListener(attachStateChangeListener);
            textView.removeTextChangedListener(textWatcher);
            draweeHolder.onDetach();
            isInstall = false;
        }
    }

    private TextView getBindTextView() {
        return bindTextViewRef.get();
    }

    /**
     * Runs when the final image is set; it sizes the drawable and triggers a relayout.
     */
    private BaseControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            Drawable drawable = getDrawable();
            int w = 0, h = 0;
            if (imageInfo instanceof CloseableImage) {
                CloseableImage closeableImage = (CloseableImage) imageInfo;
                w = closeableImage.getWidth();
                h = closeableImage.getHeight();
                // Float.MAX_VALUE marks that no show size was given. For a 200x100 image with
                // showSize(40, 40): 40/200 = 0.2, then min(0.2, 40/100 = 0.4) = 0.2, so the bounds
                // become 40x20 and the aspect ratio is kept.
                float scale = Float.MAX_VALUE;
                if (showWidth > 0) {
                    scale = 1f * showWidth / w;
                }
                if (showHeight > 0) {
                    scale = Math.min(scale, 1f * showHeight / h);
                }
                // When neither show dimension is positive, the image keeps its decoded pixel size.
                if (scale != Float.MAX_VALUE) {
                    w = (int) (w * scale);
                    h = (int) (h * scale);
                }
                // Bounds change only when imageInfo is a CloseableImage; otherwise they keep
                // whatever they held before.
                drawable.setBounds(0, 0, w, h);
            }
            TextView bindTextView = getBindTextView();
            if (bindTextView != null) {
                // DynamicDrawableSpan measures its width from the drawable's bounds, so the line
                // must be laid out again to make room for the new size.
                bindTextView.requestLayout();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit that removes this exact span instance from the text uninstalls it. Other
            // instances of the class in the same text do not count.
            TransactionImageSpan[] imageSpans = s.getSpans(0, s.length(), TransactionImageSpan.class);
            boolean flag = false;
            for (TransactionImageSpan imageSpan : imageSpans) {
                if (imageSpan == TransactionImageSpan.this) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                unInstall();
            }
        }
    };

    @Override
    public Drawable getDrawable() {
        return draweeHolder.getTopLevelDrawable();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        TextView bindTextView = getBindTextView();
        if (bindTextView != null && isInstall) {
            bindTextView.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        TextView bindTextView = getBindTextView();
        if (bindTextView != null && isInstall) {
            // Converts the drawable's absolute uptime into the relative delay that postDelayed
            // expects; this is what drives animated frames.
            bindTextView.postDelayed(what, when - SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        TextView bindTextView = getBindTextView();
        if (bindTextView != null) {
            // Removal is not gated on isInstall, so frames posted before unInstall can still be
            // cancelled.
            bindTextView.removeCallbacks(what);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The translation places the drawable's top-left corner; x comes from the layout, and
        // transY is chosen by the alignment.
        int verticalAlignment = getVerticalAlignment();
        Drawable b = getDrawable();
        canvas.save();
        // With ALIGN_BOTTOM, the image's bottom edge sits on the line's bottom.
        int transY = bottom - b.getBounds().bottom;
        switch (verticalAlignment) {
            case ALIGN_BOTTOM:
                break;
            case ALIGN_BASELINE:
                // Raising the image by the descent puts its bottom edge on the baseline y.
                transY -= paint.getFontMetricsInt().descent;
                break;
            case ALIGN_CENTER:
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centers the image on the midpoint of ascent and descent around baseline y. For
                // example, y=100, ascent=-40 and descent=10 give a midpoint of 85; a 30px-tall
                // image then gets transY = 85 - 15 = 70.
                transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
                break;
            case ALIGN_TOP:
                // The image's top edge sits on the line's top.
                transY = top;
                break;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
