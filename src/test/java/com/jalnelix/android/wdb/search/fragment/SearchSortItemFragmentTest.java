/*
 * Adds SearchSortItemFragment tabs of different sort types to a bare FragmentActivity and checks
 * that the category tab fails offline, retries, and then lists categories. A second tab added
 * after that shows hot words from the result the first tab already has, without a new request, and
 * a tapped category opens SearchCategoryActivity with that category's goods. setUp clears the
 * fragment's static lastResult by reflection, so no result stored by an earlier test is reused;
 * ThorServer.reset() also runs first, and tearDown switches the network back on.
 */
package com.jalnelix.android.wdb.search.fragment;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.setOnline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchCategoryActivity;
import com.jalnelix.android.wdb.search.model.response.SearchProcessItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sort tabs of the search process page (search.category): categories, recommended and hot
 * words, one result shared by the tabs. A category opens the category page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSortItemFragmentTest {

    /**
     * Plain FragmentActivity that hosts every tab this test adds and records the activities they
     * start.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        ThorServer.reset();
        // lastResult is static and so outlives a single test; setting it to null makes every test
        // begin with no stored result.
        Field cached = SearchSortItemFragment.class.getDeclaredField("lastResult");
        cached.setAccessible(true);
        cached.set(null, null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        setOnline(true);
    }

    @Test
    public void categoryTabRetriesAfterAnErrorAndACategoryOpensTheCategoryPage() {
        setOnline(false);
        SearchSortItemFragment categories = add(0, android.R.id.content);
        LoadingInfoView loading = categories.getView().findViewById(R.id.load_view);
        // The first request fails offline, so the tab's loading view offers reload.
        assertEquals(View.VISIBLE, loading.mReloadBtn.getVisibility());

        setOnline(true);
        loading.mReloadBtn.performClick();
        idle();
        // After reload the loading view hides and the grid shows every category in server order.
        assertEquals(View.GONE, loading.getVisibility());
        RecyclerView grid = (RecyclerView) categories.getScrollableView();
        assertEquals(Arrays.asList("女装", "男装", "美妆", "食品", "家居", "数码"), names(grid));

        // the other tabs read the same result without asking again
        SearchSortItemFragment hot = add(2, View.generateViewId());
        // Sort type 2 shows hot words with their rank before each word; only the first three are
        // checked.
        assertEquals(Arrays.asList("1 连衣裙", "2 T恤", "3 牛肉干"), names((RecyclerView) hot.getScrollableView()).subList(0, 3));

        // findViewHolderForAdapterPosition needs the first item to be laid out, which the idle
        // call inside add allows.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchCategoryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        SearchCategoryActivity page = Robolectric.buildActivity(SearchCategoryActivity.class, next).setup().get();
        // The category page loads its goods on start; idle lets that request finish before the
        // title and list are read.
        idle();
        assertEquals("女装", ((TextView) page.findViewById(R.id.titletv)).getText().toString());
        List<String> goods = new ArrayList<>();
        for (Object card : ((WdRecyclerView) page.findViewById(R.id.listview)).getAdapter().getData()) {
            // Each card's first item name stands for the card in the order check below.
            goods.add(((SearchItem) card).items.get(0).itemName);
        }
        assertEquals(Arrays.asList("纯棉宽松白T恤 女", "法式碎花雪纺连衣裙 夏季新款", "高腰直筒牛仔裤", "法式碎花雪纺连衣裙 长款"), goods);
    }

    /** Adds a tab of the sort type as the old history page did: its callback shows the result on the tab. */
    private SearchSortItemFragment add(int sortType, int containerId) {
        final SearchSortItemFragment fragment = new SearchSortItemFragment();
        fragment.setSortType(sortType);
        fragment.setCallback(new ThorCallback<SearchProcessItemResult>() {
            @Override
            public void onSuccess(ThorStatus status, SearchProcessItemResult result) {
                fragment.hideLoading();
                fragment.showResult(result);
            }

            @Override
            public void onFailure(ThorException e) {
                fragment.showError(e);
            }
        });
        // android.R.id.content already exists in the host; any other id needs a new FrameLayout
        // added under it first, or the fragment transaction has no container.
        if (containerId != android.R.id.content) {
            FrameLayout container = new FrameLayout(host);
            container.setId(containerId);
            ((ViewGroup) host.findViewById(android.R.id.content)).addView(container);
        }
        // commitNow attaches the fragment at once, and idle then lets its request and callback run
        // before the tab is returned.
        host.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
        idle();
        return fragment;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows laid out, so this lists the visible entries, not the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.process_item_name)).getText().toString());
        }
        return names;
    }
}
