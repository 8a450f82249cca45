/*
 * Stand-in for the host's video view: it shows the video's cover picture (a placeholder, as image
 * views here have no network) under its media panel. Nothing plays: no player is rebuilt here, so
 * the playback settings are accepted and have no effect.
 */
package com.jalnelix.android.wdb.business.common.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class CommonVideoView extends FrameLayout {

    /** Playback rules; without a player they have nothing to act on. */
    public static class LogicController {
        /** Whether starting this video stops the others. */
        public void setPlayUnique(boolean playUnique) {
        }
    }

    private final WdImageView coverView;
    private final LogicController logicController = new LogicController();
    private View mediaPanel;

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        coverView = new WdImageView(context);
        coverView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The layer of controls over the video. */
    public void setMediaPanel(View panel) {
        if (mediaPanel != null) {
            removeView(mediaPanel);
        }
        mediaPanel = panel;
        if (panel != null) {
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoId(String videoId) {
        setVideoId(videoId, null);
    }

    public void setVideoId(String videoId, String coverUrl) {
        coverView.load(coverUrl);
    }

    public LogicController getDefaultLogicController() {
        return logicController;
    }

    /** The playback speed mode; nothing plays here. */
    public void setSpeedMod(int speedMode) {
    }

    /** Whether the video starts over at its end; nothing plays here. */
    public void setLooping(boolean looping) {
    }
}
