/*
 * Opens ShopRelateGoodsActivity through WDBRoute.shopRelateGoods, the same way a result card's
 * link does, and checks the shop header, the two sections of goods and the footer button that
 * opens the shop. The other tests cover the paths where the screen closes for lack of a shopId,
 * where the load fails and reload recovers it, where the shop is unknown, and where the shop sells
 * nothing under the keyword. ThorServer.reset() runs before each test, and the network is switched
 * back on after each one.
 */
package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.findText;
import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.open;
import static com.jalnelix.android.wdb.search.activity.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.route.WDBRoute;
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
import java.util.List;

/**
 * The h2000dp qualifier gives a 2000dp-tall screen, so the RecyclerView lays out more rows at once
 * for the text checks below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopRelateGoodsActivityTest {

    @Before
    public void setUp() {
        ThorServer.reset();
    }

    @After
    public void tearDown() {
        ListScreens.setOnline(true);
    }

    /** As a result card's related-goods link opens it: WDBRoute.shopRelateGoods with the shop and keyword. */
    private static ShopRelateGoodsActivity openRelated(String shopId, String keyword) {
        Bundle bundle = new Bundle();
        // When shopId is null the key is left out of the bundle entirely; keyword is always put.
        if (shopId != null) {
            bundle.putString("shopId", shopId);
        }
        bundle.putString("keyword", keyword);
        // ListScreens.open is handed a lambda that performs the launch through WDBRoute with the
        // application context, so the route's own extras reach the activity.
        return open(ShopRelateGoodsActivity.class, () -> WDBRoute.shopRelateGoods(RuntimeEnvironment.getApplication(), bundle));
    }

    @Test
    public void routeShowsTheShopTheKeywordsItemsThenOtherRecommendations() {
        ShopRelateGoodsActivity activity = openRelated("10001", "纯棉");

        WdRecyclerView list = activity.findViewById(R.id.recyclerview);
        // texts collects the strings the list currently shows, header first, which is why
        // subList(0, 2) can pin the shop name and place.
        List<String> shown = texts(list);
        // header: shop, place, seller tags, note
        assertEquals(Arrays.asList("森屿女装旗舰店", "杭州"), shown.subList(0, 2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("# 源头工厂", "# 高回头店", "原创设计女装，每周上新")));
        // the shop's one match under the keyword title, then the other shops' matches under their title
        int title = shown.indexOf("和\"纯棉\"相关商品");
        int other = shown.indexOf("其他相关推荐");
        assertTrue(shown.toString(), title >= 0 && title < shown.indexOf("纯棉宽松白T恤 女") && shown.indexOf("纯棉宽松白T恤 女") < other);
        assertTrue(shown.indexOf("男士纯棉短袖T恤") > other && shown.indexOf("纯棉四件套 床上用品") > other);
        assertTrue(shown.contains("¥59"));
        // Pins the adapter's content count at five, written as 1 + 1 + 1 + 2.
        assertEquals(1 + 1 + 1 + 2, list.getAdapter().getContentCount());

        // the end footer's button opens the shop
        View footer = list.getAdapter().getFooterLayout();
        findText(footer, activity.getString(R.string.wdb_search_enter_shop_tip)).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("wdb://shop_detail?shop_id=10001", shop.getDataString());
    }

    @Test
    public void withoutShopIdTheScreenCloses() {
        ShopRelateGoodsActivity activity = openRelated(null, "纯棉");
        // A missing shopId must make the activity finish during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndReloadShowsTheGoods() {
        ListScreens.setOnline(false);
        ShopRelateGoodsActivity activity = openRelated("10003", "口红");
        View loading = activity.findViewById(R.id.wdb_loading);
        // While the first load has failed the list stays hidden, and the loading view carries the
        // error message.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertNotNull(findText(loading, "网络不给力，请检查网络后重试"));

        ListScreens.setOnline(true);
        // Tapping reload once the network is back must hide the loading view and fill the list
        // with this shop's goods.
        findText(loading, "重新加载").performClick();
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        WdRecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(texts(list).containsAll(Arrays.asList("花间美妆", "丝绒雾面口红 正红色", "丝绒雾面口红 豆沙色")));

        ShopRelateGoodsActivity unknown = openRelated("99999", "口红");
        // For a shop the server does not know, its error message is shown word for word in the
        // loading view.
        assertNotNull(findText(unknown.findViewById(R.id.wdb_loading), "no such shop: 99999"));
    }

    @Test
    public void aKeywordTheShopDoesNotSellShowsTheEmptyState() {
        ShopRelateGoodsActivity activity = openRelated("10006", "口红");
        View loading = activity.findViewById(R.id.wdb_loading);
        assertNotNull(findText(loading, "暂无相关商品"));
        // The empty state differs from the error state: it has no reload text, and the list stays
        // hidden.
        assertFalse(texts(loading).contains("重新加载"));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }
}
