package com.jalnelix.android.wdb.search.fragment.searchproduct;

import static org.junit.Assert.assertEquals;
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
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The goods tab's red packet: the server's offer for a shop among the goods, shown once 16 rows are on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RedPacketTest {

    @Before
    @After
    public void resetServer() {
        ThorServer.reset();
    }

    @Test
    public void theShopsOfferShowsWithSixteenRowsOnScreenAndOpensTheDialog() {
        // the offer's shop has one such sweet: the answer carries the offer, but one row is too few
        SearchResultActivity few = open("酥心糖");
        assertEquals(View.GONE, few.findViewById(R.id.wdb_red_packet_btn).getVisibility());

        SearchResultActivity page = open("喜糖");
        View button = page.findViewById(R.id.wdb_red_packet_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.red_package_tip_content).getVisibility());
        assertEquals("喜福糖果屋送你10元红包，满99元可用",
                ((TextView) page.findViewById(R.id.red_package_desc)).getText().toString());

        button.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(RedPackageDialog.class.getName(), started.getComponent().getClassName());
        RemindInfo offer = (RemindInfo) started.getSerializableExtra("remindInfo");
        assertEquals("店铺红包", offer.tipFrame.title);
        assertEquals("¥10", offer.tipFrame.priceTxt);
        assertEquals("可用红包", offer.activityTag.name);
    }

    private static SearchResultActivity open(String keyword) {
        SearchResultActivity page = ListScreens.start(SearchResultActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wdb://search_goods_result?keywords=" + Uri.encode(keyword))));
        // the result check runs 200 ms after the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }
}
