/*
 * Stand-in for the maker's tracking library: the page manager, naming the current page as WDUT
 * does.
 */
package com.jalnelix.android.lib.ut.core.manager;

import com.jalnelix.android.lib.ut.WDUT;

public class UTPageManager {
    private static final UTPageManager INSTANCE = new UTPageManager();

    public static UTPageManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return WDUT.getCurPage();
    }
}
