package com.jalnelix.android.wdb.search.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The red-package popup (wdb://search_red_package, extra remindInfo). */
@RunWith(RobolectricTestRunner.class)
public class RedPackageDialogTest {

    @Test
    public void routeShowsTheReminderAndCloseEndsIt() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_red_package"));
        intent.putExtra("remindInfo", remindInfo());
        // Resolving the implicit intent through the package manager shows the manifest filter maps
        // this link to the dialog.
        assertEquals(RedPackageDialog.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        RedPackageDialog dialog = Robolectric.buildActivity(RedPackageDialog.class, intent).setup().get();

        assertFalse(dialog.isFinishing());
        // The title, description and price texts come from tipFrame's title, subTitle and
        // priceTxt.
        assertEquals("搜索红包", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("满99元可用", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("¥10", ((TextView) dialog.findViewById(R.id.price_tv)).getText().toString());
        // The close icon finishes the activity.
        dialog.findViewById(R.id.close_iv).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutRemindInfoItCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wdb://search_red_package"));
        // Without the remindInfo extra the dialog finishes during setup.
        assertTrue(Robolectric.buildActivity(RedPackageDialog.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theResultPageIntentRunsItsListenerOnTheContentAndCloses() {
        // as SearchBaseFragment opens it: an explicit intent, the listener in the static field
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPackageDialog.class);
        intent.putExtra("remindInfo", remindInfo());
        // The explicit intent names the class directly, so it resolves with no intent filter
        // involved.
        assertEquals(RedPackageDialog.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        final List<View> clicks = new ArrayList<>();
        // The listener must be in place before the activity is built, because the dialog reads the
        // static field rather than an extra.
        RedPackageDialog.externalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        };
        RedPackageDialog dialog = Robolectric.buildActivity(RedPackageDialog.class, intent).setup().get();

        // A tap on the content area must reach the external listener, passing one view.
        dialog.findViewById(R.id.red_package_content).performClick();

        assertEquals(1, clicks.size());
        assertTrue(dialog.isFinishing());
        // The static field is null afterwards, so a later dialog does not run this listener again.
        assertNull(RedPackageDialog.externalClickListener);
    }

    private static RemindInfo remindInfo() {
        // Fills both remind and tipFrame; only the tipFrame texts are asserted above.
        RemindInfo info = new RemindInfo();
        info.remind = new RemindInfo.Remind();
        info.remind.content = "你有一个10元红包待使用";
        info.remind.highlight = "10元";
        info.tipFrame = new RemindInfo.TipFrame();
        info.tipFrame.title = "搜索红包";
        info.tipFrame.subTitle = "满99元可用";
        info.tipFrame.priceTxt = "¥10";
        return info;
    }
}
