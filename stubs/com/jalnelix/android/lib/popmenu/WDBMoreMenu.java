/*
 * Stand-in for the maker's "more" button of title bars: an overflow icon that, when clicked,
 * shows the standard pop-up menu (subclasses change what a click shows).
 */
package com.jalnelix.android.lib.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class WDBMoreMenu extends AppCompatImageView implements View.OnClickListener {

    public WDBMoreMenu(Context context) {
        this(context, null);
    }

    public WDBMoreMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDBMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_menu_overflow_material);
            setColorFilter(0xFF333333);
        }
        setScaleType(ImageView.ScaleType.CENTER);
        setContentDescription("更多");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WDBPopMenuHelper.showPopMenu(getContext(), this, WDBPopMenuHelper.buildMenus(
                WDBPopMenuHelper.WDBMenu.MenuType.values()), null);
    }
}
