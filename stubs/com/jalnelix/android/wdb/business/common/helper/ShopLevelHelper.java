/*
 * Stand-in for the maker's shop level helper (business common library). Shop grades 1-20 come in
 * four tiers of five (1-5, 6-10, 11-15, 16-20); a grade shows its tier's icon repeated 1-5 times
 * (grade 7: the second tier's icon twice). The icons are the framework's star drawables, one per
 * tier, since the host's grade images are not here.
 */
package com.jalnelix.android.wdb.business.common.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShopLevelHelper {
    private static final int MAX_GRADE = 20;
    private static final int PER_TIER = 5;
    private static final int[] TIER_DRAWABLES = {
            android.R.drawable.star_on,
            android.R.drawable.star_big_on,
            android.R.drawable.btn_star_big_on,
            android.R.drawable.btn_star_big_on,
    };

    /** How many times the grade's icon is shown: 0 for no grade, else 1-5. */
    public static int getGradeDrawableCount(int grade) {
        if (grade <= 0) {
            return 0;
        }
        int capped = Math.min(grade, MAX_GRADE);
        return (capped - 1) % PER_TIER + 1;
    }

    /** The icon of the grade's tier (0 for no grade). */
    public static int getWeiShopGradeDrawable(int grade) {
        if (grade <= 0) {
            return 0;
        }
        int capped = Math.min(grade, MAX_GRADE);
        return TIER_DRAWABLES[(capped - 1) / PER_TIER];
    }

    public static void setShopLevel(int grade, LinearLayout layout) {
        setShopLevel(grade, layout, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /** Fills the layout with the grade's icons, each size px square; hides it for no grade. */
    public static void setShopLevel(int grade, LinearLayout layout, int size) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        int count = getGradeDrawableCount(grade);
        if (count == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        int resId = getWeiShopGradeDrawable(grade);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(layout.getContext());
            icon.setImageResource(resId);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }
}
