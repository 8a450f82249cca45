/*
 * Stand-in for the host's title bar: a back button (it goes back in the hosting activity), a
 * centred title and a divider line along the bottom.
 */
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonTitlebar extends FrameLayout {

    private final TextView titleView;
    private final View divider;

    public CommonTitlebar(Context context) {
        this(context, null);
    }

    public CommonTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        ImageView back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(0xFF333333);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setContentDescription("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        addView(back, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(titleView, titleParams);

        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The divider line's visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void setDivider(int visibility) {
        divider.setVisibility(visibility);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
