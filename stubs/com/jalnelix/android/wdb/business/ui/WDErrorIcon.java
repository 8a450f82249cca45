/*
 * Stand-in for the host's set of state icons of WDLoadingLayout: drawable resource ids (the
 * framework's icons stand in for the host's pictures).
 */
package com.jalnelix.android.wdb.business.ui;

public class WDErrorIcon {

    /** Nothing found. */
    public static final int empty = android.R.drawable.ic_menu_search;
}
