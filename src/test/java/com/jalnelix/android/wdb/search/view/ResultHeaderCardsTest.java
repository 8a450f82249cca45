/*
 * Robolectric tests that build the search result header cards (StarTopicCard and WaKeyWordCard)
 * from hand-made model objects and check what they render. Each test gets a fresh plain Activity
 * from setUp to use as the views' context. The smallCards helper finds the row of small cards by
 * position inside StarTopicCard, so these tests depend on that view order.
 */
package com.jalnelix.android.wdb.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.StarTopicActivityCard;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeedContentBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchContentItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchWaKeyWordDO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Header cards that a result answer brings above the list: the star topic card and the 晒 card. */
@RunWith(RobolectricTestRunner.class)
public class ResultHeaderCardsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A new Activity for each test keeps views and state from one test out of the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachSmallCardOfTheSameKindShowsItsOwnModule() {
        StarTopicActivityCard card = new StarTopicActivityCard();
        // Two modules of each view type, in adjacent pairs, so the test fails if a card shows the
        // first module of its kind twice instead of its own.
        card.setSmallModuleViews(Arrays.asList(small(148, "PK一"), small(148, "PK二"),
                small(147, "周边一"), small(147, "周边二"), small(150, "圈子一"), small(150, "圈子二")));
        StarTopicCard view = new StarTopicCard(activity);
        view.setData(card);

        ViewGroup cards = smallCards(view);
        assertEquals(6, cards.getChildCount());
        // The title view the test expects at each position: both 148 modules use pk_title, both
        // 147 use surrounding_title, and both 150 use circle_title.
        int[] titles = {R.id.pk_title, R.id.pk_title, R.id.surrounding_title, R.id.surrounding_title, R.id.circle_title, R.id.circle_title};
        for (int i = 0; i < 6; i++) {
            TextView title = cards.getChildAt(i).findViewById(titles[i]);
            // The expected title is read back from the card's own list, in the same order it was
            // given.
            assertEquals(card.getSmallModuleViews().get(i).getTitle(), title.getText().toString());
        }
    }

    @Test
    public void settingTheSameCardAgainShowsItOnce() {
        StarTopicActivityCard.BigModuleView pixel = new StarTopicActivityCard.BigModuleView();
        pixel.setViewType(144);
        pixel.setStatus(0);
        pixel.setParticipateDes("3万人已参与");
        pixel.setStartTime("5月9日 9:00开始");
        StarTopicActivityCard card = new StarTopicActivityCard();
        card.setBigModuleView(pixel);
        card.setSmallModuleViews(Arrays.asList(small(148, "PK一"), small(147, "周边一"), small(150, "圈子一")));
        StarTopicCard view = new StarTopicCard(activity);

        // Binding the same card twice must not add the small cards a second time: three modules
        // give three children, not six.
        view.setData(card);
        view.setData(card);

        assertEquals(3, smallCards(view).getChildCount());
        TextView desc = view.findViewById(R.id.pixel_activity_detail_info);
        // The expected description is the participation text and the start time joined by a
        // newline.
        assertEquals("3万人已参与\n5月9日 9:00开始", desc.getText().toString());
    }

    @Test
    public void aWaCardWithTwoContentsStillShowsItsSection() {
        List<FeedContentBean> contents = new ArrayList<>();
        // Two contents are enough for this test: the section title must still appear with only
        // two.
        for (String id : new String[]{"f1", "f2"}) {
            FeedContentBean content = new FeedContentBean();
            content.feedId = id;
            contents.add(content);
        }
        SearchContentItemDO related = new SearchContentItemDO();
        related.setContents(contents);
        SearchWaKeyWordDO wa = new SearchWaKeyWordDO();
        wa.setWaRelatedContentView(related);

        // The card is built through the Kotlin companion factory, and its itemView is the root
        // that holds the title.
        ViewGroup card = (ViewGroup) WaKeyWordCard.Companion.newInstance(activity, wa).itemView;

        assertEquals("大家都在晒", ((TextView) card.findViewById(R.id.conent_title)).getText().toString());
    }

    private static StarTopicActivityCard.SmallModuleView small(int viewType, String title) {
        StarTopicActivityCard.SmallModuleView module = new StarTopicActivityCard.SmallModuleView();
        module.setViewType(viewType);
        module.setTitle(title);
        return module;
    }

    /** The small cards sit in a horizontal scroll view below the big module, when there is one. */
    private static ViewGroup smallCards(StarTopicCard view) {
        // The last child of the card is the scroll view, and its first child holds the small
        // cards. Counting from the end finds it whether or not a big module comes before it.
        ViewGroup scroll = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        return (ViewGroup) scroll.getChildAt(0);
    }
}
