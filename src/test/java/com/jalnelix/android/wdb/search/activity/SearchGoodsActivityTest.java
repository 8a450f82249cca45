/*
 * Robolectric tests of SearchGoodsActivity when it is opened through the more_recommend_goods
 * route. openMore builds the route URL and its extras, ListScreens.open starts the page, and each
 * test then reads the list, the title bar and the loading view. Two tests lower the static
 * SearchGoodsActivity.pageSize and one switches ListScreens offline, so tearDown restores both for
 * the tests that follow. setUp calls ThorServer.reset before each test.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.assertSideBySide;
import static com.jalnelix.android.wdb.search.activity.ListScreens.findText;
import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.itemNames;
import static com.jalnelix.android.wdb.search.activity.ListScreens.open;
import static com.jalnelix.android.wdb.search.activity.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tall screen gives the list room to lay out every row. With pageSize 2, that is enough for
 * pages 2 and 3 to load right after opening, which the paging test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SearchGoodsActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        // pageSize is static, so a value of 2 set by a test would otherwise carry into every later
        // test in the same JVM.
        SearchGoodsActivity.pageSize = 20;
        ListScreens.setOnline(true);
    }

    /** As the recommend cards link it: keyword, title and qualifier in the URL; filter and the card's item ids as extras. */
    private static SearchGoodsActivity openMore(String keyword, String qualifier, String... cardItems) {
        // LinkedHashMap keeps keyword, title and qualifier in insertion order when getRouteURL
        // iterates them.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", keyword);
        params.put("title", "热销好物");
        params.put("qualifier", qualifier);
        SearchFilterInfo filterInfo = new SearchFilterInfo();
        filterInfo.keyword = keyword;
        Bundle extras = new Bundle();
        extras.putSerializable("filterInfo", filterInfo);
        // putStringArrayList needs an ArrayList, and Arrays.asList returns a fixed-size List that
        // is not one, hence the copy. With no cardItems the extra is an empty list.
        extras.putStringArrayList("requestedItemList", new ArrayList<>(Arrays.asList(cardItems)));
        return open(SearchGoodsActivity.class, () -> RouteUtils.route(RuntimeEnvironment.getApplication(),
                RouteUtils.getRouteURL("search/more_recommend_goods", params), extras));
    }

    @Test
    public void routeShowsTheTaggedItemsInTwoColumnsWithTheCardsItemFirst() {
        // Without a card item, the same keyword lists 纯棉四件套 last. Passing the id 2000015 here
        // moves that item to the front.
        SearchGoodsActivity activity = openMore("纯棉", "热销榜", "2000015");

        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("纯棉四件套 床上用品", "男士纯棉短袖T恤", "纯棉宽松白T恤 女"), itemNames(list));
        assertTrue(texts(activity.findViewById(R.id.titlebar_search_goods)).contains("热销好物"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("纯棉四件套 床上用品", "男士纯棉短袖T恤", "¥49", "木棉男装")));
        // the first two cards stand side by side
        assertSideBySide(findText(list, "纯棉四件套 床上用品"), findText(list, "男士纯棉短袖T恤"));
    }

    @Test
    public void pullUpLoadsTheNextPagesUntilAnEmptyOneEndsTheList() {
        SearchGoodsActivity.pageSize = 2;
        SearchGoodsActivity activity = openMore("纯棉", "热销榜");

        WdRecyclerView list = activity.findViewById(R.id.listview);
        // page 1 gave two items, page 2 the third, page 3 nothing: the end footer replaces load-more
        assertEquals(Arrays.asList("男士纯棉短袖T恤", "纯棉宽松白T恤 女", "纯棉四件套 床上用品"), itemNames(list));
        assertNotNull(findText(list, activity.getString(R.string.wdb_search_no_search_data)));
        // Three goods plus one more adapter row, the end footer checked just above, so no
        // load-more row remains.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void aFailedLaterPageIsAskedForAgainByTheFootersRetry() {
        // On a 160dp screen with two items a page, only page 1 is shown after opening, unlike on
        // the tall default screen where every page loads.
        SearchGoodsActivity.pageSize = 2;
        SearchGoodsActivity activity = openMore("纯棉", "热销榜");
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("男士纯棉短袖T恤", "纯棉宽松白T恤 女"), itemNames(list));

        ListScreens.retryAFailedNextPage(list);
        assertEquals(Arrays.asList("男士纯棉短袖T恤", "纯棉宽松白T恤 女", "纯棉四件套 床上用品"), itemNames(list));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        ListScreens.setOnline(false);
        SearchGoodsActivity activity = openMore("纯棉", "热销榜");
        View screen = activity.findViewById(R.id.loadinginfoview);
        assertNotNull(findText(screen, "网络异常，请稍后重试"));

        ListScreens.setOnline(true);
        findText(screen, "重新加载").performClick();
        idle();
        // getContentCount counts the three goods without the footer row that getItemCount would
        // add.
        assertEquals(3, ((WdRecyclerView) activity.findViewById(R.id.listview)).getAdapter().getContentCount());
        // After a successful reload, the retry button is no longer in the loading view.
        assertEquals(null, findText(screen, "重新加载"));

        // An empty keyword reaches the page as it is, and the loading view names the missing
        // keyword parameter instead of loading.
        SearchGoodsActivity unnamed = openMore("", "");
        assertNotNull(findText(unnamed.findViewById(R.id.loadinginfoview), "缺少参数: keyword"));
    }
}
