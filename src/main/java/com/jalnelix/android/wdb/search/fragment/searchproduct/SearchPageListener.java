package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

/**
 * A result page hosted by the search activity: it gets the activity's input events, its shown and
 * hidden changes and the login status changes.
 */
public interface SearchPageListener {

    /** 消费了事件返回true */
    boolean handleKeyEvent(KeyEvent event);

    boolean handleTouchEvent(MotionEvent event);

    boolean handleKeyDown(int keyCode, KeyEvent event);

    boolean isActive();

    void onPageShown();

    void onPageHidden();

    void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status);
}
