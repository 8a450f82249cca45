/*
 * Lays out a row of small circular avatars from SayingAuthor head URLs. Each avatar after the
 * first overlaps the previous one through a negative left margin. A "more" icon is appended when
 * the list is longer than the cap, and every setData call rebuilds all children.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SayingAuthor;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

public class SearchLinearCircleLayout extends LinearLayout {
    /**
     * The avatar cap. Every two-argument setData call overwrites it, so the one-argument overload
     * reuses the last cap passed rather than always using 5.
     */
    private int MAX_ICON = 5;
    
    public SearchLinearCircleLayout(Context context) {
        this(context, null);
    }
    
    public SearchLinearCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SearchLinearCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
    
    public void setData(List<SayingAuthor> urlList) {
        setData(urlList, MAX_ICON);
    }
    
    public void setData(List<SayingAuthor> urlList, int maxIcon) {
        MAX_ICON = maxIcon;
        // A null list returns before visibility or children change, so the previous avatars stay.
        // An empty list hides the view and clears it.
        if (urlList == null) return;
        if (urlList.size() <= 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
        this.removeAllViews();
        // For example, 7 authors with a cap of 5 give five avatars plus the more icon, six
        // children in all. Only index 0 gets the zero margin.
        for (int i = 0; i < Math.min(urlList.size(), MAX_ICON); i++) {
            String url = urlList.get(i).userHeadUrl;
            addView(getCircleView(url, i == 0));
        }
        if (urlList.size() > MAX_ICON) {
            addView(getCircleView(R.drawable.wdb_search_linear_circle_more, false));
        }
        invalidate();
    }
    
    private WdImageView getCircleView(String url, boolean isFirst) {
        WdImageView circleImageView = new WdImageView(getContext());
        circleImageView.load(url);
        setCircleView(circleImageView, isFirst);
        return circleImageView;
    }
    
    private WdImageView getCircleView(int id, boolean isFirst) {
        WdImageView circleImageView = new WdImageView(getContext());
        circleImageView.load(id);
        setCircleView(circleImageView, isFirst);
        return circleImageView;
    }
    
    private void setCircleView(WdImageView circleImageView, boolean isFirst) {
        // Every icon, including the more icon, is drawn as a circle with a light grey border of
        // width 1.
        circleImageView.setRoundAsCircle(Color.parseColor("#EEEEEE"), 1);
        // Each icon is 18 dp wide and 17 dp high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.DensityUtil.dip2px(getContext(), 18), AppUtil.DensityUtil.dip2px(getContext(), 17));
        if (!isFirst) {
            // -7 is in raw pixels, not dp, so the overlap in dp depends on screen density.
            lp.setMargins(-7, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        circleImageView.setLayoutParams(lp);
    }
    
}
