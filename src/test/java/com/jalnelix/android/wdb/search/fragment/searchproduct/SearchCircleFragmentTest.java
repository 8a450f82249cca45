/*
 * Checks the circle tab of the search result page against the fake server. It covers the circles
 * listed for a keyword, the route a tapped circle opens, the empty state for a keyword with none,
 * and joining a circle. Joining goes through sign-in first, and setUp resets the server and signs
 * out, so each test starts signed out with no circle joined.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static com.jalnelix.android.wdb.search.activity.ListScreens.nextRoute;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.circleTab;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.idle;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.open;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The circle tab of the result page (search.circle, circle.joinCircle). */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleFragmentTest {

    @Before
    public void setUp() {
        ThorServer.reset();
        // The join test expects its first tap to route to login; a session left from another test
        // would skip that step.
        WdLogin.getInstance().logout();
    }

    @Test
    public void circleTabShowsTheCirclesOfTheKeywordAndOpensOne() {
        SearchResultActivity activity = open(circleTab(), "美食");
        assertEquals(Arrays.asList("吃货联盟", "1帖子  2.1万个吃货", "#零食测评", "加入圈子"),
                texts(activity.findViewById(R.id.listview)));

        ((android.view.View) activity.findViewById(R.id.circle_logo).getParent()).performClick();
        // nextRoute gives the route the tap asked for, here the circle with id 8003.
        assertEquals("wdb://circle?circleId=8003", nextRoute());
    }

    @Test
    public void joiningNeedsSignInAndIsKeptByTheServer() {
        SearchResultActivity activity = open(circleTab(), "美食");
        activity.findViewById(R.id.circle_enter).performClick();
        idle();
        // Signed out, the tap only routes to login, and the button text stays unchanged.
        assertEquals("wdb://login", nextRoute());
        assertEquals("加入圈子", button(activity).getText().toString());

        // After login the same activity is tapped again; the button turning to 已加入 and the toast
        // show the join went through.
        WdLogin.getInstance().login("40001", null);
        idle();
        activity.findViewById(R.id.circle_enter).performClick();
        idle();
        assertEquals("已加入", button(activity).getText().toString());
        assertEquals("欢迎加入圈子，进圈一起玩呀～", ShadowToast.getTextOfLatestToast());

        // a member's button opens the circle; a later search still shows the circle joined
        button(activity).performClick();
        assertEquals("wdb://circle?circleId=8003", nextRoute());
        // A freshly opened page still reads 已加入, so the joined state comes from the server's
        // answer and not from the old view.
        assertEquals("已加入", button(open(circleTab(), "美食")).getText().toString());
    }

    @Test
    public void keywordWithoutCirclesShowsTheEmptyState() {
        SearchResultActivity activity = open(circleTab(), "不存在的词");
        // An unknown keyword puts its message in the loading info view and hides the list, so the
        // list's isShown is false.
        assertTrue(texts(activity.findViewById(R.id.loadinginfoview)).contains("啊哦～没有找到相关圈子哦~\n换个词儿试试~"));
        assertFalse(activity.findViewById(R.id.listview).isShown());
    }

    private static TextView button(SearchResultActivity activity) {
        return activity.findViewById(R.id.circle_enter);
    }
}
