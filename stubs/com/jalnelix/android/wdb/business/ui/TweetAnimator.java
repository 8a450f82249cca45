/*
 * Stand-in for the host's live-room "tweet" animation: each start() lets one small bubble rise
 * from the bottom of the anchor through the given area, drifting sideways and fading out, and
 * then removes it from the anchor.
 */
package com.jalnelix.android.wdb.business.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;

public class TweetAnimator {

    private static final int[] COLORS = {0xFFFF1F50, 0xFFFF8A00, 0xFFFFC400, 0xFF4CD964, 0xFF2D9CFF};
    private static final long DURATION_MS = 1600;

    private final Context context;
    private final Random random = new Random();
    private ViewGroup anchor;
    private int width;
    private int height;

    private TweetAnimator(Context context) {
        this.context = context;
    }

    public static TweetAnimator bind(Context context) {
        return new TweetAnimator(context);
    }

    public TweetAnimator anchor(ViewGroup anchor) {
        this.anchor = anchor;
        return this;
    }

    /** The area the bubbles rise through, in pixels. */
    public TweetAnimator size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void start() {
        final ViewGroup parent = anchor;
        if (parent == null || width <= 0 || height <= 0) {
            return;
        }
        int bubbleSize = Math.max(1, width / 3);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLORS[random.nextInt(COLORS.length)]);
        final View bubble = new View(context);
        bubble.setBackground(shape);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bubbleSize, bubbleSize,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        parent.addView(bubble, params);
        float drift = (random.nextFloat() - 0.5f) * (width - bubbleSize);
        bubble.animate()
                .translationY(-(height - bubbleSize))
                .translationX(drift)
                .alpha(0f)
                .setDuration(DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parent.removeView(bubble);
                    }
                })
                .start();
    }
}
