/*
 * Inflates the video item layout into itself and gives the view fixed layout params built from the
 * width and height passed to its constructor.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.search.R;

/** 视频流项 */

public class VideoItemView extends FrameLayout {

    public VideoItemView(Context context, int width, int height) {
        super(context);
        initView(width, height);
    }

    private void initView(int width, int height) {
        View.inflate(getContext(), R.layout.wdb_search_video_item, this);

        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }
}
