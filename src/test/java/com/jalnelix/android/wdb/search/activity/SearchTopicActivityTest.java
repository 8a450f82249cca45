/*
 * Drives SearchTopicActivity through its route with several keyword values, checking the title
 * bar, the topic rows, the loading panel and the list footer that it shows. Each test starts after
 * ThorServer.reset() and ends with the network switched back on, because several tests go offline
 * to reach the error paths. The private helpers build the route intent, start the activity through
 * ListScreens.start, and find the loading panel and its retry button by their positions inside
 * R.id.loading_view.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.scrollToEnd;
import static com.jalnelix.android.wdb.search.activity.ListScreens.setOnline;
import static com.jalnelix.android.wdb.search.activity.ListScreens.start;
import static com.jalnelix.android.wdb.search.activity.ListScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The topics of a keyword (wdb://search_topic?keyword=..): search.topic, refresh and load-more. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        // An @After method runs even when an assertion fails, so a test that went offline cannot
        // leave the next test's requests failing.
        setOnline(true);
    }

    @Test
    public void routeOpensTheTopicsOfTheKeywordAndATopicOpensItsPage() {
        Intent intent = route("美");
        assertEquals(SearchTopicActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        SearchTopicActivity activity = open(intent);

        assertTrue(visibleTexts(activity.findViewById(R.id.title_bar)).contains("全部话题"));
        assertEquals(View.GONE, loadingPanel(activity).getVisibility());
        WdRecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = visibleTexts(list.getContentView());
        // Passing rows.toString() as the message prints every text found, which shows what was
        // drawn when the check fails.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("# 零食测评", "1篇帖子  9.3万人浏览", "# 护肤心得", "1篇帖子  6.4万人浏览")));
        // The server's order is kept: the first topic returned must be drawn above the second.
        assertTrue(rows.indexOf("# 零食测评") < rows.indexOf("# 护肤心得"));

        // Clicking the first row must start that topic's page with its tagId;
        // getNextStartedActivity takes the intent that Robolectric recorded.
        list.getContentView().getChildAt(0).performClick();
        assertEquals(Uri.parse("wdb://topic?tagId=7003"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theTitleParamNamesThePage() {
        // Both values go through Uri.encode so the non-ASCII keyword and title survive parsing;
        // the title param, not a fixed label, must name the page.
        SearchTopicActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wdb://search_topic?keyword=" + Uri.encode("穿搭") + "&title=" + Uri.encode("穿搭话题"))));
        assertTrue(visibleTexts(activity.findViewById(R.id.title_bar)).contains("穿搭话题"));
        assertTrue(visibleTexts(((WdRecyclerView) activity.findViewById(R.id.recycler_view)).getContentView()).contains("# 夏日穿搭"));
    }

    @Test
    public void anEmptyPageEndsTheListAndRefreshStartsAgainFromTheFirst() {
        SearchTopicActivity activity = open(route("美"));
        WdRecyclerView list = activity.findViewById(R.id.recycler_view);
        String end = activity.getString(R.string.wdb_search_no_search_data);
        // the list end asks for page 2, which is empty: the end footer shows
        scrollToEnd(list);
        // Still two after the load-more, because the empty second page appended nothing.
        assertEquals(2, list.getAdapter().getContentCount());
        assertTrue(visibleTexts(list.getAdapter().getFooterLayout()).contains(end));

        // a refresh asks for page 1 again: the same two topics, not four
        activity.onPullDownToRefresh();
        idle();
        assertEquals(2, list.getAdapter().getContentCount());
        // Exactly one footer remains after the refresh, so the refresh does not stack a second
        // footer on the end footer.
        assertEquals(1, list.getAdapter().getFooterLayoutCount());
    }

    @Test
    public void aKeywordWithoutTopicsShowsTheEmptyState() {
        SearchTopicActivity activity = open(route("自行车"));
        // For a keyword with no topics the panel stays visible and shows the empty text instead of
        // hiding, and the adapter holds nothing.
        assertEquals(View.VISIBLE, loadingPanel(activity).getVisibility());
        assertTrue(visibleTexts(activity.findViewById(R.id.loading_view)).contains("暂无数据"));
        assertEquals(0, ((WdRecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getContentCount());
    }

    @Test
    public void anErrorOffersRetryAndAFailedLoadMoreCanBeTappedAgain() {
        // Going offline before the screen opens makes the first load fail, so the panel shows the
        // error text together with the retry label.
        setOnline(false);
        SearchTopicActivity activity = open(route("美"));
        List<String> error = visibleTexts(activity.findViewById(R.id.loading_view));
        assertTrue(error.toString(), error.containsAll(Arrays.asList("网络异常，请稍后重试", "重新加载")));

        setOnline(true);
        // Retry must send the request again and, once it succeeds, hide the panel and fill the
        // list with two rows.
        retryButton(activity).performClick();
        idle();
        assertEquals(View.GONE, loadingPanel(activity).getVisibility());
        WdRecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getContentCount());

        setOnline(false);
        // A failed load-more keeps the two rows and reports the error as a toast, not through the
        // loading panel.
        scrollToEnd(list);
        assertEquals(2, list.getAdapter().getContentCount());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        TextView more = list.findViewById(R.id.load_more);
        // After that failure the footer turns into a tap-to-load-more prompt.
        assertEquals("点击加载更多", more.getText().toString());

        setOnline(true);
        ((View) more.getParent().getParent()).performClick();
        idle();
        // The retried second page is empty, so the count stays at two and the end footer replaces
        // the prompt.
        assertEquals(2, list.getAdapter().getContentCount());
        assertTrue(visibleTexts(list.getAdapter().getFooterLayout()).contains(activity.getString(R.string.wdb_search_no_search_data)));
    }

    @Test
    public void withoutKeywordTheServerRefusesAndTheErrorShows() {
        // With no keyword param the request is still sent, and the server's refusal message is
        // shown in the loading panel as the error text.
        SearchTopicActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_topic")));
        assertTrue(visibleTexts(activity.findViewById(R.id.loading_view)).contains("缺少参数: keyword"));
    }

    private static Intent route(String keyword) {
        // Uri.encode percent-encodes the keyword, so a non-ASCII keyword reaches the activity
        // unchanged once the URI is parsed.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_topic?keyword=" + Uri.encode(keyword)));
    }

    private static SearchTopicActivity open(Intent intent) {
        return start(SearchTopicActivity.class, intent);
    }

    /** The loading layout's state panel (its only child: the layout has no content of its own). */
    private static View loadingPanel(SearchTopicActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.loading_view)).getChildAt(0);
    }

    private static View retryButton(SearchTopicActivity activity) {
        ViewGroup panel = (ViewGroup) loadingPanel(activity);
        // The retry button is taken as the panel's last child, so changing the order of the
        // panel's children breaks this lookup.
        return panel.getChildAt(panel.getChildCount() - 1);
    }
}
