/*
 * Tests SearchCategoryActivity, the goods list of one shop category with a strip of seller tags
 * that filter it. Unlike the other list tests, it builds the VIEW intent itself in route, with
 * keyword and shopCateId as extras, and starts it through ListScreens.start. The manifest's
 * resolution is checked only in the first test. tags reads the strip's texts in order, and tagView
 * finds one tag to click. ThorServer is reset before each test, and the network is switched back
 * on after each test.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.itemNames;
import static com.jalnelix.android.wdb.search.activity.ListScreens.setOnline;
import static com.jalnelix.android.wdb.search.activity.ListScreens.start;
import static com.jalnelix.android.wdb.search.activity.ListScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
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

/** The goods list of a shop category (wdb://search_category, extras keyword and shopCateId). */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        setOnline(true);
    }

    @Test
    public void routeOpensTheGoodsOfTheCategoryWithItsSellerTags() {
        Intent intent = route("女装", "101");
        // resolveActivity gives null when nothing matches, so a wrong manifest entry fails here
        // with a NullPointerException.
        assertEquals(SearchCategoryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        SearchCategoryActivity activity = open(intent);

        // The title is the keyword extra.
        assertEquals("女装", ((TextView) activity.findViewById(R.id.titletv)).getText().toString());
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Category 101 gives four items, in the server's order.
        assertEquals(Arrays.asList("纯棉宽松白T恤 女", "法式碎花雪纺连衣裙 夏季新款", "高腰直筒牛仔裤", "法式碎花雪纺连衣裙 长款"), itemNames(list));
        // The tags of the listed goods, before any is selected.
        assertEquals(Arrays.asList("新品", "碎花", "连衣裙", "纯棉", "T恤", "牛仔裤"), tags(activity));
    }

    @Test
    public void aTagNarrowsTheListAndComesFirst() {
        SearchCategoryActivity activity = open(route("女装", "101"));
        WdRecyclerView list = activity.findViewById(R.id.listview);

        // Selecting "碎花" keeps only its two dresses and moves the tag to the front of the strip.
        tagView(activity, "碎花").performClick();
        idle();
        assertEquals(Arrays.asList("法式碎花雪纺连衣裙 夏季新款", "法式碎花雪纺连衣裙 长款"), itemNames(list));
        assertEquals("碎花", tags(activity).get(0));

        // another tag replaces it; the first one goes back to the front of the others
        tagView(activity, "牛仔裤").performClick();
        idle();
        assertEquals(Arrays.asList("高腰直筒牛仔裤"), itemNames(list));
        // Trace: the strip was 碎花, 新品, 连衣裙, 纯棉, T恤, 牛仔裤. 牛仔裤 goes first, the tag selected before
        // it comes second, and the rest keep their order.
        assertEquals(Arrays.asList("牛仔裤", "碎花", "新品", "连衣裙", "纯棉", "T恤"), tags(activity));

        // clicking the selected tag again drops the filter
        tagView(activity, "牛仔裤").performClick();
        idle();
        // The filter is dropped and all four items of 101 are back.
        assertEquals(4, itemNames(list).size());
    }

    @Test
    public void aShortFirstPageEndsTheListAndLoadsNoMore() {
        // Category 102 gives three items, fewer than a page, so the first page already ends the
        // list.
        SearchCategoryActivity activity = open(route("男装", "102"));
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(3, itemNames(list).size());
        // the no-more footer is shown and scrolling to the end asks for nothing
        assertEquals(1, list.getAdapter().getFooterLayoutCount());
        assertTrue(visibleTexts(list.getAdapter().getFooterLayout()).contains(activity.getString(R.string.wdb_search_no_search_data)));
        // Offline, any next-page request would fail; the test takes the lack of a toast and the
        // same three items as showing that none was sent.
        setOnline(false);
        list.getContentView().scrollBy(0, 100000);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, itemNames(list).size());
    }

    @Test
    public void anEmptyCategoryShowsAMessageAndAnErrorOffersRetry() {
        // Category 999 has no goods: the loading view shows the empty message, and there is no
        // reload button, since retrying would change nothing.
        SearchCategoryActivity empty = open(route("其他", "999"));
        LoadingInfoView emptyView = empty.findViewById(R.id.loadinginfoview);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertTrue(((WdRecyclerView) empty.findViewById(R.id.listview)).getAdapter().getData().isEmpty());
        // The message is one text with a line break.
        assertTrue(visibleTexts(emptyView).contains("没有找到合适的商品\n换一个条件试试吧"));
        assertEquals(View.GONE, emptyView.mReloadBtn.getVisibility());

        setOnline(false);
        // Offline, the first load fails: the list is hidden and the reload button is offered.
        SearchCategoryActivity activity = open(route("美妆", "103"));
        LoadingInfoView loading = activity.findViewById(R.id.loadinginfoview);
        WdRecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, loading.mReloadBtn.getVisibility());

        setOnline(true);
        // Back online, reload fetches the four items of 103 and swaps the loading view for the
        // list.
        loading.mReloadBtn.performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(4, itemNames(list).size());
    }

    @Test
    public void theSearchButtonOpensANewSearchAndCloses() {
        SearchCategoryActivity activity = open(route("女装", "101"));
        // The button starts the search entry page and finishes this screen.
        activity.findViewById(R.id.searchbtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    private static Intent route(String keyword, String shopCateId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_category"));
        intent.putExtra("keyword", keyword);
        intent.putExtra("shopCateId", shopCateId);
        return intent;
    }

    private static SearchCategoryActivity open(Intent intent) {
        return start(SearchCategoryActivity.class, intent);
    }

    private static List<String> tags(SearchCategoryActivity activity) {
        // visibleTexts checks only each view's own visibility, so the scroller around the strip is
        // checked first; otherwise tags inside a hidden strip would still be read.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wdb_scroller).getVisibility());
        return visibleTexts(activity.findViewById(R.id.wdb_suggest_container));
    }

    private static View tagView(SearchCategoryActivity activity, String tag) {
        ViewGroup strip = activity.findViewById(R.id.wdb_suggest_container);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Every child of the strip is cast to TextView; any other child would throw
            // ClassCastException.
            if (tag.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                return strip.getChildAt(i);
            }
        }
        // The failure message lists the tags the strip does show.
        throw new AssertionError("no tag " + tag + " in " + visibleTexts(strip));
    }
}
