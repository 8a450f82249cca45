package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.activity.ListScreens;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opens the result page on a tab through its route, as the host does, and reads what it shows. */
final class ResultTabs {

    private ResultTabs() {
    }

    /** The route names a tab by its SearchTabConfig title. */
    static String shopTab() {
        SearchTabConfig.getInstance();
        return SearchTabConfig.SHOP_TAB;
    }

    static String contentTab() {
        SearchTabConfig.getInstance();
        return SearchTabConfig.SAYING_TAB;
    }

    static String userTab() {
        SearchTabConfig.getInstance();
        return SearchTabConfig.USER_TAB;
    }

    static String circleTab() {
        SearchTabConfig.getInstance();
        return SearchTabConfig.CIRCLE_TAB;
    }

    /** The route of the search page (SearchNavigator): id is the keyword. */
    static SearchResultActivity open(String tab, String keywords) {
        Uri uri = Uri.parse("wdb://search_goods_result?id=" + Uri.encode(keywords) + "&tab=" + Uri.encode(tab));
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // callbacks post further work (loading state, the next page): run until nothing is left
        for (int i = 0; i < 5; i++) {
            ListScreens.idle();
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown text view under root showing exactly text, or null. */
    static TextView textView(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
