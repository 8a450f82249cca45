/*
 * Drives ZanView against the in-process ThorServer. The test builds an ExperienceItem from the
 * server's own search.content row, taps the view, and calls idle() so the praise or cancel answer
 * is delivered. It then checks the count, icon and colour on screen, and the praise state the
 * server now returns for that row. setUp resets the server, so every run starts from the same
 * stored count.
 */
package com.jalnelix.android.wdb.search.view;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.saying.Experience;
import com.jalnelix.android.wdb.search.model.response.saying.ExperienceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Praise of an experience (buyerExperience.praise / cancelPraise) through ZanView. */
@RunWith(RobolectricTestRunner.class)
public class ZanViewTest {

    private ZanView zan;

    @Before
    public void setUp() {
        // Without the reset, a praise stored by an earlier test would change the starting count of
        // 210.
        ThorServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        zan = new ZanView(activity);
        activity.setContentView(zan);
    }

    @Test
    public void tapPraisesThenCancelsAndTheCountFollows() {
        JSONObject row = contentRow();
        ExperienceItem item = new ExperienceItem();
        item.experience = new Experience();
        // The experience gets the feed id and author id of the server's row, so the row contentRow
        // reads back is the one the praise changes.
        item.experience.id = row.getJSONObject("content").getString("feedId");
        item.experience.authorId = row.getJSONObject("authorInfo").getString("id");
        item.praiseInfo = row.getObject("praiseInfo", ExperienceItem.PraiseInfo.class);
        zan.setData(item);
        assertEquals("210", count());
        assertEquals(R.drawable.wdb_search_zan_n, icon());

        zan.performClick();
        // idle() runs the pending main-looper work, including the network callback, before the
        // view is checked.
        idle();
        assertEquals("211", count());
        assertEquals(R.drawable.wdb_search_zan_h, icon());
        // After a praise the count text takes this ARGB colour.
        assertEquals(0xFFFF1F50, ((TextView) zan.findViewById(R.id.zan_num_tv)).getCurrentTextColor());
        // the state is written back into the item, and the server keeps it
        assertTrue(item.praiseInfo.praise);
        // contentRow searches again, so this checks the server's stored state, not the view's.
        assertTrue(contentRow().getJSONObject("praiseInfo").getBooleanValue("praise"));
        assertEquals(211, contentRow().getJSONObject("praiseInfo").getIntValue("praiseNum"));

        zan.performClick();
        idle();
        assertEquals("210", count());
        assertEquals(R.drawable.wdb_search_zan_n, icon());
        assertFalse(contentRow().getJSONObject("praiseInfo").getBooleanValue("praise"));
    }

    /** The content search's row of the experience about the face wash. */
    private static JSONObject contentRow() {
        // The same keyword is searched each time, and the experience is the first entry of
        // viewContainer.
        JSONObject answer = JSON.parseObject(ThorServer.call("search.content", "1.0", "{\"keyword\":\"氨基酸洗面奶\"}"));
        return answer.getJSONObject("result").getJSONArray("viewContainer").getJSONObject(0);
    }

    private String count() {
        return ((TextView) zan.findViewById(R.id.zan_num_tv)).getText().toString();
    }

    private int icon() {
        // The shadow gives the resource id the drawable was loaded from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) zan.findViewById(R.id.zan_iv)).getDrawable()).getCreatedFromResId();
    }
}
