/*
 * Tests ReturnCustomerBuyActivity, the goods list for a keyword ordered by how many returning
 * customers bought each item. openRebuyers opens it through the "search_rebuyer_items" route with
 * the keyword in the URL query. Every test starts from a reset ThorServer and ends with the static
 * pageSize back at 20 and the network on. The tests cover the order and the two-column layout,
 * paging up to an empty page, a failed first page and its retry, a missing keyword and a keyword
 * without items.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.assertSideBySide;
import static com.jalnelix.android.wdb.search.activity.ListScreens.findText;
import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.open;
import static com.jalnelix.android.wdb.search.activity.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tall screen keeps all three cards laid out, so texts sees them without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReturnCustomerBuyActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        ReturnCustomerBuyActivity.pageSize = 20;
        ListScreens.setOnline(true);
    }

    /** As the returning-customer cards link it: the keyword in the URL. */
    private static ReturnCustomerBuyActivity openRebuyers(String keyword) {
        return open(ReturnCustomerBuyActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search_rebuyer_items", Collections.singletonMap("keyword", keyword))));
    }

    @Test
    public void routeShowsTheItemsMostBoughtAgainFirstInTwoColumns() {
        ReturnCustomerBuyActivity activity = openRebuyers("纯棉");

        WdRecyclerView list = activity.findViewById(R.id.listview);
        List<String> shown = texts(list);
        // Each card gives three texts in drawing order: name, price and count of returning
        // customers. The first nine texts are therefore three cards, with the counts falling 1310,
        // 910, 410.
        assertEquals(Arrays.asList("男士纯棉短袖T恤", "¥49", "1310位回头客买过", "纯棉宽松白T恤 女", "¥59", "910位回头客买过",
                "纯棉四件套 床上用品", "¥299", "410位回头客买过"), shown.subList(0, 9));
        // The same top edge and a larger left edge for the second card show two columns.
        assertSideBySide(findText(list, "男士纯棉短袖T恤"), findText(list, "纯棉宽松白T恤 女"));
    }

    @Test
    public void pullUpLoadsThePagesUntilAnEmptyOneEndsTheList() {
        // Three items at two per page take two pages, and the no-data footer then marks the end.
        ReturnCustomerBuyActivity.pageSize = 2;
        ReturnCustomerBuyActivity activity = openRebuyers("纯棉");

        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getContentCount());
        assertTrue(texts(list).contains("纯棉四件套 床上用品"));
        assertNotNull(findText(list, activity.getString(R.string.wdb_search_no_search_data)));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        ListScreens.setOnline(false);
        ReturnCustomerBuyActivity activity = openRebuyers("纯棉");
        View screen = activity.findViewById(R.id.loadinginfoview);
        assertNotNull(findText(screen, "网络异常，请稍后重试"));

        ListScreens.setOnline(true);
        findText(screen, "重新加载").performClick();
        idle();
        assertEquals(3, ((WdRecyclerView) activity.findViewById(R.id.listview)).getAdapter().getContentCount());
        assertNull(findText(screen, "重新加载"));

        // An empty keyword still travels in the URL, and the server answers with its
        // missing-parameter error.
        ReturnCustomerBuyActivity noKeyword = openRebuyers("");
        assertNotNull(findText(noKeyword.findViewById(R.id.loadinginfoview), "缺少参数: keyword"));
    }

    @Test
    public void aKeywordWithoutItemsShowsTheEmptyState() {
        // A keyword that matches nothing gives the empty state and no rows, rather than the error
        // view.
        ReturnCustomerBuyActivity activity = openRebuyers("潜水镜");
        assertNotNull(findText(activity.findViewById(R.id.loadinginfoview), "暂无数据"));
        assertEquals(0, ((WdRecyclerView) activity.findViewById(R.id.listview)).getAdapter().getContentCount());
    }
}
