/*
 * Checks the user tab of the search result page. It covers the order and texts of user cards and
 * the user route a tap opens. It also covers following with sign-in, with the fan count kept
 * across searches, the end of paging, the empty state, and a retry after the server was down. Each
 * test opens a new page through ResultTabs.open. setUp resets the fake server and signs out, so
 * the follow test starts with 居家小林 unfollowed at 9400 fans.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static com.jalnelix.android.wdb.search.activity.ListScreens.nextRoute;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.idle;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.open;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.texts;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.textView;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.ListScreens;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The user tab of the result page (search.author 3.0, collect.collectUser). */
@RunWith(RobolectricTestRunner.class)
public class SearchUserFragmentTest {

    @Before
    public void setUp() {
        ThorServer.reset();
        WdLogin.getInstance().logout();
    }

    @Test
    public void userTabShowsTheUsersOfTheKeywordAndOpensTheirPage() {
        SearchResultActivity activity = open(userTab(), "达人");
        View list = activity.findViewById(R.id.listview);

        List<String> shown = texts(list);
        // most fans first; a talent shows its tag instead of the feed count
        assertEquals(shown.toString(), Arrays.asList("吃货老王", "美食达人", "粉丝6.1万", "关注",
                "穿搭小鹿", "穿搭达人", "粉丝5.2万", "关注"), shown.subList(0, 8));

        // findViewById returns the first user_card, the top card, so the route carries user 30003.
        activity.findViewById(R.id.user_card).performClick();
        assertEquals("wdb://user?userId=30003", nextRoute());
    }

    @Test
    public void followNeedsSignInShowsTheAnswerAndIsKeptForALaterSearch() {
        SearchResultActivity activity = open(userTab(), "居家");
        // Signed out, the follow tap routes to login, and the card keeps 9400 fans and its 关注
        // text.
        activity.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("wdb://login", nextRoute());
        assertEquals(Arrays.asList("居家小林", "粉丝9400 | 动态1", "关注"), texts(activity.findViewById(R.id.listview)));

        WdLogin.getInstance().login("40001", null);
        idle();
        activity.findViewById(R.id.item_collect_bg).performClick();
        idle();
        // Both the selected state and the text of the follow label are asserted after the
        // signed-in tap.
        assertTrue(activity.findViewById(R.id.item_collect_txt).isSelected());
        assertEquals("已关注", ((android.widget.TextView) activity.findViewById(R.id.item_collect_txt)).getText().toString());

        activity = open(userTab(), "居家");
        // A new search reads 9401 fans: the server counted the follow, 9400 + 1.
        assertEquals(Arrays.asList("居家小林", "粉丝9401 | 动态1", "已关注"), texts(activity.findViewById(R.id.listview)));

        activity.findViewById(R.id.item_collect_bg).performClick();
        idle();
        // Unfollowing on this page flips only the button, and the count stays 9401 here; a new
        // search then reads 9400 from the server.
        assertEquals(Arrays.asList("居家小林", "粉丝9401 | 动态1", "关注"), texts(activity.findViewById(R.id.listview)));
        assertEquals(Arrays.asList("居家小林", "粉丝9400 | 动态1", "关注"), texts(open(userTab(), "居家").findViewById(R.id.listview)));
    }

    @Test
    public void theLastPageEndsLoadingAndNoUserShowsTheEmptyState() {
        SearchResultActivity activity = open(userTab(), "达人");
        // Child 0 of the list view is taken as the group that holds the rows; once the last page
        // is in, none of them may be the load-more footer.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listview)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(rows.getChildAt(i) instanceof DefaultLoadMoreFooterView);
        }

        SearchResultActivity empty = open(userTab(), "不存在的词");
        assertTrue(texts(empty.findViewById(R.id.loadinginfoview)).contains("啊哦～没有找到合适的用户\n换个条件试试吧"));
        assertFalse(empty.findViewById(R.id.listview).isShown());
    }

    @Test
    public void aRetryAfterAFailedFirstPageLeavesTheListPaging() {
        // With the server down the first page fails and the page offers 重新加载; the server is back
        // up before that text is tapped.
        ThorServer.setDown(true);
        SearchResultActivity activity = open(userTab(), "达人");
        ThorServer.setDown(false);
        // The search runs over the whole window, because the retry text lies outside the list.
        textView(activity.getWindow().getDecorView(), "重新加载").performClick();
        idle();
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertTrue(texts(list).contains("吃货老王"));
        // scrolled to the end, the list asks for the next page, finds the end and takes its footer away
        ListScreens.scrollToEnd(list);
        assertNull(ListScreens.find(list, DefaultLoadMoreFooterView.class));
    }
}
