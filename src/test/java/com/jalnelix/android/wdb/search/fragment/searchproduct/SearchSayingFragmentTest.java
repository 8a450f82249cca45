/*
 * Checks the content tab of the search result page for a range of keywords. It covers the feeds
 * found, the header of circle, users and topic that a keyword can bring, author cards, following
 * and joining with sign-in, the recommended feeds when nothing matches, and paging that ends
 * without repeats. Each test opens a new page through ResultTabs.open and reads the shown texts or
 * the route a tap produces. Follow and join state is checked on a page opened again, so it must
 * come from the fake server; setUp resets that server and signs out first.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static com.jalnelix.android.wdb.search.activity.ListScreens.nextRoute;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.contentTab;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.idle;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.open;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.textView;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.AllUserActivity;
import com.jalnelix.android.wdb.search.activity.ListScreens;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.android.wdb.search.model.response.productsearch.RecFeedModel;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The content tab of the result page (search.content, feed.hotRecommendFeeds). */
@RunWith(RobolectricTestRunner.class)
public class SearchSayingFragmentTest {

    @Before
    public void setUp() {
        ThorServer.reset();
        // Starting signed out is what makes the first tap on follow or join route to login.
        WdLogin.getInstance().logout();
    }

    @Test
    public void contentTabShowsTheFeedsOfTheKeywordAndOpensThem() {
        SearchResultActivity activity = open(contentTab(), "纯棉");
        View list = activity.findViewById(R.id.listview);

        List<String> shown = texts(list);
        // containsAll keeps the check free of the cards' other texts, and the full list goes into
        // the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("一件纯棉白T恤的十种搭配", "纯棉四件套换季铺床，睡得超舒服", "居家小林")));

        ((View) textView(list, "纯棉四件套换季铺床，睡得超舒服").getParent()).performClick();
        assertEquals("wdb://feed?feedId=50004", nextRoute());
        ((View) textView(list, "居家小林").getParent()).performClick();
        assertEquals("wdb://seller_profile?userId=30004", nextRoute());
    }

