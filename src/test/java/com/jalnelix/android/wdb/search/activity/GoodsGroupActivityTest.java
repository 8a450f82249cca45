/*
 * Tests GoodsGroupActivity, the list of one group of goods, opened by openGroup, which routes
 * "search/more_items" with the group id in the URL and a SearchFilterInfo carrying the keyword as
 * the "filterInfo" extra. Tests lower the static pageSize to make paging visible, so tearDown puts
 * it back to 20 and switches the network back on; both are static state that tests share.
 * ThorServer.reset gives each test fresh server answers.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.findText;
import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.itemNames;
import static com.jalnelix.android.wdb.search.activity.ListScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GoodsGroupActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        // pageSize is static; without this a 1 set by one test would carry into the next.
        GoodsGroupActivity.pageSize = 20;
        ListScreens.setOnline(true);
    }

    /** As a result card's "更多同款商品" links it: the group in the URL, the result page's filter as an extra. */
    private static GoodsGroupActivity openGroup(String groupId, String keyword) {
        SearchFilterInfo filterInfo = new SearchFilterInfo();
        filterInfo.keyword = keyword;
        Bundle extras = new Bundle();
        extras.putSerializable("filterInfo", filterInfo);
        return open(GoodsGroupActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search/more_items", groupId == null ? null : Collections.singletonMap("groupId", groupId)), extras));
    }

    @Test
    public void routeShowsTheItemsOfTheGroup() {
        // the result page's keyword orders the group's goods and drops none
        GoodsGroupActivity activity = openGroup("g502", "正红色");

        // The keyword "正红色" puts the matching shade first; both items of g502 stay.
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("丝绒雾面口红 正红色", "丝绒雾面口红 豆沙色"), itemNames(list));
        assertNotNull(findText(list, "丝绒雾面口红 正红色"));
        assertNotNull(findText(list, "丝绒雾面口红 豆沙色"));
        // the cards are already in their group: none links it again
        assertNull(findText(list, "更多同款商品"));
    }

    @Test
    public void eachPullUpAsksForTheNextPageUntilOneIsEmpty() {
        // Two items at one per page take two pages, and a third, empty page ends the list. No
        // scroll is done: on the tall screen the end of the list stays in view, so the loads
        // follow each other while open idles.
        GoodsGroupActivity.pageSize = 1;
        GoodsGroupActivity activity = openGroup("g501", "连衣裙");

        WdRecyclerView list = activity.findViewById(R.id.listview);
        // page 1 and page 2 gave one item each (no page skipped), page 3 nothing: the end footer
        assertEquals(Arrays.asList("法式碎花雪纺连衣裙 夏季新款", "法式碎花雪纺连衣裙 长款"), itemNames(list));
        assertNotNull(findText(list, activity.getString(R.string.wdb_search_no_search_data)));
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void aFailedLaterPageIsAskedForAgainByTheFootersRetry() {
        GoodsGroupActivity.pageSize = 1;
        GoodsGroupActivity activity = openGroup("g501", "连衣裙");
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("法式碎花雪纺连衣裙 夏季新款"), itemNames(list));

        // Page 2 is first asked for offline and fails; after the footer's retry, back online, it
        // arrives and is appended after page 1.
        ListScreens.retryAFailedNextPage(list);
        assertEquals(Arrays.asList("法式碎花雪纺连衣裙 夏季新款", "法式碎花雪纺连衣裙 长款"), itemNames(list));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        ListScreens.setOnline(false);
        // A group id with no keyword still loads the group.
        GoodsGroupActivity activity = openGroup("g501", null);
        View screen = activity.findViewById(R.id.loadinginfoview);
        assertNotNull(findText(screen, "网络异常，请稍后重试"));

        ListScreens.setOnline(true);
        // findText returns null for a hidden or missing view, so a missing retry button fails here
        // with a NullPointerException.
        findText(screen, "重新加载").performClick();
        idle();
        assertEquals(2, ((WdRecyclerView) activity.findViewById(R.id.listview)).getAdapter().getContentCount());
        // Once the page has loaded, the retry button is no longer shown.
        assertNull(findText(screen, "重新加载"));

        // neither a group nor a keyword: the server's error
        GoodsGroupActivity noGroup = openGroup(null, null);
        // The server's error message is shown in the loading view in place of the list.
        assertNotNull(findText(noGroup.findViewById(R.id.loadinginfoview), "缺少参数: keyword"));
    }
}
