/*
 * Shows search suggestions for the keyword typed in the hosting SearchNewActivity, and starts a
 * search when a row or one of its tags is tapped. Each load first reads the PRODUCT history cache
 * through SearchCacheAgent and keeps the history entries whose names start with the keyword. It
 * then asks SearchService for remote suggestions and merges at most one history match ahead of
 * them into the shared suggestions list. A response is dropped if the activity's input has changed
 * since the request. The adapter reads the suggestions list directly, so each change to that list
 * has to be followed by notifyDataSetChanged.
 */
package com.jalnelix.android.wdb.search.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.NetworkUtils;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchNewActivity;
import com.jalnelix.android.wdb.search.constants.TrackingKeys;
import com.jalnelix.android.wdb.search.model.request.ReqSuggestionsParam;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestionsResult;
import com.jalnelix.android.wdb.search.model.response.SuggestionsBean;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.util.CacheCallbacks;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Must be hosted by SearchNewActivity, because several methods cast getActivity() to it without a
 * type check.
 */
public class SearchFragment extends BaseKeepAliveFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SuggestAdapter adapter;
    /**
     * Set only by refreshSuggestions and sent as the keyWord value in click events; loads started
     * from onVisible do not update it.
     */
    private String keyword;
    /**
     * Holds 0, 1 or 2 as labelled by getScopeName, and only 2 sends loads to the shop suggestion
     * endpoint. It stays 0 until setSearchScope is called.
     */
    private int searchScope;
    /**
     * Set after the first load on becoming visible and reset when hidden, so onVisible triggers
     * one load per visible period.
     */
    private boolean loaded = false;
    /**
     * Backing list shared by the fragment and SuggestAdapter. It holds at most one history entry
     * first, followed by remote suggestions typed "normal".
     */
    private List<SearchSuggestBean> suggestions = new ArrayList<>();

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wdb_search_fragment,null);
        return view;
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.suggest_list);
        adapter = new SuggestAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The adapter must exist before this call, because loadSuggestions clears it first.
        refreshSuggestions();
    }

    @Override
    public void onViewRecreated(View view, Bundle savedInstanceState) {
        super.onViewRecreated(view, savedInstanceState);
        refreshSuggestions();
    }

    /**
     * Re-reads the input from the activity and reloads. Nothing changes when the input is empty or
     * there is no network. Input longer than 20 characters empties the list instead of sending a
     * request, so a 21-character keyword shows no suggestions.
     */
    public void refreshSuggestions(){
        if (getActivity() != null){
            keyword = ((SearchNewActivity)getActivity()).getInputKeyword();
        }

        if (!TextUtils.isEmpty(keyword) && NetworkUtils.hasNetWork(getActivity())){
            if (keyword.length() > 20){
                suggestions.clear();
                adapter.notifyDataSetChanged();
            } else {
                loadSuggestions(keyword);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!loaded){
            SearchNewActivity activity = (SearchNewActivity) getActivity();
            if (activity != null){
                // Loads with the activity's current input directly, skipping the empty, network
                // and length checks that refreshSuggestions applies.
                searchKeyword(activity.getInputKeyword());
            }
            loaded = true;
        }
    }

    private void searchKeyword(String txt){
        loadSuggestions(txt);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();

        // Guarded because the adapter is only created in onViewCreated2.
        if (adapter!=null){
            adapter.clearSuggestions();
        }

        loaded = false;
    }

    /**
     * Empties the list at once so old rows vanish while the cache read and request run; new rows
     * arrive later through mergeSuggestions.
     */
    public void loadSuggestions(final String keyword) {
        adapter.clearSuggestions();
        if (isShopScope()) {
            fetchShopSuggestions(keyword);
        } else {
            fetchItemSuggestions(keyword);
        }
    }

    private boolean isShopScope() {
        return searchScope == 2;
    }

    /**
     * Item and shop loads differ only in the service method called, and both read the PRODUCT
     * history cache. The request is sent from inside the cache callback, so the local matches are
     * ready before any response is merged.
     */
    private void fetchItemSuggestions(final String keyword) {
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(), new CacheCallbacks.CacheListener<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void onCacheLoaded(LruCache<String, SearchSuggestBean> obj) {
                ReqSuggestionsParam param = new ReqSuggestionsParam();
                param.keyword = keyword;
                final List<SearchSuggestBean> localSuggests = buildLocalMatches(keyword, obj);
                ((SearchService) ThorManager.getInstance().getService(SearchService.class)).searchSuggestions(param, new ThorLifecycleCallback<SearchSuggestionsResult>(SearchFragment.this) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable SearchSuggestionsResult searchShowResult) {
                        // Drops the response if the input changed after the request was sent; for
                        // example, a reply for "ab" is ignored once the input has become "abc".
                        if (searchShowResult != null && isCurrentKeyword(keyword)) {
                            List<SuggestionsBean> newSuggests = searchShowResult.searchSuggests;
                            mergeSuggestions(newSuggests, localSuggests);
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException exception) {
                        ToastManager.appDefaultToast(Globals.getApplication(), exception);
                        // On failure the history match is still shown by merging it with an empty
                        // remote list, unless the input has moved on.
                        if (!isCurrentKeyword(keyword)) {
                            return;
                        }
                        List<SuggestionsBean> newSuggests = new ArrayList<>();
                        mergeSuggestions(newSuggests, localSuggests);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Same flow as fetchItemSuggestions, but calls searchShopSuggestions.
     */
    private void fetchShopSuggestions(final String keyword) {
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(), new CacheCallbacks.CacheListener<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void onCacheLoaded(LruCache<String, SearchSuggestBean> obj) {
                ReqSuggestionsParam param = new ReqSuggestionsParam();
                param.keyword = keyword;
                final List<SearchSuggestBean> localSuggests = buildLocalMatches(keyword, obj);
                ((SearchService) ThorManager.getInstance().getService(SearchService.class)).searchShopSuggestions(param, new ThorLifecycleCallback<SearchSuggestionsResult>(SearchFragment.this) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable SearchSuggestionsResult searchShowResult) {
                        if (searchShowResult != null && isCurrentKeyword(keyword)) {
                            List<SuggestionsBean> newSuggests = searchShowResult.searchSuggests;
                            mergeSuggestions(newSuggests, localSuggests);
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException exception) {
                        ToastManager.appDefaultToast(Globals.getApplication(), exception);
                        if (!isCurrentKeyword(keyword)) {
                            return;
                        }
                        List<SuggestionsBean> newSuggests = new ArrayList<>();
                        mergeSuggestions(newSuggests, localSuggests);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Walks the LruCache snapshot from its end, which is the most recently used entry, and keeps
     * entries whose non-empty name starts with the keyword (case-sensitive). For example, snapshot
     * order [x, ab1, ab2] with keyword "ab" gives [ab2, ab1].
     */
    private List<SearchSuggestBean> buildLocalMatches(String keyword, LruCache<String, SearchSuggestBean> obj) {
        List<SearchSuggestBean> historyList = new ArrayList<>();
        LinkedHashMap<String, SearchSuggestBean> snapshot = (LinkedHashMap<String, SearchSuggestBean>) obj.snapshot();
        int size = snapshot.size();
        List<Map.Entry<String, SearchSuggestBean>> list = new ArrayList<>(snapshot.entrySet());
        ListIterator<Map.Entry<String, SearchSuggestBean>> iterator = list.listIterator(size);
        while(iterator.hasPrevious()){
            Map.Entry<String, SearchSuggestBean> item = iterator.previous();
            SearchSuggestBean bean = item.getValue();
            if (!TextUtils.isEmpty(bean.name)&& bean.name.startsWith(keyword)){
                historyList.add(item.getValue());
            }
        }
        return historyList;
    }

    /**
     * Compares against the activity's live input rather than the keyword field, so it also catches
     * edits made since the last refresh.
     */
    private boolean isCurrentKeyword(String requested) {
        return TextUtils.equals(requested, ((SearchNewActivity) getActivity()).getInputKeyword());
    }

    /**
     * Skips the update when the input has been cleared, so a late reply cannot refill the list
     * under an empty search box.
     */
    public void mergeSuggestions(List<SuggestionsBean> newSuggests, List<SearchSuggestBean> localSuggests) {
        String keyword = ((SearchNewActivity) getActivity()).getInputKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setSuggestions(newSuggests, localSuggests);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position < adapter.getCount()){
            SearchSuggestBean item = (SearchSuggestBean) adapter.getItem(position);
            String temp = item.name;
            if (!TextUtils.isEmpty(temp)) {
                String trackingKey;
                // Only remote entries carry type "normal" (set in setSuggestions); any other type
                // came from the history cache.
                if ("normal".equals(item.type)){
                    // from recommendation
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("keyWord", keyword);
                    map.put("recWord", temp);
                    map.put("type", getScopeName());
                    WDUT.commitClickEvent("SS_rec", map);
                    trackingKey = TrackingKeys.recommendKey;
                } else {
                    // from history
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("keyWord", keyword);
                    map.put("type", getScopeName());
                    WDUT.commitClickEvent("SS_his_sug", map);
                    trackingKey = TrackingKeys.historyKey;
                }
                ((SearchNewActivity) getActivity()).goSearch(temp, position, trackingKey);
            }
        }
    }

    /**
     * Maps searchScope to the label sent in click events: 0 is item, 1 is vpoint and 2 is shop,
     * and any other value gives an empty label.
     */
    private String getScopeName() {
        String scope = "";
        switch (searchScope){
            case 0:
                scope = "item";
                break;
            case 1:
                scope = "vpoint";
                break;
            case 2:
                scope = "shop";
                break;
            default:
                break;
        }
        return scope;
    }

    public void setSearchScope(int scope){
        searchScope = scope;
    }

    /**
     * Keeps a row's views in its tag so that recycled rows skip findViewById.
     */
    final class ViewHolder{
        public TextView nameText;
        public LinearLayout tagLayout;
    }

    /**
     * Reads the fragment's suggestions list directly. getItem does no bounds check, so callers
     * compare the position with getCount first.
     */
    private class SuggestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Object getItem(int i) {
            return suggestions == null ? null : suggestions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row view when one is passed in. Tag views are removed first because a
         * recycled row still holds the previous row's tags.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup ) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_suggest_item,null);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.suggestion_item_text);
                holder.tagLayout = (LinearLayout) view.findViewById(R.id.layout_options);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String name = suggestions.get(position).name;
            holder.nameText.setText(name);
            holder.tagLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(Globals.getApplication());

            // tags are shown only for short names, at most three of them
            if (name.length() <= 8 && suggestions.get(position).tags != null) {
                // For example, a short name with five tags gets three tag chips, and a
                // nine-character name gets none.
                int maxTagCount = suggestions.get(position).tags.size();
                maxTagCount = Math.min(3, maxTagCount);

                for (int i = 0; i < maxTagCount; i++) {
                    TextView textView = (TextView) inflater.inflate(R.layout.wdb_search_suggestionl_item_tag, null);
                    final String tag = suggestions.get(position).tags.get(i);
                    textView.setText(tag);

                    // Every tag after the first gets a 15-pixel left margin; the first tag keeps
                    // the layout's defaults.
                    if (i  != 0) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(15,0,0,0);
                        textView.setLayoutParams(lp);
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Searches for the row name followed by a space and the tag, logged
                            // under the tag tracking key; for example, "phone" with tag "red"
                            // becomes "phone red".
                            if (position < adapter.getCount()){
                                SearchSuggestBean item = (SearchSuggestBean) adapter.getItem(position);
                                String temp = name + " " + tag;
                                if (!TextUtils.isEmpty(temp)) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("keyWord", keyword);
                                    map.put("recWord", name);
                                    map.put("tagWord", tag);
                                    map.put("type", getScopeName());
                                    WDUT.commitClickEvent("SS_tag", map);
                                    ((SearchNewActivity) getActivity()).goSearch(temp, position, TrackingKeys.tagKey);
                                }
                            }
                        }
                    });

                    holder.tagLayout.addView(textView);
                }
            }
            return view;
        }

        /**
         * Rebuilds the list from scratch. Only the first history match is kept, even when several
         * matched; each remote suggestion then becomes a SearchSuggestBean typed "normal" that
         * carries its tags. A null or empty input list simply leaves that part out.
         */
        public void setSuggestions(List<SuggestionsBean> newSuggests, List<SearchSuggestBean> localSuggests) {
            suggestions.clear();
            if (localSuggests != null && !localSuggests.isEmpty()) {
                suggestions.add(localSuggests.get(0));
            }

            if (newSuggests != null && newSuggests.size() > 0) {
                for (int i = 0; i < newSuggests.size(); i++) {
                    SearchSuggestBean bean = new SearchSuggestBean();
                    bean.name = newSuggests.get(i).getSuggestName();
                    bean.type = "normal";
                    bean.tags = newSuggests.get(i).getSuggestTags();
                    suggestions.add(bean);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Notifies only when something was removed, so an already empty list is not redrawn.
         */
        public void clearSuggestions() {
            if (suggestions.size() > 0) {
                suggestions.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
