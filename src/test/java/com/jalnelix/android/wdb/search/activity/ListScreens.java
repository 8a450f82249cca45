package com.jalnelix.android.wdb.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Opening a screen the way the plug-in's links do, and reading what it shows (shared by the tests). */
public final class ListScreens {

    private ListScreens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the link (a RouteUtils / WDBRoute call), checks that the manifest routes its intent to
     * the screen, starts the screen with that intent and delivers the server's answers.
     */
    public static <T extends Activity> T open(Class<T> screen, Runnable link) {
        Application app = RuntimeEnvironment.getApplication();
        link.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link starts nothing", intent);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen answers " + intent.getData(), target);
        assertEquals(screen.getName(), target.activityInfo.name);
        return start(screen, intent);
    }

    /** Starts the screen with the intent and delivers the server's answers. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Scrolls the list to its end (which asks for the next page) and delivers the answers. */
    public static void scrollToEnd(WdRecyclerView list) {
        list.getContentView().scrollBy(0, 100000);
        idle();
    }

    /**
     * Scrolls to the end while offline, so the next page fails, then back online taps the
     * footer's retry and scrolls to the end again.
     */
    public static void retryAFailedNextPage(WdRecyclerView list) {
        setOnline(false);
        scrollToEnd(list);
        setOnline(true);
        find(list, DefaultLoadMoreFooterView.class).performClick();
        idle();
        scrollToEnd(list);
    }

    /** The URI of the next page started from anywhere in the app, or null. */
    public static String nextRoute() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }

    /** The names of the goods cards (SearchItem, first item) in the list's data. */
    public static List<String> itemNames(WdRecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object card : list.getAdapter().getData()) {
            names.add(((SearchItem) card).items.get(0).itemName);
        }
        return names;
    }

    /** Texts of the shown text views under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Texts of every text view under the view whose own visibility is VISIBLE (empty ones too, and
     * also those inside hidden groups), in drawing order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown text view with exactly this text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Switches the device's network on or off. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The first view of the given type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The second view stands on the same row as the first, to its right. */
    public static void assertSideBySide(View first, View second) {
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        org.junit.Assert.assertEquals(a[1], b[1]);
        org.junit.Assert.assertTrue(b[0] > a[0]);
    }
}
