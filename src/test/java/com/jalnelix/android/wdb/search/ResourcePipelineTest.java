/*
 * Checks that a string looked up by a fixed resource id reaches a view of the bundle and drives
 * it. AutoHideTextView gets that text and is measured twice at a height of 50: at a width of 4
 * pixels it must turn INVISIBLE, and at 2000 pixels it must be VISIBLE again.
 */
package com.jalnelix.android.wdb.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;


import com.jalnelix.android.wdb.search.view.AutoHideTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked resources keep the ids of the checked-in R.java; views of the bundle read them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    /**
     * Used as a literal rather than through R, so getString throws Resources.NotFoundException if
     * the linked id no longer matches.
     */
    private static final int STRING_INPUT_KEYWORD = 0x4D080015; // R.java: string/wdb_search_input_keyword

    @Test
    public void textLongerThanItsRoomHidesTheView() {
        Context context = RuntimeEnvironment.getApplication();
        AutoHideTextView view = new AutoHideTextView(context);
        view.setText(context.getString(STRING_INPUT_KEYWORD));
        view.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(View.INVISIBLE, view.getVisibility());

        // The second measure shows that the hiding is undone on a wider measure.
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
