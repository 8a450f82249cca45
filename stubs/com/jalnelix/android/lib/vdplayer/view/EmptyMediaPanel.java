/*
 * Stand-in for the maker's video player's control panel without controls: an empty layer over
 * the video.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

public class EmptyMediaPanel extends FrameLayout {

    public EmptyMediaPanel(Context context) {
        super(context);
    }
}
