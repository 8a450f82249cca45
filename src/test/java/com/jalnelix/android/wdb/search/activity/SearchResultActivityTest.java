package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.assertSideBySide;
import static com.jalnelix.android.wdb.search.activity.ListScreens.find;
import static com.jalnelix.android.wdb.search.activity.ListScreens.findText;
import static com.jalnelix.android.wdb.search.activity.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchAllFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchUserFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchStarAdGoodBean;
import com.jalnelix.android.wdb.search.util.FileUtil;
import com.jalnelix.android.wdb.search.view.QueryFilterOptionView;
import com.jalnelix.android.wdb.search.view.SearchFilterView;
import com.jalnelix.android.wdb.search.view.SearchLoadMoreFootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The result page (route search_goods_result): keyword strip, redirects, tabs and the goods tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Before
    @After
    public void resetServer() {
        ThorServer.reset();
    }

    @Test
    public void routeShowsTheGoodsOfTheKeywordAndPagesToTheEnd() {
        SearchResultActivity page = start("keywords=" + Uri.encode("包邮"));

        assertEquals(Arrays.asList("包邮"), strip(page));
        assertTrue(goods(page) instanceof SearchAllFragment);
        List<SearchItemDO> first = items(page);
        // The first page holds 16 goods; a second page adds the 17th and last.
        assertEquals(16, first.size());
        assertEquals("四川麻辣牛肉干 250g", first.get(0).itemName);
        assertTrue(listTexts(page).contains("四川麻辣牛肉干 250g"));

        scrollToEnd(page);
        assertEquals(17, items(page).size());
        assertEquals("蚕丝被 夏凉被", items(page).get(16).itemName);
        // Checks for the no-data footer and that one more scroll loads nothing.
        assertNoMoreFooter(page);
    }

    @Test
    public void keywordTagsAreRemovedAddedAndReplacedAndEachReloads() {
        // The ~ separates keywords, so one parameter yields two tags in the strip.
        SearchResultActivity page = start("keywords=" + Uri.encode("纯棉~T恤"));
        assertEquals(Arrays.asList("纯棉", "T恤"), strip(page));
        assertEquals(Arrays.asList("2000005", "2000003"), ids(page));

        click(stripView(page, "T恤"));
        assertEquals(Arrays.asList("纯棉"), strip(page));
        // With one tag left the search_x control is shown; it is GONE again once a second tag is
        // added.
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_x).getVisibility());
        // Dropping T恤 widens the results from two goods to three.
        assertEquals(Arrays.asList("2000005", "2000003", "2000015"), ids(page));

        page.addKeywords("男士");
        idle();
        assertEquals(Arrays.asList("纯棉", "男士"), strip(page));
        assertEquals(View.GONE, page.findViewById(R.id.search_x).getVisibility());
        assertEquals(Arrays.asList("2000005"), ids(page));

        // replaceKeywords swaps out every tag, not only the last one.
        page.replaceKeywords("口红");
        idle();
        assertEquals(Arrays.asList("口红"), strip(page));
        assertEquals(Arrays.asList("2000010", "2000011"), ids(page));

        // the single keyword is text that reopens the entry page with it
        click(stripView(page, "口红"));
        Intent entry = shadowOf(page).getNextStartedActivity();
        assertEquals("searchNew", entry.getData().getHost());
        assertEquals("口红", entry.getData().getQueryParameter("keyword"));
        // from tells the entry page that it was opened from the results page.
        assertEquals("searchResult", entry.getData().getQueryParameter("from"));
        assertEquals(SearchNewActivity.class.getName(), resolve(entry));
    }

    @Test
    public void redirectRulesOpenTheirUrlUnlessInterceptIsOff() {
        // as on a fresh install (the list is kept across tests), while the host's start syncs
        // the rules: the first search is redirected
        FileUtil.saveString(RuntimeEnvironment.getApplication(), "SEARCH_KEYWORD_REDIRECT_LIST", "");
        idle();

        SearchResultActivity packet = start("keyword=" + Uri.encode("红包"));
        Uri to = shadowOf(packet).getNextStartedActivity().getData();
        assertEquals("search_goods_result", to.getHost());
        // The redirect keeps both words: keyword carries the target word and keyWord the word that
        // was searched.
        assertEquals("可用红包", to.getQueryParameter("keyword"));
        assertEquals("红包", to.getQueryParameter("keyWord"));
        // An in-app redirect finishes the page it replaced.
        assertTrue(packet.isFinishing());
        // where it leads: the filter word alone finds the goods of the shops with a red-packet offer
        SearchResultActivity offers = start("keyword=" + Uri.encode(to.getQueryParameter("keyword")) + "&shouldNotIntercept=1");
        assertEquals(16, ids(offers).size());
        assertTrue(ids(offers).containsAll(Arrays.asList("2000021", "2000036")));

        SearchResultActivity mall = start("keyword=" + Uri.encode("数码城"));
        Uri h5 = shadowOf(mall).getNextStartedActivity().getData();
        assertEquals("https://h5.example.com/digital?keyWord=" + Uri.encode("数码城"), h5.toString());
        // An H5 redirect opens the URL with the word appended as keyWord but leaves this page
        // open, unlike the in-app redirect above.
        assertFalse(mall.isFinishing());

        SearchResultActivity kept = start("keyword=" + Uri.encode("红包") + "&shouldNotIntercept=1");
        // With interception off, no activity starts and the page shows its own results.
        assertNull(shadowOf(kept).getNextStartedActivity());
        assertFalse(kept.isFinishing());
    }

    @Test
    public void tabParameterPicksTheTab() {
        SearchTabConfig.getInstance();
        // USER_TAB selects the user fragment; an unknown tab value falls back to the all fragment.
        assertTrue(goods(start("keyword=T&tab=" + Uri.encode(SearchTabConfig.USER_TAB))) instanceof SearchUserFragment);
        assertTrue(goods(start("keyword=T&tab=nope")) instanceof SearchAllFragment);
    }

    @Test
    public void sortsOrderTheResults() {
        SearchResultActivity page = start("keywords=" + Uri.encode("包邮"));

        click(page.findViewById(R.id.filter_soldcount_view));
        // the chosen sort shows in the colour of a chosen option
        assertEquals(0xFFFF1F50, ((TextView) page.findViewById(R.id.filter_soldcount)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) page.findViewById(R.id.filter_composite)).getCurrentTextColor());
        List<SearchItemDO> bySales = items(page);
        for (int i = 1; i < bySales.size(); i++) {
            // Sales order is checked pair by pair: each good's itemSoldout is at least the next
            // one's, with ties allowed.
            assertTrue(bySales.get(i - 1).itemSoldout >= bySales.get(i).itemSoldout);
        }

        click(page.findViewById(R.id.filter_composite_view));
        LinearLayout options = page.findViewById(R.id.ll_text_content);
        // The composite menu offers three options, and index 2 is the one whose label is checked
        // next.
        assertEquals(3, options.getChildCount());
        click(options.getChildAt(2));
        assertEquals("低价优先", ((TextView) page.findViewById(R.id.filter_composite)).getText().toString());
        List<SearchItemDO> byPrice = items(page);
        assertEquals(16, byPrice.size());
        for (int i = 1; i < byPrice.size(); i++) {
            // Prices must not decrease; 2000013 is the cheapest good and so comes first.
            assertTrue(byPrice.get(i - 1).itemPrice <= byPrice.get(i).itemPrice);
        }
        assertEquals("2000013", byPrice.get(0).itemId);

        // single/double column switch rebinds the cards in a two-column grid
        click(page.findViewById(R.id.filter_single_or_double_view));
        // The switch replaces the list's layout manager with a StaggeredGridLayoutManager.
        assertTrue(goods(page).recyclerView.getContentView().getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertTrue(listTexts(page).contains(byPrice.get(0).itemName));
    }

    @Test
    public void filtersNarrowTheResults() {
        // Location permission is granted up front so the panel can offer the located city used at
        // the end of this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchResultActivity page = start("keywords=" + Uri.encode("包邮"));

        // the query filter options under the sort bar
        QueryFilterOptionView shortcuts = find(goods(page).getView(), QueryFilterOptionView.class);
        // The label's parent is the clickable option. Clicking the same option twice selects it
        // and then clears it, which restores the full 16.
        click((View) findText(shortcuts, "纯棉").getParent());
        assertEquals(Arrays.asList("2000005", "2000003", "2000015"), ids(page));
        click((View) findText(shortcuts, "纯棉").getParent());
        assertEquals(16, items(page).size());

        // the filter card of the list
        click(findText(goods(page).getView(), "筛选 7天无理由"));
        assertTrue(listTexts(page).contains("已展示 7天无理由"));
        // The card's label changes to its applied form and the list narrows to five goods.
        assertEquals(Arrays.asList("2000003", "2000001", "2000015", "2000006", "2000016"), ids(page));
        click(findText(goods(page).getView(), "已展示 7天无理由"));
        assertEquals(16, items(page).size());

        // the filter panel: a price band, then the located city
        click(page.findViewById(R.id.filter_category_view));
        SearchFilterView panel = find(page.getWindow().getDecorView(), SearchFilterView.class);
        assertTrue(panel.isShow());
        RecyclerView groups = panel.findViewById(R.id.navlist);
        // a section's grid measures all its rows inside the panel's list: every tag shows
        GridView attributes = ((View) findText(groups, "商品属性").getParent().getParent()).findViewById(R.id.brandsgridview);
        assertEquals(25, attributes.getAdapter().getCount());
        // Equal adapter and child counts mean every one of the 25 tags was laid out, not just the
        // rows on screen.
        assertEquals(25, attributes.getChildCount());
        click(panel.findViewById(R.id.rl_low_price));
        assertEquals(Arrays.asList("2000012", "2000005", "2000003", "2000009", "2000013", "2000038", "2000040"), ids(page));
        for (SearchItemDO item : items(page)) {
            // Each remaining price falls in the chosen band, from 1900 inclusive to 7000
            // exclusive.
            assertTrue(item.itemPrice >= 1900 && item.itemPrice < 7000);
        }
        click(panel.findViewById(R.id.rl_low_price));
        assertEquals(16, items(page).size());
        // the panel's page lines up with the list's next page: no good shows twice
        scrollToEnd(page);
        // 17 distinct ids among 17 items shows that no good repeats across the two pages.
        assertEquals(17, new java.util.HashSet<>(ids(page)).size());
        assertEquals(17, items(page).size());
        // Scrolling the panel's list first gets the city row bound, so findText can reach it.
        groups.scrollToPosition(5);
        idle();
        click(findText(groups, "杭州"));
        assertEquals(Arrays.asList("2000003", "2000001", "2000002"), ids(page));
        // unfolding 地区 adds the hot areas, the cities and the provinces
        int folded = groups.getAdapter().getItemCount();
        click(((View) findText(groups, "地区").getParent()).findViewById(R.id.collapsebutton));
        // Unfolding adds exactly three rows to the panel's adapter.
        assertEquals(folded + 3, groups.getAdapter().getItemCount());
    }

    @Test
    public void aWordWithNoGoodsShowsTheBestSellersInsteadOfTheEmptyPage() {
        // the entry page's form of the route: the keyword as id, with its tab, position and source
        SearchTabConfig.getInstance();
        // id is the entry page's name for the keyword; sugPos and source come along with it.
        SearchResultActivity page = start("id=xyz&tab=" + Uri.encode(SearchTabConfig.ALL_TAB) + "&sugPos=0&source=history");
        assertEquals(Arrays.asList("xyz"), strip(page));
        // The list stays visible and the empty-page text is absent even though the word has no
        // goods.
        assertEquals(View.VISIBLE, goods(page).recyclerView.getVisibility());
        assertFalse(texts(goods(page).getView()).contains("没有找到合适的商品\n换一个条件试试吧"));
        assertTrue(listTexts(page).containsAll(Arrays.asList("四川麻辣牛肉干 250g", "山野零食铺", "男士纯棉短袖T恤", "木棉男装")));
        // the best sellers stand under their head, not as results
        RecyclerView list = goods(page).recyclerView.getContentView();
        // The first row holds only the recommendation title, so no result row comes before it.
        assertEquals(Arrays.asList(page.getString(R.string.wdb_search_rec_title)), texts(list.getChildAt(0)));
    }

    @Test
    public void aWordWithFewGoodsShowsGuessYouLikeRowsUnderTheirHeaderAndARowOpensItsGoods() {
        SearchResultActivity page = start("keyword=" + Uri.encode("牛肉干"));
        RecyclerView list = goods(page).recyclerView.getContentView();
        // Row 0 is the one matching good, row 1 the recommendation header and row 2 a
        // guess-you-like row.
        assertTrue(texts(list.getChildAt(0)).contains("四川麻辣牛肉干 250g"));
        assertEquals(Arrays.asList(page.getString(R.string.wdb_search_rec_title)), texts(list.getChildAt(1)));
        assertTrue(texts(list.getChildAt(2)).containsAll(Arrays.asList("男士纯棉短袖T恤", "木棉男装")));

        click(list.getChildAt(2).findViewById(R.id.ll_goods_content));
        Uri goods = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("goods_detail", goods.getHost());
        // Tapping the row's goods area opens goods_detail for that row's item.
        assertEquals("2000005", goods.getQueryParameter("itemId"));
    }

    @Test
    public void aCardShowsEveryTagThatFitsItsRow() {
        // the second card is first measured in a narrow column, then at its full width
        View card = goods(start("keyword=" + Uri.encode("连衣裙"))).recyclerView.getContentView().getChildAt(2);
        // Both tags must share one row, so neither was dropped for lack of width.
        assertSideBySide(findText(card, "碎花"), findText(card, "连衣裙"));
    }

    @Test
    public void aCardAfterGroupedCardsKeepsItsShopRow() {
        SearchResultActivity page = start("keyword=" + Uri.encode("连衣裙"));
        // The 连衣裙 results include grouped same-style goods. After the switch, the first 牛肉干 card
        // must still show its shop.
        page.replaceKeywords("牛肉干");
        idle();
        assertTrue(texts(goods(page).recyclerView.getContentView().getChildAt(0)).contains("山野零食铺"));
    }

    @Test
    public void errorsShowRetryWhichReloads() {
        ThorServer.setDown(true);
        SearchResultActivity page = start("keyword=" + Uri.encode("口红"));
        // While the server is down the list is hidden and the error view with its reload text is
        // shown.
        assertEquals(View.GONE, goods(page).recyclerView.getVisibility());
        ThorServer.setDown(false);
        click(findText(goods(page).getView(), "重新加载"));
        assertEquals(View.VISIBLE, goods(page).recyclerView.getVisibility());
        assertEquals(Arrays.asList("2000010", "2000011"), ids(page));

        // a next page that fails leaves a footer that loads it again when tapped
        SearchResultActivity paged = start("keywords=" + Uri.encode("包邮"));
        ThorServer.setDown(true);
        scrollToEnd(paged);
        SearchLoadMoreFootView more = find(goods(paged).recyclerView, SearchLoadMoreFootView.class);
        // The failed page adds nothing and the footer shows the load-fail text. A tap on that
        // footer then loads the 17th good.
        assertTrue(texts(more).contains(paged.getString(R.string.wdb_search_load_fail)));
        assertEquals(16, items(paged).size());
        ThorServer.setDown(false);
        click(more);
        assertEquals(17, items(paged).size());
    }

    @Test
    public void unmatchedKeywordsFallBackToACoreOrCorrectedWord() {
        SearchResultActivity both = start("keywords=" + Uri.encode("连衣裙~键盘"));
        assertTrue(listTexts(both).contains("没有找到相关的结果，为你推荐“连衣裙”"));
        // Only 连衣裙 matches, so its two goods are shown under the fallback notice.
        assertEquals(Arrays.asList("2000001", "2000002"), ids(both));

        // a corrected word is offered with its goods and replaces the keyword when tapped
        SearchResultActivity page = start("keyword=" + Uri.encode("连衣群"));
        assertTrue(listTexts(page).contains("连衣裙"));
        // The misspelled word already gets the corrected word's goods before any tap.
        assertEquals(Arrays.asList("2000001", "2000002"), ids(page));

        click(findText(goods(page).recyclerView, "连衣裙"));
        assertEquals(Arrays.asList("连衣裙"), strip(page));
        // Once the corrected word is the keyword, the error-word notice is gone.
        assertFalse(listTexts(page).contains(page.getString(R.string.wdb_search_error_word)));
    }

    @Test
    public void cardsOpenGoodsShopsAndMoreItemsAndTheCpcCardReports() {
        SearchResultActivity page = start("keyword=" + Uri.encode("牛肉干"));
        View card = goods(page).recyclerView.getContentView().getChildAt(0);

        click(card.findViewById(R.id.ll_goods_content));
        // The goods area routes to the item page for this card's id.
        assertEquals("wdb://item?itemId=2000012", shadowOf(page).getNextStartedActivity().getData().toString());

        click(card.findViewById(R.id.tv_enter_shop));
        Uri shop = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("shop_detail", shop.getHost());
        assertEquals("10004", shop.getQueryParameter("shop_id"));

        click(card.findViewById(R.id.iv_shopping_cart));
        assertEquals("sku", shadowOf(page).getNextStartedActivity().getData().getHost());
        // The cart button opens the sku route and reports exactly one CPC click for this item.
        assertEquals(1, ThorServer.cpcClicks("2000012"));

        SearchResultActivity dresses = start("keyword=" + Uri.encode("连衣裙"));
        click(findText(goods(dresses).recyclerView, "更多同款商品"));
        Intent more = shadowOf(dresses).getNextStartedActivity();
        // The more-same-style link opens GoodsGroupActivity with the group's id.
        assertEquals("g501", more.getData().getQueryParameter("groupId"));
        assertEquals(GoodsGroupActivity.class.getName(), resolve(more));
    }

    // ---------------------------------------------------------------- helpers

    @Test
    public void aRecommendRowWithoutATitleIsHeadedAndOpenedByItsTagName() {
        SearchResultActivity page = start("keyword=" + Uri.encode("连衣裙"));
        showRecommendRow(page);
        // With an empty tagTitle, the head is built from the tag name in quotes followed by the
        // keyword.
        assertTrue(listTexts(page).toString(), listTexts(page).contains("“碎花”连衣裙"));
        // two columns: the other recommend holder
        click(page.findViewById(R.id.filter_single_or_double_view));
        // The row is set again after the switch because the two-column layout binds it through a
        // different holder.
        showRecommendRow(page);
        assertTrue(listTexts(page).contains("“碎花”连衣裙"));

        // This first result is discarded, so the next call reads the route the click produces.
        ListScreens.nextRoute();
        click(goods(page).recyclerView.getContentView().findViewById(R.id.pic_one));
        // The route opened from the picture takes the tag name as its title.
        assertEquals("碎花", Uri.parse(ListScreens.nextRoute()).getQueryParameter("title"));
    }

    /**
     * Replaces all adapter data with a single SEARCH_STAR_AD_GOODS row holding one good, passed as
     * a mutable ArrayList.
     */
    private static void showRecommendRow(SearchResultActivity page) {
        SearchStarAdGoodBean good = new SearchStarAdGoodBean();
        good.itemId = "2000001";
        good.qualifier = "法式";
        SearchItem row = new SearchItem();
        row.viewType = SearchItem.SEARCH_STAR_AD_GOODS;
        row.tagTitle = "";
        row.tagName = "碎花";
        row.recQualifiers = Arrays.asList(good);
        ((SearchProductAdapter) goods(page).recyclerView.getAdapter()).setNewData(new ArrayList<>(Arrays.asList(row)));
        idle();
    }

    private static SearchResultActivity start(String query) {
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_goods_result?" + query))).setup().get();
        idle();
        return page;
    }

    private static void idle() {
        // idleFor moves the main looper's clock 600 ms ahead and runs every task due in that time,
        // so posted and delayed work such as reloads has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(View view) {
        // A null view fails here rather than as a NullPointerException inside performClick.
        assertNotNull(view);
        idle();
        // performClick returns true only if a click listener ran, so a view with no listener fails
        // the test.
        assertTrue(view.performClick());
        idle();
    }

    private static SearchBaseFragment goods(SearchResultActivity page) {
        // The goods tab is the fragment added under the tag fragment; the cast requires every tab
        // to extend SearchBaseFragment.
        return (SearchBaseFragment) page.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    private static void scrollToEnd(SearchResultActivity page) {
        RecyclerView list = goods(page).recyclerView.getContentView();
        // Scrolling to the last adapter position, footer included, binds it and so lets the list
        // ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private static void assertNoMoreFooter(SearchResultActivity page) {
        SearchBaseFragment tab = goods(page);
        SearchProductAdapter adapter = (SearchProductAdapter) tab.recyclerView.getAdapter();
        // The footer view must sit inside the adapter's footer layout.
        assertSame(adapter.getFooterLayout(), tab.footView.getParent());
        assertEquals(page.getString(R.string.wdb_search_no_search_data), tab.footView.getText().toString());
        int size = adapter.getData().size();
        scrollToEnd(page);
        // A further scroll to the end must not add any rows.
        assertEquals(size, adapter.getData().size());
    }

    private static List<SearchItemDO> items(SearchResultActivity page) {
        List<SearchItemDO> items = new ArrayList<>();
        for (SearchItem card : ((SearchProductAdapter) goods(page).recyclerView.getAdapter()).getData()) {
            // Only rows of viewType 101 count, each contributing its first SearchItemDO; all other
            // rows are skipped.
            if (card.viewType == 101) {
                items.add(card.items.get(0));
            }
        }
        return items;
    }

    private static List<String> ids(SearchResultActivity page) {
        List<String> ids = new ArrayList<>();
        for (SearchItemDO item : items(page)) {
            ids.add(item.itemId);
        }
        return ids;
    }

    private static List<String> strip(SearchResultActivity page) {
        // The strip's texts, in order, are the current keyword tags.
        return texts(page.findViewById(R.id.search_keywords_content));
    }

    private static View stripView(SearchResultActivity page, String keyword) {
        return findText(page.findViewById(R.id.search_keywords_content), keyword);
    }

    private static List<String> listTexts(SearchResultActivity page) {
        return texts(goods(page).recyclerView.getContentView());
    }

    private static String resolve(Intent intent) {
        // Returns the name of the activity class the manifest maps the intent to.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
