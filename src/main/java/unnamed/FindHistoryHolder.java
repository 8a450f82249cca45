/*
 * Shows up to eight discovery keywords in a two-column grid under a title, and lets the user
 * refresh them. bindFound stores the capped list in searchDiscoverList, which DiscoverAdapter
 * reads directly, then creates the adapter or notifies it. Tapping the refresh icon reads cached
 * product-search suggestions, sends their names as recent keywords in a topic-list request, and
 * rebinds the returned searchFound section. loadingGuess blocks further taps until that request
 * succeeds or fails. Tapping a keyword logs an event and starts a search in the hosting
 * SearchNewActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.ScreenUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchNewActivity;
import com.jalnelix.android.wdb.search.model.request.ProcessRequest;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindHistoryHolder extends BaseViewHolder {
    /**
     * Field initializers run after super() has inflated the layout, so itemView is already set
     * here.
     */
    TextView titleView = itemView.findViewById(R.id.search_history_title);
    RecyclerView historyRecycler = itemView.findViewById(R.id.search_history_fl);
    VIcon refreshIcon = itemView.findViewById(R.id.search_refresh);

    /**
     * Set when the icon starts a refresh and cleared in both callbacks of requestTopicList, so the
     * icon starts at most one request at a time.
     */
    private boolean loadingGuess = false;

    /**
     * Backing list of DiscoverAdapter; it must be assigned before the adapter is created or
     * notified.
     */
    private List<TopicListModel.SearchDiscoverBean> searchDiscoverList;

    public FindHistoryHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_history_find, parent, false));

        refreshIcon.setSize(18);
        refreshIcon.setColor(Color.parseColor("#999999"));
        refreshIcon.setIconData("&#xe76e;");
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a request is pending are dropped without tracking.
                if (!loadingGuess) {
                    WDUT.trackClickEvent("refreshGuessWord");
                    loadingGuess = true;
                    refreshGuessWords();
                }
            }
        });
        // Two spans per row; bindKeyword treats even positions as the left column.
        historyRecycler.setLayoutManager(new GridLayoutManager(getHostContext(), 2));
    }

    public void bindFound(TopicListModel.SearchFoundBean foundBean) {
        titleView.setText(foundBean.recommendTitle);
        if (foundBean.searchDiscover != null && foundBean.searchDiscover.size() > 0) {
            // Eleven entries keep positions 0 to 7. The subList is copied into a new ArrayList, so
            // the kept list no longer depends on the source list; eight or fewer entries are used
            // as the same list object.
            if (foundBean.searchDiscover.size() > 8) {
                searchDiscoverList = new ArrayList<>(foundBean.searchDiscover.subList(0, 8));
            } else {
                searchDiscoverList = foundBean.searchDiscover;
            }
            updateDiscoverList(foundBean.searchDiscover);
        } else {
            // On an empty or null list, searchDiscoverList is emptied and the adapter is notified.
            searchDiscoverList = new ArrayList<>();
            updateDiscoverList(searchDiscoverList);
        }
    }


    public void refreshGuessWords() {
        // The topic request starts from the callback that receives the product cache.
        SearchCacheAgent.getInstance().getCaches(getHostContext(), SearchCacheAgent.CacheType.PRODUCT.name(), cache -> {
            this.loadCachedKeywords(cache);
        });
    }

    private void loadCachedKeywords(final LruCache<String, SearchSuggestBean> cache) {

        List<String> cachedKeywords = new ArrayList<>();
        // A null or empty cache, or no reversed suggestions, still sends the request with an empty
        // keyword list; null suggestions are skipped.
        if (cache != null && cache.size() > 0) {
            List<SearchSuggestBean> reversedSuggestions = SearchNavigator.getReversedSuggestions(cache);
            if (reversedSuggestions != null && reversedSuggestions.size() > 0) {
                for (SearchSuggestBean searchSuggestBean : reversedSuggestions) {
                    if (searchSuggestBean != null) {
                        cachedKeywords.add(searchSuggestBean.name);
                    }
                }
            }
        }

        requestTopicList(cachedKeywords);
    }

    public void requestTopicList(List<String> recentKeywords) {

        ProcessRequest request = new ProcessRequest();
        request.recentKeywords = recentKeywords;
        request.refreshSearchFound = true;
        FaithService faithService = ThorManager.getInstance().getService(FaithService.class);
        // The item's context is cast to Activity for the callback, so this holder must be inflated
        // with an Activity context.
        faithService.getTopicList(request, new ThorLifecycleCallback<TopicListModel>((Activity) itemView.getContext()) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, TopicListModel topicListModel) {
                handleResult(thorStatus, topicListModel);
            }

            public void handleResult(ThorStatus thorStatus, TopicListModel t) {
                loadingGuess = false;
                // A null model only clears the flag. A model without searchFound keeps the current
                // keywords.
                if (t == null) return;

                if (t.searchFound != null) {
                    bindFound(t.searchFound);
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // Failure only clears the flag, so the icon can be tapped again and the shown
                // keywords stay.
                loadingGuess = false;
            }
        });
    }


    private void updateDiscoverList(List<TopicListModel.SearchDiscoverBean> words) {
        // The first call creates the adapter. Later calls reuse it and redraw every row from
        // searchDiscoverList.
        RecyclerView.Adapter oldAdapter = historyRecycler.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.notifyDataSetChanged();
        } else {
            historyRecycler.setAdapter(new DiscoverAdapter());
        }
    }

    private Context getHostContext() {
        return itemView.getContext();
    }


    class DiscoverAdapter extends RecyclerView.Adapter<DiscoverViewHolder> {

        private DiscoverAdapter() {
        }

        @Override
        public void onBindViewHolder(DiscoverViewHolder holder, int position) {
            this.bindKeyword(holder, position);
        }

        @Override
        public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createKeywordHolder(parent, viewType);
        }


        public DiscoverViewHolder createKeywordHolder(ViewGroup parent, int viewType) {

            TextView textView = KeywordViewFactory.createKeywordView(parent.getContext());
            // The rounded background set by KeywordViewFactory is removed for grid items.
            textView.setBackground(null);

            return new DiscoverViewHolder(textView);
        }


        public void bindKeyword(DiscoverViewHolder holder, int position) {
            String keyword = searchDiscoverList.get(position).title;
            TextView searchItemView = (TextView) holder.itemView;
            searchItemView.setText(keyword);

            // One line of at most 8 ems, cut with an ellipsis at the end.
            searchItemView.setMaxLines(1);
            searchItemView.setMaxEms(8);
            searchItemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            searchItemView.setPadding(0, 0, 0, 0);
            searchItemView.setEllipsize(TextUtils.TruncateAt.END);
            int dashWidth = (int) ScreenUtils.dpToPx(itemView.getContext(), 21);
            // At density 3 on a 1080px screen: keyword width 954, dashWidth 63, itemWidth (954 -
            // 63) / 2 = 445.
            int itemWidth = (KeywordViewFactory.getKeywordWidth(holder.itemView.getContext()) - dashWidth) / 2;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) ScreenUtils.dpToPx(itemView.getContext(), 12);
            // Even positions get the fixed width with no left margin. Odd positions keep
            // MATCH_PARENT and start dashWidth from the left edge of their cell.
            if (position % 2 == 0) {
                lp.width = itemWidth;
                lp.leftMargin = 0;
            } else {
                lp.leftMargin = dashWidth;
            }
            searchItemView.setLayoutParams(lp);

            // The listener captures keyword and position from this bind.
            searchItemView.setOnClickListener(view -> onKeywordClicked(keyword, position, view));

        }

        private void onKeywordClicked(String keyword, int position, View view) {
            Map<String, String> map = new HashMap<>(2);
            map.put("keyword", keyword);
            WDUT.trackClickEvent("searchDiscovery", map);
            // Requires the holder's context to be a SearchNewActivity. goSearch receives the
            // keyword, its position and the DISCOVERY source tag.
            SearchNewActivity activity = (SearchNewActivity) getHostContext();
            activity.goSearch(keyword, position, SearchSourceTags.DISCOVERY);
        }

        @Override
        public int getItemCount() {
            // searchDiscoverList is assigned a non-null list in bindFound before any adapter
            // exists, so this is never read as null.
            return searchDiscoverList.size();
        }
    }

    class DiscoverViewHolder extends RecyclerView.ViewHolder {

        public DiscoverViewHolder(View itemView) {
            super(itemView);
        }
    }

}
