package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.scrollToEnd;
import static com.jalnelix.android.wdb.search.activity.ListScreens.setOnline;
import static com.jalnelix.android.wdb.search.activity.ListScreens.start;
import static com.jalnelix.android.wdb.search.activity.ListScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The similar-shop page (wdb://search_similar_shop): search.similarShop through VapCore. */
@RunWith(RobolectricTestRunner.class)
public class SimilarityShopActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        setOnline(true);
    }

    @Test
    public void routeOpensTheSimilarShopsUnderTheHeadShop() {
        // The head shop travels as a serializable extra and fills the header view; these values
        // are checked against the header texts below.
        SearchCitywideDO head = new SearchCitywideDO();
        head.setShopId("10001");
        head.setShopName("森屿女装旗舰店");
        head.setPlaceName("杭州");
        head.setPayedTotal(15760);
        head.setRepurRatePercent("10%");
        Intent intent = route();
        // simItems is a comma-separated list that may mix shop ids with an item id.
        intent.putExtra("simItems", "10002,10003,2000012");
        intent.putExtra("keyword", "T恤");
        intent.putExtra("headSpuInfo", head);
        assertEquals(SimilarityShopActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        SimilarityShopActivity activity = open(intent);

        WdRecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A successful load shows the list and hides the loading view.
        assertEquals(View.GONE, activity.findViewById(R.id.wdb_loading).getVisibility());
        // the item 2000012 stands for its shop
        assertEquals(list(new String[]{"木棉男装", "花间美妆", "山野零食铺"}), shopNames(list));
        View header = activity.findViewById(R.id.view_shop_content);
        assertEquals("森屿女装旗舰店", ((TextView) header.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("杭州", ((TextView) header.findViewById(R.id.shop_location)).getText().toString());
        // 15760 is shown as 1.6万: 15760 / 10000 = 1.576, rounded to one decimal place, so the
        // formatting rounds rather than truncates.
        assertEquals("1.6万人买过", ((TextView) header.findViewById(R.id.tv_people_buy_count)).getText().toString());
        // The rebuy percent string is appended after its prefix unchanged.
        assertEquals("回头率10%", ((TextView) header.findViewById(R.id.tv_rebuy)).getText().toString());
    }

    @Test
    public void withoutSimItemsTheScreenCloses() {
        Intent intent = route();
        intent.putExtra("keyword", "T恤");
        // Without simItems the activity must finish during setup, before any list is shown.
        assertTrue(Robolectric.buildActivity(SimilarityShopActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void noShopShowsTheEmptyStateAndAnErrorOffersRetry() {
        Intent unknown = route();
        // An id that matches no shop gives an empty result, so the empty state shows with its
        // reload button hidden.
        unknown.putExtra("simItems", "99999");
        SimilarityShopActivity empty = open(unknown);
        LoadingInfoView emptyView = empty.findViewById(R.id.wdb_loading);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertTrue(visibleTexts(emptyView).contains("暂无相关店铺"));
        // mReloadBtn is read directly as a field of LoadingInfoView.
        assertEquals(View.GONE, emptyView.mReloadBtn.getVisibility());

        setOnline(false);
        Intent intent = route();
        intent.putExtra("simItems", "10002,10003");
        SimilarityShopActivity activity = open(intent);
        LoadingInfoView loading = activity.findViewById(R.id.wdb_loading);
        WdRecyclerView list = activity.findViewById(R.id.recyclerview);
        // While the first load has failed the list is hidden and reload is offered.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, loading.mReloadBtn.getVisibility());

        setOnline(true);
        loading.mReloadBtn.performClick();
        idle();
        // After retry the list returns and the loading view hides, with the shops in simItems
        // order.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(list(new String[]{"木棉男装", "花间美妆"}), shopNames(list));
    }

    @Test
    public void loadMoreAtTheEndKeepsTheShopsAndAFailedOneToasts() {
        Intent intent = route();
        // Six ids fill the first page; scrolling to the end then asks for a second page.
        intent.putExtra("simItems", "10001,10002,10003,10004,10005,10006");
        SimilarityShopActivity activity = open(intent);
        WdRecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> firstPage = shopNames(list);
        assertEquals(6, firstPage.size());

        // page 2 is past the end: nothing is added, no empty state
        scrollToEnd(list);
        // The list is unchanged and still visible after the empty second page.
        assertEquals(firstPage, shopNames(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wdb_loading).getVisibility());

        // A large negative scroll goes back to the top, so the next scrollToEnd reaches the end
        // again and asks for another page.
        list.getContentView().scrollBy(0, -100000);
        setOnline(false);
        scrollToEnd(list);
        // A failed load-more only toasts; the shops already shown stay in place and the list stays
        // visible.
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(firstPage, shopNames(list));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private static Intent route() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_similar_shop"));
    }

    private static SimilarityShopActivity open(Intent intent) {
        return start(SimilarityShopActivity.class, intent);
    }

    @SuppressWarnings("unchecked")
    private static List<String> shopNames(WdRecyclerView list) {
        List<String> names = new ArrayList<>();
        // The unchecked cast relies on the adapter holding SearchCitywideDO items; data rows
        // outside the screen are counted too.
        for (SearchCitywideDO shop : (List<SearchCitywideDO>) list.getAdapter().getData()) {
            names.add(shop.getShopName());
        }
        return names;
    }

    private static List<String> list(String[] values) {
        // Copies the array into an ArrayList so assertEquals compares it element by element with
        // the list that shopNames returns.
        List<String> l = new ArrayList<>();
        for (String v : values) {
            l.add(v);
        }
        return l;
    }
}
