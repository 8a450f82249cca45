/*
 * Drives the user-list screen through the links that open it. Each test opens AllUserActivity with
 * ListScreens.open, which runs the link, checks that the manifest resolves its intent to this
 * screen and delivers the server's answers, and then reads the list or the error text.
 * ThorServer.reset before each test gives every test fresh server state. The network is switched
 * back on after each test because one test turns it off.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.open;
import static com.jalnelix.android.wdb.search.activity.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The tall screen lets the list lay out all its rows at once, so texts, which reads only views
 * that exist and are shown, sees every card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AllUserActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails midway, so a later test never starts offline.
        ListScreens.setOnline(true);
    }

    @Test
    public void routeShowsTheMatchingUsersAndStopsAtTheEmptyNextPage() {
        // The route with the keyword "达人" is the app's own link to the screen; open fails at once
        // if it resolves to any other activity.
        AllUserActivity activity = open(AllUserActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search_user_list", Collections.singletonMap("keyword", "达人"))));

        WdRecyclerView list = activity.findViewById(R.id.my_recycler);
        List<String> shown = texts(list);
        // the four talents, most fans first
        assertEquals(4, list.getAdapter().getContentCount());
        // The order of the names in drawing order checks the sort. indexOf gives -1 for a missing
        // name, so a missing name can also break this check; the list itself is the failure
        // message.
        assertTrue(shown.toString(), shown.indexOf("吃货老王") < shown.indexOf("穿搭小鹿"));
        // The other texts are the remaining names and a fan count as the cards render them.
        assertTrue(shown.containsAll(java.util.Arrays.asList("美食达人", "粉丝6.1万", "美妆阿怡", "数码控阿杰")));
        // the load-more row asked for page 2, which was empty: no load-more row is left
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.error_text).getVisibility());
    }

    @Test
    public void theCopyMenuLinkAlsoOpensTheScreen() {
        // The H5 entry with the app's own scheme must still land on the native screen, with its
        // keyword read from the URL.
        AllUserActivity activity = open(AllUserActivity.class, () -> HybridClient.toStaticH5(RuntimeEnvironment.getApplication(),
                "weidianbuyer://wdb/search_user_list?keyword=穿搭"));

        assertEquals(1, ((WdRecyclerView) activity.findViewById(R.id.my_recycler)).getAdapter().getContentCount());
        assertTrue(texts(activity.findViewById(R.id.my_recycler)).contains("穿搭小鹿"));
    }

    @Test
    public void withoutKeywordOrNetworkTheErrorTextReplacesTheList() {
        // The route has no query, so the screen gets no keyword and shows the error without asking
        // for a page.
        AllUserActivity noKeyword = open(AllUserActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search_user_list")));
        TextView error = noKeyword.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(noKeyword.getString(R.string.wdb_search_user_error), error.getText().toString());
        assertEquals(View.GONE, noKeyword.findViewById(R.id.my_recycler).getVisibility());

        // Same link as the first test, but with no active network the first load fails and the
        // same error text replaces the list.
        ListScreens.setOnline(false);
        AllUserActivity offline = open(AllUserActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search_user_list", Collections.singletonMap("keyword", "达人"))));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.error_text).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.my_recycler).getVisibility());
    }
}
