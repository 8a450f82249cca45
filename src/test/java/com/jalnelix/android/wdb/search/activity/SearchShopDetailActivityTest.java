package com.jalnelix.android.wdb.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** wdb://search_shop_detail: a page with no content of its own, which back closes. */
@RunWith(RobolectricTestRunner.class)
public class SearchShopDetailActivityTest {

    @Test
    public void routeOpensTheEmptyPageAndBackClosesIt() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_shop_detail?shopId=10001"));
        // Resolving the implicit intent through the package manager shows the manifest filter
        // matches this scheme and host; the shopId value is never read back afterwards.
        assertEquals(SearchShopDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        SearchShopDetailActivity activity = Robolectric.buildActivity(SearchShopDetailActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        // No children under android.R.id.content means no layout or view was ever set as the
        // screen's content.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