    @Test
    public void keywordNamingACircleAUserAndATopicShowsThemAboveTheFeeds() {
        SearchResultActivity activity = open(contentTab(), "穿搭");

        List<String> head = texts(activity.findViewById(R.id.header_container));
        assertTrue(head.toString(), head.containsAll(Arrays.asList("穿搭研究所", "1.2万研究员", "加入圈子")));

        View list = activity.findViewById(R.id.listview);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("穿搭小鹿", "穿搭达人", "关注",
                activity.getString(R.string.wdb_search_more_user), "相关话题", "# 夏日穿搭")));

        ((View) textView(list, activity.getString(R.string.wdb_search_more_user)).getParent()).performClick();
        // The route is wrapped in a view intent so the package manager can resolve the activity
        // that handles it; the keyword travels as the keyword parameter.
        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse(nextRoute()));
        assertEquals("穿搭", more.getData().getQueryParameter("keyword"));
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(more, 0);
        assertEquals(AllUserActivity.class.getName(), page.activityInfo.name);

        ((View) textView(list, "# 夏日穿搭").getParent()).performClick();
        assertEquals("wdb://topic?tagId=7001", nextRoute());
    }

    @Test
    public void authorCardShowsTheAuthorsVideosAndOpensOne() {
        SearchResultActivity activity = open(contentTab(), "美食达人");
        View list = activity.findViewById(R.id.listview);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("吃货老王", "美食达人", "粉丝6.1万")));

        ((View) list.findViewById(R.id.person_feed_iv).getParent()).performClick();
        // The author card's video opens a feed detail route that carries both the feed id 50003
        // and the author id 30003.
        Uri feed = Uri.parse(nextRoute());
        assertEquals("feed_detail", feed.getHost());
        assertEquals("50003", feed.getQueryParameter("feedId"));
        assertEquals("30003", feed.getQueryParameter("authorId"));
    }

    @Test
    public void followingAnAuthorNeedsSignInAndIsKeptByTheServer() {
        SearchResultActivity activity = open(contentTab(), "穿搭");
        // item_collect_bg finds the first follow button in the list; signed out, its tap routes to
        // login, and a fresh search still shows 关注.
        activity.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("wdb://login", nextRoute());
        assertTrue(texts(open(contentTab(), "穿搭").findViewById(R.id.listview)).contains("关注"));

        WdLogin.getInstance().login("40001", null);
        // The page is opened again after login, so the tap runs with the signed-in session from
        // the start.
        activity = open(contentTab(), "穿搭");
        activity.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertTrue(texts(activity.findViewById(R.id.listview)).contains("已关注"));
        // A new page for the same keyword showing 已关注 shows the server kept the follow.
        assertTrue(texts(open(contentTab(), "穿搭").findViewById(R.id.listview)).contains("已关注"));

        // the user tab reads the same follow
        assertTrue(texts(open(ResultTabs.userTab(), "穿搭").findViewById(R.id.listview)).contains("已关注"));
    }

    @Test
    public void joiningTheCircleOfTheHeaderNeedsSignInAndIsKeptByTheServer() {
        SearchResultActivity activity = open(contentTab(), "穿搭");
        // textView searches the header only, so a 加入圈子 inside the list below is never the one
        // tapped.
        textView(activity.findViewById(R.id.header_container), "加入圈子").performClick();
        idle();
        assertEquals("wdb://login", nextRoute());

        WdLogin.getInstance().login("40001", null);
        activity = open(contentTab(), "穿搭");
        textView(activity.findViewById(R.id.header_container), "加入圈子").performClick();
        idle();
        // The joined header is read from a freshly opened page, where the button now reads 进圈玩.
        View header = open(contentTab(), "穿搭").findViewById(R.id.header_container);
        assertTrue(texts(header).toString(), texts(header).contains("进圈玩"));

        textView(header, "进圈玩").performClick();
        String route = nextRoute();
        // The circle route ends with the id 8001 as a query after the fragment mark; the null that
        // follows shows the tap started exactly one route.
        assertTrue(route, route.endsWith("#/?id=8001"));
        assertNull(nextRoute());
    }

    @Test
    public void keywordWithoutContentShowsTheRecommendedFeeds() {
        SearchResultActivity activity = open(contentTab(), "不存在的词");
        List<String> shown = texts(activity.findViewById(R.id.listview));
        // most viewed and praised first
        assertEquals(shown.toString(), "四川麻辣牛肉干开箱，辣得过瘾", shown.get(1));
        assertTrue(shown.contains("吃货老王"));
    }

    @Test
    public void theFeedsAndTheRecommendedFeedsEndAfterTheirLastPage() {
        for (String keyword : Arrays.asList("纯棉", "不存在的词")) {
            SearchResultActivity activity = open(contentTab(), keyword);
            WdRecyclerView list = activity.findViewById(R.id.listview);
            // Scrolling to the end asks for the following pages, and idle runs the posted loads
            // until the empty page past the end has arrived.
            ListScreens.scrollToEnd(list);
            idle();
            // the page past the end answered nothing: no loading footer is left
            assertNull(keyword, ListScreens.find(list, DefaultLoadMoreFooterView.class));
            // each feed shows once: the recommended feed's second page starts after its first 20
            List<String> feeds = new ArrayList<>();
            for (Object row : list.getAdapter().getData()) {
                if (row instanceof RecFeedModel) {
                    // A RecFeedModel without content is counted as head, so a second head row
                    // would also count as a duplicate.
                    feeds.add(((RecFeedModel) row).content == null ? "head" : ((RecFeedModel) row).content.feedId);
                }
            }
            // The set drops repeated ids, so equal sizes mean no feed appears twice; for example,
            // ids 1, 2, 1 give a set of 2 against a list of 3.
            assertEquals(feeds.toString(), new HashSet<>(feeds).size(), feeds.size());
        }
    }
}
