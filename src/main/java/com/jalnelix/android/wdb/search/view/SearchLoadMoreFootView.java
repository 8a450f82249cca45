/*
 * Restyles the load-more footer of DefaultLoadMoreFooterView for search lists. It gives the footer
 * a fully transparent background, a 36 dp height and a 13sp grey load_more label, all applied in
 * handChangeUi after the base class has run.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.R;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;

/**
 * @Description 修改滚动底部加载的背景，使其透明。
 */

public class SearchLoadMoreFootView extends DefaultLoadMoreFooterView {

    private TextView mLoadMoreView;

    public SearchLoadMoreFootView(Context context) {
        super(context);
    }

    public SearchLoadMoreFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLoadMoreFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super runs first so these settings override the base styling. The inflated view must contain
     * a TextView with id load_more from the buyer R class.
     */
    @Override protected void handChangeUi(View inflate) {
        super.handChangeUi(inflate);
        // #00FFFFFF has zero alpha, so whatever lies behind the footer shows through.
        inflate.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        // The height is converted with the application context, not this view's context.
        inflate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(Globals.getApplication(), 36)));
        mLoadMoreView = (TextView) inflate.findViewById(R.id.load_more);
        mLoadMoreView.setTextSize(13);
        mLoadMoreView.setTextColor(Color.parseColor("#898989"));
    }
}
