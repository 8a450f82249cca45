/*
 * Fixed-size "view more" card. It inflates its label layout, sizes itself from constructor values
 * or default dimensions, and forwards clicks to an optional listener.
 */
package com.jalnelix.android.wdb.search.view.collect;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.swipeback.util.DensityUtil;

/**
 * 查看更多卡片
 *
 */
@Deprecated
public class FeedCardMoreView extends LinearLayout {

    /**
     * Pixel size of the card; 0 in either dimension means both come from the default dimension
     * resources.
     */
    private int width;
    private int height;
    private TextView moreText;//查看更多
    private OnCardMoreClickListener onCardMoreClickListener;

    public FeedCardMoreView(Context context) {
        this(context, 0, 0);
    }

    public FeedCardMoreView(Context context, int width, int height){
        super(context);
        this.width = width;
        this.height = height;
        initView(context);
    }

    public FeedCardMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnCardMoreClickListener getOnCardMoreClickListener() {
        return onCardMoreClickListener;
    }

    /**
     * The click handler reads the listener field at click time. Passing null removes the click
     * handler but leaves the stored listener, so the getter still returns the previous one.
     */
    public void setOnCardMoreClickListener(OnCardMoreClickListener onCardMoreClickListener) {
        if(onCardMoreClickListener == null){
            this.setOnClickListener(null);
        }else {
            this.onCardMoreClickListener = onCardMoreClickListener;
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FeedCardMoreView.this.onCardMoreClickListener != null){
                        FeedCardMoreView.this.onCardMoreClickListener.onClick(v);
                    }
                }
            });
        }
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wdb_search_single_tag_more, this, true);

        // The one- and two-argument constructors leave width or height at 0, so they always take
        // the default dimensions, rounded to whole pixels.
        if (width == 0 || height == 0) {
            width = Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_width));
            height = Math.round(getResources().getDimension(R.dimen.wdb_search_single_tag_height));
        }

        // Creates LinearLayout params holding the card size when none exist; otherwise it writes
        // the size into the existing params.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null){
            params = new LayoutParams(width, height);
        }else{
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);

        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_single_tag_shadow));
        int padding = DensityUtil.dip2px(getContext(), 4);
        // 4dp padding on the left, top and bottom, none on the right.
        setPadding(padding, padding, 0, padding);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        moreText = (TextView) findViewById(R.id.more_text);
    }

    public void setMoreText(String text){
        // Relies on the inflated layout containing more_text, so it works as soon as the
        // constructor returns.
        moreText.setText(text);
    }

    /**
     * 点击事件回调
     */
    public interface OnCardMoreClickListener{
        void onClick(View view);
    }
}
