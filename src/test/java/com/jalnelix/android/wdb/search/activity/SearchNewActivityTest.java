package com.jalnelix.android.wdb.search.activity;

import static com.jalnelix.android.wdb.search.activity.ListScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.view.process.HistoryProcessHeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search entry page (route searchNew): history, suggestions and submitting a keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewActivityTest {

    /**
     * The enum constant's name is the cache-type string that addSearchItem and saveSuggestCache
     * take for goods searches.
     */
    private static final String PRODUCT = SearchCacheAgent.CacheType.PRODUCT.name();

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ThorServer.reset();
        SearchCacheAgent.getInstance().clearAllCache(app);
        restart();
    }

    @Test
    public void typedKeywordIsSearchedAndEntersHistory() throws Exception {
        SearchNewActivity page = open("wdb://searchNew?keyword=");
        assertEquals(Collections.emptyList(), historyChips(page));

        type(page, "连衣裙");
        page.findViewById(R.id.search).performClick();

        // getNextStartedActivity removes and returns the next intent the page started, or null if
        // there is none.
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals("search_goods_result", route.getData().getHost());
        assertEquals("连衣裙", route.getData().getQueryParameter("id"));
        assertEquals("input", route.getData().getQueryParameter("source"));
        // Resolving through the package manager checks that the manifest maps the
        // search_goods_result URI to SearchResultActivity, not only that some intent was fired.
        assertEquals(SearchResultActivity.class.getName(),
                app.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        // The result page the route opens records the keyword; the next entry page lists it.
        Robolectric.buildActivity(SearchResultActivity.class, route).create();
        assertEquals(Collections.singletonList("连衣裙"), historyChips(open("wdb://searchNew")));
    }

    @Test
    public void historyIsKeptOnDiskAndCleared() throws Exception {
        SearchCacheAgent.getInstance().addSearchItem(app, "T恤", PRODUCT);
        // The settle between the two adds lets the first finish on the I/O thread before the
        // second begins.
        settle();
        SearchCacheAgent.getInstance().addSearchItem(app, "口红", PRODUCT);
        SearchCacheAgent.getInstance().saveSuggestCache(app, PRODUCT);
        // Only what saveSuggestCache wrote to disk survives this restart.
        restart();

        SearchNewActivity page = open("wdb://searchNew");
        // The newer keyword is listed first.
        assertEquals(Arrays.asList("口红", "T恤"), historyChips(page));
        ViewGroup chips = headView(page).findViewById(R.id.search_history);
        // Horizontal gap in pixels between the first two chips. Robolectric's default mdpi density
        // makes that equal to 8dp.
        assertEquals(8, chips.getChildAt(1).getLeft() - chips.getChildAt(0).getRight());
        // The hot topics of search.getProcessTopics sit under the history.
        assertTrue(texts(page).contains("# 夏日穿搭"));
        // A tap on a recent keyword searches it again.
        chips.getChildAt(1).performClick();
        // The second chip holds the older keyword, T恤, and its route carries the history source.
        Uri route = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("T恤", route.getQueryParameter("id"));
        assertEquals("history", route.getQueryParameter("source"));

        headView(page).findViewById(R.id.search_history_clear_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming with the dialog's positive button starts the clear, and settle then waits for
        // it to reach both the disk and the view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Collections.emptyList(), historyChips(page));
        assertEquals(app.getString(R.string.wdb_search_clear_recently_search_finish), ShadowToast.getTextOfLatestToast());

        // After a restart the history is read from disk again, so an empty list here shows that
        // the clear was written, not just dropped from memory.
        restart();
        assertEquals(Collections.emptyList(), historyChips(open("wdb://searchNew")));
    }

    @Test
    public void aKeywordSavedBeforeTheHistoryIsReadStaysInIt() throws Exception {
        // both calls read the history from disk before either answer is back
        SearchCacheAgent.getInstance().addSearchItem(app, "口红", PRODUCT);
        SearchCacheAgent.getInstance().saveSuggestCache(app, PRODUCT);
        // Unlike historyIsKeptOnDiskAndCleared, no settle separates the add from the save. The
        // keyword must still be on disk after both finish.
        settle();
        restart();
        assertEquals(Collections.singletonList("口红"), historyChips(open("wdb://searchNew")));
    }

    @Test
    public void emptyKeywordNeedsAShadowWord() throws Exception {
        SearchNewActivity page = open("wdb://searchNew");
        page.findViewById(R.id.search).performClick();
        // With no text and no shadow word, the page only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.wdb_search_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A shadow word with a jumpUrl opens that URI.
        page = open("wdb://searchNew?shadowWord=" + Uri.encode("夏日穿搭")
                + "&jumpUrl=" + Uri.encode("wdb://topic?tagId=7001"));
        // The shadow word from the URL becomes the field's hint, not its text, so the typed
        // keyword stays empty.
        assertEquals("夏日穿搭", keywordField(page).getHint().toString());
        // IME_ACTION_SEARCH from the keyboard takes the same path as the search button.
        keywordField(page).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("wdb://topic?tagId=7001", shadowOf(page).getNextStartedActivity().getDataString());

        // Without a jumpUrl the shadow word is searched.
        page = open("wdb://searchNew?shadowWord=" + Uri.encode("牛肉干"));
        keywordField(page).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Uri route = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("search_goods_result", route.getHost());
        assertEquals("牛肉干", route.getQueryParameter("id"));
        // The source value tells this search apart from input, history and suggestion searches.
        assertEquals("shadow_word", route.getQueryParameter("source"));
    }

    @Test
    public void keywordIsTrimmedAndItsSpacesCollapsed() throws Exception {
        SearchNewActivity page = open("wdb://searchNew");
        // Leading and trailing spaces are dropped and the run of three inner spaces becomes one,
        // giving 连衣裙 长款.
        type(page, "  连衣裙   长款 ");
        keywordField(page).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("连衣裙 长款", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("id"));
    }

    @Test
    public void urlKeywordOpensH5() throws Exception {
        SearchNewActivity page = open("wdb://searchNew");
        // Text that is a URL is opened as it stands instead of being searched.
        type(page, "https://h5.example.com/promo?id=1");
        page.findViewById(R.id.search).performClick();
        assertEquals("https://h5.example.com/promo?id=1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void typedTextShowsSuggestionsAndATapSearchesOne() throws Exception {
        SearchNewActivity page = open("wdb://searchNew");
        type(page, "口红");
        ListView list = page.findViewById(R.id.suggest_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SearchSuggestBean) list.getAdapter().getItem(i)).name);
        }
        assertTrue(names.toString(), names.contains("丝绒雾面口红 正红色"));
        assertTrue(texts(page).contains("丝绒雾面口红 正红色"));

        int position = names.indexOf("丝绒雾面口红 正红色");
        // performItemClick needs the row's child view. Position minus getFirstVisiblePosition
        // turns the adapter index into a child index, and the position also serves as the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Uri route = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("丝绒雾面口红 正红色", route.getQueryParameter("id"));
        assertEquals("suggestion", route.getQueryParameter("source"));
    }

    /**
     * setup runs create, start and resume; settle then lets the history read from disk reach the
     * page.
     */
    private static SearchNewActivity open(String url) throws Exception {
        SearchNewActivity page = Robolectric.buildActivity(SearchNewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        settle();
        return page;
    }

    private static void type(SearchNewActivity page, String text) throws Exception {
        keywordField(page).setText(text);
        settle();
    }

    private static EditText keywordField(SearchNewActivity page) {
        return page.findViewById(R.id.search_keyword);
    }

    /** The history is read from disk on the I/O thread: wait for it, then run the main looper. */
    private static void settle() throws Exception {
        // Three rounds let a chain of I/O work and main-thread callbacks finish. A single wait and
        // a single idle would miss any second hop back to the I/O thread.
        for (int i = 0; i < 3; i++) {
            // get blocks until the no-op task has run on the I/O executor.
            VExecutorManager.INSTANCE.io().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A new process: the in-memory history is gone, only what is on disk remains. */
    private static void restart() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed. setAccessible lets
        // a non-public static be written, and the null receiver works because the field is static.
        Field agent = SearchCacheAgent.class.getDeclaredField("sCacheAgent");
        agent.setAccessible(true);
        agent.set(null, null);
    }

    /**
     * Searches the whole window by class, since the head view is not reached through a fixed id.
     */
    private static HistoryProcessHeadView headView(SearchNewActivity page) {
        return find(page.getWindow().getDecorView(), HistoryProcessHeadView.class);
    }

    /**
     * A flow that is not VISIBLE counts as no chips even if it still holds children, so an empty
     * history reads as an empty list either way.
     */
    private static List<String> historyChips(SearchNewActivity page) {
        List<String> chips = new ArrayList<>();
        ViewGroup flow = headView(page).findViewById(R.id.search_history);
        if (flow.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < flow.getChildCount(); i++) {
                chips.add(((TextView) flow.getChildAt(i)).getText().toString());
            }
        }
        return chips;
    }

    private static List<String> texts(SearchNewActivity page) {
        List<String> texts = new ArrayList<>();
        collect(page.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view skips its whole subtree, so hidden texts never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
