/*
 * Adds a popup menu to WDBMoreMenu. The menu holds the message, main and feedback entries from
 * WDBPopMenuHelper, plus a search-rules entry. Tapping the view shows the popup through
 * WDBPopMenuHelper.showPopMenu. The listener here only reacts to the search-rules entry, opening
 * its page with Nav.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.popmenu.WDBMoreMenu;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.wdb.search.R;

import java.util.List;

/**
 * 搜索页点击后的弹出层
 */
public class SearchMoreMenu extends WDBMoreMenu {

    /**
     * Kept as a field because the click listener finds the rules entry by comparing the clicked
     * menu against this instance.
     */
    private WDBPopMenuHelper.WDBMenu creditDesMenu;

    private WDBPopMenuHelper.OnWDBMenuClickListener onWDBMenuClickListener;

    private List<WDBPopMenuHelper.WDBMenu> wdbMenuList;

    public SearchMoreMenu(Context context) {
        super(context);
        init();
    }

    public SearchMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        creditDesMenu = new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_search_credit_des, "搜索规则");
        wdbMenuList = WDBPopMenuHelper.buildMenus(new WDBPopMenuHelper.WDBMenu.MenuType[]{
                WDBPopMenuHelper.WDBMenu.MenuType.MSG,
                WDBPopMenuHelper.WDBMenu.MenuType.MAIN,
                WDBPopMenuHelper.WDBMenu.MenuType.FEEDBACK});
        // Appended after the three built-in entries, so it comes last in the list handed to the
        // popup.
        wdbMenuList.add(creditDesMenu);
        onWDBMenuClickListener = new WDBPopMenuHelper.OnWDBMenuClickListener() {
            @Override
            public void onMenuClick(WDBPopMenuHelper.WDBMenu menu) {
                if(creditDesMenu.equals(menu)) {
                    // Opens the search-rules page. Other menu types get no handling in this
                    // listener.
                    Nav.from(getContext()).toUri("https://short.example/search-rules");
                }
            }
        };
    }

    /**
     * Reuses the list and listener built in init, so each tap shows the same four entries.
     */
    @Override
    public void onClick(View v) {
        WDBPopMenuHelper.showPopMenu(getContext(), this, wdbMenuList, onWDBMenuClickListener);
    }
}
