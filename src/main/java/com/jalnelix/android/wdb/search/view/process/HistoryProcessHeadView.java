/*
 * Builds the search history head from an inflated layout. Its recent keyword chips come from the
 * goods search cache and its topic list from the caller. The constructor shows showHistory(null)
 * and hides the topics until getHistory or setTopics are called. showHistory rebuilds the chips,
 * which route to a search when tapped, and the clear button goes through a confirm dialog before
 * emptying the cache and redrawing. The page counter and the expanded flag are static and shared
 * by every instance, so expanding in one head changes what others show the next time they apply
 * it.
 */
package com.jalnelix.android.wdb.search.view.process;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchNewActivity;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.KeywordViewFactory;
import unnamed.SearchNavigator;
import unnamed.SearchSourceTags;
import unnamed.SelectGoodAdapter;

/**
 * Head of the search history page: the recent keywords as chips (newest first, at most 10) with
 * a clear button, and the hot topics below. The keywords show on one line until expanded; the
 * expanded state is shared by the open search pages (SearchNewActivity and SearchResultActivity
 * count themselves in and out) and reset when the last one closes.
 */
public class HistoryProcessHeadView extends LinearLayout {

    /**
     * The cap counts entries of the reversed list, not chips shown, so skipped null or nameless
     * entries among the first ten leave fewer than ten chips.
     */
    private static final int MAX_HISTORY = 10;

    /** Search pages now open. */
    private static int searchPageNum = 0;
    /** Whether the keyword chips show all lines. */
    private static boolean historyExpanded = false;

    private final View historyTop;
    private final ImageView clearButton;
    private final ImageView expandButton;
    private final FlowLayout historyFlow;
    private final TextView topicTitle;
    private final RecyclerView topicList;
    private final SelectGoodAdapter topicAdapter;

    /** Result tab that a tapped keyword opens when not on the search entry page. */
    private String searchTag;

    public HistoryProcessHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.wdb_search_view_process_head, this, true);
        historyTop = findViewById(R.id.search_top);
        clearButton = findViewById(R.id.search_history_clear_image);
        expandButton = findViewById(R.id.iv_arrow);
        historyFlow = findViewById(R.id.search_history);
        topicTitle = findViewById(R.id.topic_title);
        topicList = findViewById(R.id.topic_list);

        topicList.setLayoutManager(new LinearLayoutManager(context));
        topicList.setNestedScrollingEnabled(false);
        // Starts with an empty list; setTopics replaces it.
        topicAdapter = new SelectGoodAdapter(new ArrayList<TopicListModel.TopicItemBean>());
        topicList.setAdapter(topicAdapter);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag changes for every instance, but only this head redraws now;
                // others follow on their next showHistory.
                historyExpanded = !historyExpanded;
                applyExpandState();
            }
        });

        showHistory(null);
        setTopics(null);
    }

    /**
     * A search page opened.
     */
    public static void increaseNum() {
        // Each open search page must pair this with one decreaseNum.
        searchPageNum++;
    }

    /**
     * A search page closed. With none left the keyword chips fold back to one line.
     */
    public static void decreaseNum() {
        // Keeps the count from going below 0 when decreaseNum runs more often than increaseNum.
        if (searchPageNum > 0) {
            searchPageNum--;
        }
        if (searchPageNum == 0) {
            // Only the flag is reset; heads already shown keep their layout until they apply it
            // again.
            historyExpanded = false;
        }
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * Reads the goods search history again and shows it.
     */
    public void getHistory() {
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(),
                cache -> showHistory(cache));
    }

    /**
     * Shows the topics under the history; a null or empty list hides the topic part.
     */
    public void setTopics(List<TopicListModel.TopicItemBean> topics) {
        boolean empty = topics == null || topics.isEmpty();
        topicTitle.setVisibility(empty ? GONE : VISIBLE);
        // Title and list are shown or hidden together.
        topicList.setVisibility(empty ? GONE : VISIBLE);
        // The adapter keeps the list it is given, so it gets its own copy.
        topicAdapter.setTopics(empty ? new ArrayList<TopicListModel.TopicItemBean>() : new ArrayList<>(topics));
    }

    private void showHistory(LruCache<String, SearchSuggestBean> cache) {
        List<SearchSuggestBean> history = SearchNavigator.getReversedSuggestions(cache);
        // Clearing first keeps repeated calls from stacking duplicate chips.
        historyFlow.removeAllViews();
        if (history.isEmpty()) {
            // Both the header row with the buttons and the chips go away when there is no history.
            historyTop.setVisibility(GONE);
            historyFlow.setVisibility(GONE);
            return;
        }
        historyTop.setVisibility(VISIBLE);
        historyFlow.setVisibility(VISIBLE);
        // Example: 14 history entries give at most 10 chips.
        int size = Math.min(history.size(), MAX_HISTORY);
        for (int i = 0; i < size; i++) {
            SearchSuggestBean bean = history.get(i);
            if (bean == null || TextUtils.isEmpty(bean.name)) {
                continue;
            }
            final String keyword = bean.name;
            // The position is the index in the reversed list, skipped entries included, so
            // positions can have gaps: an empty entry at 1 gives chips 0, 2 and 3.
            final int position = i;
            TextView chip = KeywordViewFactory.createKeywordView(getContext());
            chip.setText(keyword);
            chip.setMaxLines(1);
            // A long keyword is cut to about ten characters' width and ends in an ellipsis.
            chip.setMaxEms(10);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeywordClick(keyword, position);
                }
            });
            historyFlow.addView(chip);
        }
        // Applied after the chips are added so the one-line setting covers the new chips.
        applyExpandState();
    }

    private void applyExpandState() {
        // Folded means single line; requestLayout makes the flow re-measure with the new setting.
        historyFlow.setSingleLine(!historyExpanded);
        historyFlow.requestLayout();
        expandButton.setImageResource(historyExpanded ? R.drawable.wdb_search_collapse_up : R.drawable.wdb_search_collapse_down);
    }

    private void onKeywordClick(String keyword, int position) {
        Map<String, String> params = new HashMap<>();
        // Tracking parameters for the tapped keyword.
        params.put("hisWord", keyword);
        params.put("type", "item");
        WDUT.trackClickEvent("SS_his", params);
        Context context = getContext();
        // On the search entry page the search runs in that page; elsewhere the result page opens
        // with searchTag, which stays null if setSearchTag was never called.
        if (context instanceof SearchNewActivity) {
            ((SearchNewActivity) context).goSearch(keyword, position, SearchSourceTags.HISTORY);
        } else {
            SearchNavigator.routeToSearchResult(context, keyword, position, searchTag, SearchSourceTags.HISTORY);
        }
    }

    private void confirmClear() {
        // Cancel only closes the dialog; the history is cleared only through the confirm button.
        new AlertDialog.Builder(getContext())
                .setMessage("确定删除全部历史记录?")
                .setNegativeButton(R.string.wdb_search_cancel, null)
                .setPositiveButton("确定", (dialog, which) -> clearHistory())
                .show();
    }

    private void clearHistory() {
        // Clears the goods history cache and tracks the deletion before the head redraws.
        SearchCacheAgent.getInstance().clearSuggestCache(getContext(), SearchCacheAgent.CacheType.PRODUCT.name());
        Map<String, String> params = new HashMap<>();
        params.put("type", "item");
        WDUT.trackClickEvent("SS_his_delete", params);
        // Redraws from null instead of reading the cache again.
        showHistory(null);
        ToastManager.appDefaultToast(getContext(), getContext().getString(R.string.wdb_search_clear_recently_search_finish));
    }
}
