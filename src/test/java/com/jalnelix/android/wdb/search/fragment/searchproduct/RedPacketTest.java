/*
 * Drives the goods tab of the search result page with two keywords and checks the red packet
 * button against the server's answer. The button stays hidden for a list too short to reach row
 * 16, and shows with the offer's tip and text once a longer list is scrolled to its end. The test
 * then taps the button and checks the started dialog activity and its serialized offer. It builds
 * that dialog from the captured intent and taps its content, which adds a filter word and reloads
 * the goods. The server is reset around each test, and open waits past the page's delayed result
 * check.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.ListScreens;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.android.wdb.search.dialog.RedPackageDialog;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchProductBaseFragment;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The goods tab's red packet: the server's offer for a shop among the goods, shown once row 16 is on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RedPacketTest {

    @Before
    @After
    public void resetServer() {
        ThorServer.reset();
    }

    @Test
    public void theShopsOfferShowsOnceRowSixteenIsInViewAndItsDialogFiltersTheGoods() {
        // the offer's shop has one such sweet: the answer carries the offer, but one row is too few
        SearchResultActivity few = open("酥心糖");
        // Scrolling to the end is what would bring row 16 on screen, so the check after it shows
        // the button depends on the rows reached, not on the offer alone.
        ListScreens.scrollToEnd(goods(few).recyclerView);
        assertEquals(View.GONE, few.findViewById(R.id.wdb_red_packet_btn).getVisibility());

        SearchResultActivity page = open("喜糖");
        View button = page.findViewById(R.id.wdb_red_packet_btn);
        // Before any scroll the button is gone even for a keyword whose list is long enough, so
        // the change below comes from the scroll itself.
        assertEquals(View.GONE, button.getVisibility());
        ListScreens.scrollToEnd(goods(page).recyclerView);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.red_package_tip_content).getVisibility());
        assertEquals("喜福糖果屋送你10元红包，满99元可用",
                ((TextView) page.findViewById(R.id.red_package_desc)).getText().toString());

        // The click starts an activity instead of showing a view in this window; Robolectric
        // records the intent, and getNextStartedActivity takes it from the shadow.
        button.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(RedPackageDialog.class.getName(), started.getComponent().getClassName());
        // The offer travels as a Serializable extra under the key remindInfo; its activity tag
        // name is the filter word that the dialog's tap adds below.
        RemindInfo offer = (RemindInfo) started.getSerializableExtra("remindInfo");
        assertEquals("店铺红包", offer.tipFrame.title);
        assertEquals("¥10", offer.tipFrame.priceTxt);
        assertEquals("可用红包", offer.activityTag.name);

        // its tap adds the filter word: the goods of the shops with an offer
        Robolectric.buildActivity(RedPackageDialog.class, started).setup().get()
                .findViewById(R.id.red_package_content).performClick();
        // The dialog's tap starts a new search, so the main looper is idled before the keyword bar
        // and the list are read.
        ListScreens.idle();
        assertEquals(Arrays.asList("喜糖", "可用红包"), ListScreens.texts(page.findViewById(R.id.search_keywords_content)));
        // found as such, not by falling back to the first word
        assertFalse(ListScreens.texts(goods(page).recyclerView).toString().contains("没有找到相关的结果"));
        // Sixteen cards whose first item each belongs to shop 10007 show the list was narrowed to
        // the offer's shop, not left unfiltered.
        List<SearchItem> cards = goods(page).recyclerView.getAdapter().getData();
        assertEquals(16, cards.size());
        for (SearchItem card : cards) {
            assertEquals("10007", card.items.get(0).shopId);
        }
    }

    /**
     * The goods tab is the fragment registered under the tag fragment; the cast fails if another
     * fragment type holds that tag.
     */
    private static SearchProductBaseFragment goods(SearchResultActivity page) {
        return (SearchProductBaseFragment) page.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /**
     * Opens the result page through its deep link, with the keyword URI-encoded so the Chinese
     * text arrives intact as the keywords parameter.
     */
    private static SearchResultActivity open(String keyword) {
        SearchResultActivity page = ListScreens.start(SearchResultActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wdb://search_goods_result?keywords=" + Uri.encode(keyword))));
        // the result check runs 200 ms after the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }
}
