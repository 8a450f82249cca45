/*
 * Checks the shop tab of the search result page through a series of keywords. It covers the shop
 * cards for a keyword and the route a tap opens, the brand header and shop groups of a brand
 * keyword, and the correction word that runs a new search. It also covers the empty state, the end
 * of paging, the server's error text, and how a card binds tags it has no view for. Pages are
 * opened through ResultTabs.open and read through their shown texts. itemViewOf climbs from a text
 * view to the row the RecyclerView holds, so that row's holder can be taken and bound by hand.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static com.jalnelix.android.wdb.search.activity.ListScreens.nextRoute;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.idle;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.open;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.shopTab;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.textView;
import static com.jalnelix.android.wdb.search.fragment.searchproduct.ResultTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import unnamed.ShopCardViewHolder2;

/** The shop tab of the result page (search.shop). */
@RunWith(RobolectricTestRunner.class)
public class SearchShopFragmentTest {

    @Before
    public void setUp() {
        // Only the server is reset, since no test here signs in.
        ThorServer.reset();
    }

    @Test
    public void shopTabShowsTheShopsSellingTheKeywordAndOpensOne() {
        SearchResultActivity activity = open(shopTab(), "零食");
        View list = activity.findViewById(R.id.listview);

        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("山野零食铺"));
        assertTrue(shown.contains("四川特产零食和高山好茶"));
        assertTrue(shown.containsAll(Arrays.asList("¥39.9", "¥19.9", "¥128")));

        itemViewOf(textView(list, "山野零食铺")).performClick();
        // The shop route carries the shop id and a spoor value built from that same id.
        assertEquals("wdb://shop_detail?shop_id=10004&spoor=spoor_10004", nextRoute());
    }

    @Test
    public void brandKeywordShowsTheBrandShopHeaderAndTheShopGroups() {
        SearchResultActivity activity = open(shopTab(), "森屿");

        View header = activity.findViewById(R.id.header_container);
        List<String> head = texts(header);
        assertTrue(head.toString(), head.contains("森屿女装旗舰店"));
        assertTrue(head.contains("回头率10%"));

        View list = activity.findViewById(R.id.listview);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("相关店铺合集", "夏日女装好店", "居家好物店铺", "穿搭小鹿")));

        ((View) textView(list, "夏日女装好店").getParent()).performClick();
        String route = nextRoute();
        // The group route is checked by its parts, so the order of its query parameters does not
        // matter.
        assertTrue(route, route.startsWith("wdb://syve_van?") && route.contains("groupId=9001") && route.contains("userId=30001"));
    }

    @Test
    public void correctionWordAboveTheListSearchesItInstead() {
        // "夏日" names a shop group but no shop: the answer suggests a word that finds goods
        SearchResultActivity activity = open(shopTab(), "夏日");
        View list = activity.findViewById(R.id.listview);
        TextView word = activity.findViewById(R.id.keyword);
        // The correction word shows above the list while the list still holds the group's shop.
        assertEquals("夏凉被", word.getText().toString());
        assertTrue(texts(list).contains("夏日女装好店"));

        word.performClick();
        idle();
        // After the tap, the first chip of the keyword bar is the correction word, and the list
        // holds a shop found by it.
        assertEquals("夏凉被", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.search_keywords_content)).getChildAt(0)).getText().toString());
        assertTrue(texts(list).toString(), texts(list).contains("暖居家纺"));
    }

    @Test
    public void keywordWithoutShopsShowsTheEmptyStateAndTheLastPageEndsTheList() {
        SearchResultActivity empty = open(shopTab(), "不存在的词");
        assertTrue(texts(empty.findViewById(R.id.loadinginfoview)).contains("啊哦～没有找到合适的店铺\n换一个条件试试吧"));
        assertFalse(empty.findViewById(R.id.listview).isShown());

        // one shop: the next page comes back empty and the no-more footer closes the list
        SearchResultActivity one = open(shopTab(), "牛肉干");
        List<String> shown = texts(one.findViewById(R.id.listview));
        // The last shown text must be the no-more footer, read from resources so the test follows
        // its wording.
        assertEquals(one.getString(R.string.wdb_search_no_search_data), shown.get(shown.size() - 1));
    }

    @Test
    public void failedSearchShowsTheServerMessage() {
        // no keyword: search.shop answers an error
        SearchResultActivity activity = open(shopTab(), "");
        List<String> shown = texts(activity.findViewById(R.id.loadinginfoview));
        // The server's error text is shown as given, in the loading info view in place of the
        // list.
        assertTrue(shown.toString(), shown.contains("缺少参数: keyword"));
    }

    @Test
    public void aShopTagThatMakesNoViewIsLeftOutOfTheCard() {
        SearchResultActivity activity = open(shopTab(), "零食");
        View card = itemViewOf(textView(activity.findViewById(R.id.listview), "山野零食铺"));
        // The holder comes from the RecyclerView that owns the card, so it is the holder bound to
        // this row.
        ShopCardViewHolder2 holder = (ShopCardViewHolder2) ((RecyclerView) card.getParent()).getChildViewHolder(card);

        // a coupon and a feature tag of a type the card has no view for, and an image tag without
        // its picture, beside a coupon that shows
        SearchShopBean bean = new SearchShopBean();
        bean.shopInfo = new Shop();
        bean.shopInfo.shopName = "山野零食铺";
        // Of the four tags, only the last coupon is expected to show; the other three are built so
        // that the binding drops them.
        bean.shopInfo.tagList = Arrays.asList(tag("coupon", 99, "满99减10"), tag("shop_features", 10, ""),
                tag("brand_protection", 99, "品牌"), tag("coupon", 20, "满50减5"));
        // Binding by hand at position 0 replaces what the row showed, so the texts read next come
        // from this bean alone.
        holder.bind(0, bean, "零食");

        List<String> shown = texts(holder.itemView);
        assertTrue(shown.toString(), shown.contains("满50减5"));
        assertFalse(shown.contains("满99减10"));
    }

    /**
     * Builds a tag from just the name, type and data the card binding reads in this test.
     */
    private static FeatureTag tag(String name, int type, String data) {
        FeatureTag tag = new FeatureTag();
        tag.name = name;
        tag.type = type;
        tag.data = data;
        return tag;
    }

    private static View itemViewOf(TextView view) {
        View v = view;
        ViewParent p = v.getParent();
        // Climbs parents until the next one is the RecyclerView, leaving v as the row's item view;
        // the text view must sit inside a RecyclerView row.
        while (!(p instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) p;
            p = v.getParent();
        }
        return v;
    }
}
