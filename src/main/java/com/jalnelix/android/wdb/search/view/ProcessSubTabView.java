/*
 * Three-tab strip whose background highlight slides under the selected label. Clicks map each
 * label to a position from 0 to 2, slide the highlight, then notify the listener.
 * setCurrentPosition moves the highlight without notifying anyone.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;

public class ProcessSubTabView extends LinearLayout implements View.OnClickListener {

    private View view_bg;
    private View tab_content;
    private TextView tv_recommend;
    private TextView tv_category;
    private TextView tv_hot;

    /**
     * Last position the highlight was moved to; animator compares against it, so a repeated
     * position does nothing.
     */
    private int currentPosition = 0;
    private SelectTabListener selectTabListener;

    public ProcessSubTabView(Context context) {
        super(context);
        initViews();
    }

    public ProcessSubTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProcessSubTabView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_view_process_sub_tab, this);
        view_bg = findViewById(R.id.view_bg);
        tab_content = findViewById(R.id.tab_content);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_recommend.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An unknown view id falls back to position 0. The listener is told even when the clicked
        // tab is already selected; only the animation is skipped.
        int position = 0;
        int id = view.getId();
        if (id == R.id.tv_recommend) {
            position = 0;
        } else if (id == R.id.tv_category) {
            position = 1;
        } else if (id == R.id.tv_hot) {
            position = 2;
        }
        animator(position);
        if (selectTabListener != null) {
            selectTabListener.onSelectTab(position);
        }
    }

    private void animator(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            // Each tab takes a third of the content width inside the padding. Width 330 with 15px
            // padding on each side leaves 300, so position 2 moves the highlight to 200. Before
            // layout, getWidth() is 0, so the highlight stays at 0 while currentPosition already
            // records the new position.
            int toX = (tab_content.getWidth() - tab_content.getPaddingLeft() - tab_content.getPaddingRight()) * position / 3;
            // The view property animation starts on its own; no start() call is needed.
            view_bg.animate().translationX(toX).setDuration(100);
        }
    }

    public void setCurrentPosition(int position) {
        animator(position);
    }

    public void setSelectTabListener(SelectTabListener selectTabListener) {
        this.selectTabListener = selectTabListener;
    }

    public interface SelectTabListener {
        void onSelectTab(int position);
    }
}
