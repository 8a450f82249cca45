/*
 * Shows a shop's city beside a location icon. It hides itself when there is no city, or when it is
 * measured narrower than 40dp.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;

/**
 * 对宝贝的地点控件view
 */
public class LocationView extends LinearLayout {

    public LocationView(Context context) {
        super(context);
        init();
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView ivLocation;
    private TextView tvCity;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_view_location, this);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        tvCity = (TextView) findViewById(R.id.tv_city);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width check runs after the normal measure, so it sees the real measured width. Below
        // 40dp the view becomes GONE.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //小于40dp则隐藏
        if (getMeasuredWidth() < AppUtil.DensityUtil.dip2px(getContext(), 40)){
            setVisibility(GONE);
        }
    }

    /**
     * A non-empty city sets VISIBLE again even after onMeasure hid the view. The next measure then
     * repeats the 40dp check.
     */
    public void setData(Shop data) {
        if (!TextUtils.isEmpty(data.city)){
            setVisibility(VISIBLE);
            tvCity.setText(data.city);
        }else {
            setVisibility(GONE);
        }
    }
}
