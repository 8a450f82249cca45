/*
 * Stand-in for the maker's pop-up menu: a PopupWindow under an anchor view listing menu entries
 * (icon and title). The standard entries (messages, home, feedback) open their host page; every
 * click also reaches the caller's listener.
 */
package com.jalnelix.android.lib.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelix.android.wdb.route.RouteUtils;

import java.util.ArrayList;
import java.util.List;

public class WDBPopMenuHelper {

    public interface OnWDBMenuClickListener {
        void onMenuClick(WDBMenu menu);
    }

    public static class WDBMenu {

        /** The standard entries, each with its host page. */
        public enum MenuType {
            MSG(android.R.drawable.ic_dialog_email, "消息", "message_center"),
            MAIN(android.R.drawable.ic_menu_myplaces, "首页", "main"),
            FEEDBACK(android.R.drawable.ic_menu_edit, "反馈", "feedback");

            final int iconRes;
            final String title;
            final String page;

            MenuType(int iconRes, String title, String page) {
                this.iconRes = iconRes;
                this.title = title;
                this.page = page;
            }
        }

        final int iconRes;
        final String title;
        final MenuType type;

        public WDBMenu(int iconRes, String title) {
            this(iconRes, title, null);
        }

        private WDBMenu(int iconRes, String title, MenuType type) {
            this.iconRes = iconRes;
            this.title = title;
            this.type = type;
        }
    }

    /** The standard entries of the given types, in order, in a list the caller may add to. */
    public static List<WDBMenu> buildMenus(WDBMenu.MenuType[] types) {
        List<WDBMenu> menus = new ArrayList<>();
        if (types != null) {
            for (WDBMenu.MenuType type : types) {
                menus.add(new WDBMenu(type.iconRes, type.title, type));
            }
        }
        return menus;
    }

    public static void showPopMenu(final Context context, View anchor, List<WDBMenu> menus,
            final OnWDBMenuClickListener listener) {
        if (context == null || anchor == null || menus == null || menus.isEmpty()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xF0333333);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        int padH = Math.round(16 * density);
        int padV = Math.round(12 * density);
        for (final WDBMenu menu : menus) {
            TextView row = new TextView(context);
            row.setText(menu.title);
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH * 2, padV);
            row.setCompoundDrawablePadding(Math.round(8 * density));
            if (menu.iconRes != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(menu.iconRes, 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (menu.type != null) {
                        RouteUtils.route(context, RouteUtils.getRouteURL(menu.type.page));
                    }
                    if (listener != null) {
                        listener.onMenuClick(menu);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup.showAsDropDown(anchor);
    }
}
