/*
 * Builds the keyword chip TextView and the width available for keyword rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvolin.lib.utils.ScreenUtils;
import com.jalnelix.android.wdb.business.tool.AppUtil;

public final class KeywordViewFactory {

    /**
     * create keyword view
     */
    public static final TextView createKeywordView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 12dp side padding only, a fixed 30dp height with centred text, and a corner radius of
        // 15dp, half that height.
        int itemPaddingH = AppUtil.DensityUtil.dip2px(context, 12);
        textView.setPadding(itemPaddingH, 0, itemPaddingH, 0);
        textView.setHeight(AppUtil.DensityUtil.dip2px(context, 30));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackground(DrawableUtils.createRoundedDrawable(context, Color.parseColor("#F8F8F8"), AppUtil.DensityUtil.dip2px(context, 15)));
        return textView;
    }

    public static final int getKeywordWidth(Context context) {
        //left+right margin
        float space = ScreenUtils.dpToPx(context, 21);
        int screenWidth = AppUtil.getScreenWidth(context);
        // Screen width less 21dp on each side: at density 3 on a 1080px screen, 1080 - 126 = 954.
        int width =screenWidth - (int) (space * 2);
        return width;
    }
}
