/*
 * Shows live search suggestions under the search box of SearchNewActivity as the user types. Each
 * load reads a local LRU cache of earlier suggestions and picks the cached entries whose names
 * start with the keyword. Only then does it ask SearchService for server suggestions, and the
 * callbacks drop any response whose keyword no longer matches the activity's input.
 * updateSuggestions turns circle, topic and rank info into header rows, and the inner adapter
 * merges the headers, the most recent cached match and the server words into the shared
 * suggestions list. Clicks either start a search through the activity or open a row's jumpUrl, and
 * both clicks and row binding send analytics events.
 */
package com.jalnelix.android.wdb.search.fragment.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.NetworkUtils;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.activity.SearchNewActivity;
import com.jalnelix.android.wdb.search.model.request.ReqSuggestionsParam;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestionsResult;
import com.jalnelix.android.wdb.search.model.response.SuggestionsBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.RankInfo;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import unnamed.ExposureTracker;
import unnamed.SearchSourceTags;
import unnamed.PrefsHelper;

/**
 * Several paths cast getActivity() to SearchNewActivity to read the typed keyword or start a
 * search, so the host is expected to be that activity. searchType, set through setSearchType,
 * decides which service call loadSuggestions makes.
 */
public class SearchSuggestionFragment extends BaseKeepAliveFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View rootView;
    private SuggestionAdapter adapter;
    private String searchType;
    /**
     * Last value written by resolveKeyword, which turns null into an empty string. It is sent as
     * keyWord in analytics and is the fallback keyword when the host is not a SearchNewActivity.
     */
    private String keyword; //实时更新

    /**
     * Set when onVisible triggers a load and reset by onInVisible, so each visible period starts
     * one load from onVisible.
     */
    private boolean loaded = false;

    /**
     * Single backing list for the adapter. SuggestionAdapter reads and rewrites its contents
     * directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<SearchSuggestBean> suggestions = new ArrayList<>();

    /**
     * Reuses the same inflated root when the view is recreated. Detaching it from any previous
     * parent is required because Android throws IllegalStateException when a view that already has
     * a parent is added again.
     */
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_search_fragment, container, false);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the retained root from its container, matching the detach done in
        // onCreateView2.
        if (null != rootView && null != rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onViewCreated2(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated2(contentView, savedInstanceState);
        listView = (ListView) contentView.findViewById(R.id.suggest_list);
        // The adapter must exist before reloadSuggestions runs: the over-length path calls
        // adapter.notifyDataSetChanged, and the request callbacks end in adapter.setData.
        adapter = new SuggestionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        reloadSuggestions();
    }

    @Override
    public void onViewRecreated(View contentView, Bundle savedInstanceState) {
        super.onViewRecreated(contentView, savedInstanceState);
        // The retained root still holds the list and adapter set up in onViewCreated2, so only the
        // data is refreshed here.
        reloadSuggestions();
    }

    /**
     * Prefers the activity's live input and falls back to the stored keyword for other hosts. Null
     * becomes an empty string, and the result is written back, so the field mirrors the last
     * resolved word. Example: input "tea" sets keyword to "tea", and null input sets it to "".
     */
    private String resolveKeyword() {
        String inputKeyword = null;
        if (getActivity() != null && getActivity() instanceof SearchNewActivity) {
            inputKeyword = ((SearchNewActivity) getActivity()).getInputKeyword();
        } else {
            inputKeyword = keyword;
        }
        if (TextUtils.isEmpty(inputKeyword)) {
            inputKeyword = "";
        }
        keyword = inputKeyword;
        return keyword;
    }

    /**
     * Silently skips an empty keyword or a missing network. Keywords longer than 20 characters
     * never reach the service: a 21-character input empties the list, while a 20-character input
     * still loads.
     */
    public void reloadSuggestions() {
        String word = resolveKeyword();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (!NetworkUtils.hasNetWork(getContext())) {
            return;
        }
        if (word.length() > 20) {
            suggestions.clear();
            adapter.notifyDataSetChanged();
        } else {
            loadSuggestions(word);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only on the first visible call after creation or after onInVisible. Unlike
        // reloadSuggestions, it skips the empty-keyword, network and length checks.
        if (!loaded) {
            String word = resolveKeyword();
            requestSuggestions(word);
            loaded = true;
        }
    }

    private void requestSuggestions(String word) {
        loadSuggestions(word);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        // adapter is only assigned in onViewCreated2, hence the null check. Clearing loaded below
        // makes the next onVisible fetch fresh rows.
        if (adapter != null) {
            adapter.clearData();
        }
        loaded = false;
    }

    /**
     * Routes on searchType through SearchTabConfig. Shop tabs use the shop endpoint, goods tabs
     * request product suggestions with rank info, and every other type requests product
     * suggestions without it.
     */
    public void loadSuggestions(final String keyword) {
        if (SearchTabConfig.getInstance().isShop(searchType)) {
            loadShopSuggestions(keyword);
        } else {
            if (SearchTabConfig.getInstance().isGood(searchType)) {
                loadProductSuggestions(keyword, true);
            } else {
                loadProductSuggestions(keyword, false);
            }
        }
    }

    /**
     * Works in two asynchronous steps. The PRODUCT cache is read through SearchCacheAgent, and
     * only inside its callback is the request sent, so the cached matches are ready before any
     * response and are captured by both the success and failure paths.
     */
    private void loadProductSuggestions(final String keyword, final boolean queryRankInfo) {
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(), new PrefsHelper.Callback<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void call(LruCache<String, SearchSuggestBean> stringSearchSuggestBeanLruCache) {
                filterWithCache(stringSearchSuggestBeanLruCache);
            }

            public void filterWithCache(LruCache<String, SearchSuggestBean> caches) {
                final ReqSuggestionsParam reqParam = new ReqSuggestionsParam();
                reqParam.keyword = keyword;
                reqParam.queryRankInfo = queryRankInfo;
                // Computed once per request and shared by both callbacks, so a failed request can
                // still show the cached match.
                final List<SearchSuggestBean> filteredCache = filterCachedSuggestions(keyword, caches);

                SearchService searchService = ThorManager.getInstance().getService(SearchService.class);
                searchService.searchSuggestions(reqParam,
                        new ThorLifecycleCallback<SearchSuggestionsResult>(SearchSuggestionFragment.this) {
                            @Override
                            public void onSuccessWithLifecycle(ThorStatus thorStatus, SearchSuggestionsResult searchSuggestionsResult) {
                                handleResult(thorStatus, searchSuggestionsResult);
                            }

                            public void handleResult(final ThorStatus status, final SearchSuggestionsResult searchSuggestionsResult) {
                                // A null result, or one for a keyword no longer typed, leaves the
                                // current rows unchanged.
                                if (null == searchSuggestionsResult || !isCurrentKeyword(keyword)) {
                                    return;
                                }
                                List<SuggestionsBean> suggestionsBeanList = searchSuggestionsResult.searchSuggests;
                                // Only the goods tab keeps rankInfo. Otherwise null is passed and
                                // no rank header row is built, while topic and circle rows are
                                // kept in both cases.
                                if (queryRankInfo) {
                                    updateSuggestions(searchSuggestionsResult.rankInfo, searchSuggestionsResult.topicInfo, searchSuggestionsResult.circleInfo, suggestionsBeanList, filteredCache);
                                } else {
                                    updateSuggestions(null, searchSuggestionsResult.topicInfo, searchSuggestionsResult.circleInfo, suggestionsBeanList, filteredCache);
                                }
                            }

                            @Override
                            public void onFailureWithLifecycle(ThorException e) {
                                // The error toast is shown even when the keyword is stale; only
                                // the row update is gated.
                                ToastManager.appDefaultToast(Globals.getApplication(), e);
                                if (!isCurrentKeyword(keyword)) {
                                    return;
                                }
                                // An empty server list leaves no header rows and at most the one
                                // cached match.
                                updateSuggestions(null, null, null, new ArrayList<SuggestionsBean>(), filteredCache);
                                adapter.notifyDataSetChanged();
                            }

                        });
            }
        });


    }

    /**
     * Same cache-then-request flow as loadProductSuggestions, but it calls searchShopSuggestions,
     * and shop results never produce circle, topic or rank header rows.
     */
    private void loadShopSuggestions(final String keyword){
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(), new PrefsHelper.Callback<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void call(LruCache<String, SearchSuggestBean> stringSearchSuggestBeanLruCache) {
                filterWithCache(stringSearchSuggestBeanLruCache);
            }

            public void filterWithCache(LruCache<String,SearchSuggestBean> caches){
                final ReqSuggestionsParam reqParam = new ReqSuggestionsParam();
                reqParam.keyword = keyword;
                final List<SearchSuggestBean> filteredCache = filterCachedSuggestions(keyword,caches);

                SearchService searchService = ThorManager.getInstance().getService(SearchService.class);
                searchService.searchShopSuggestions(reqParam,
                        new ThorLifecycleCallback<SearchSuggestionsResult>(SearchSuggestionFragment.this) {
                            @Override
                            public void onSuccessWithLifecycle(ThorStatus thorStatus, SearchSuggestionsResult searchSuggestionsResult) {
                                handleResult(thorStatus, searchSuggestionsResult);
                            }

                            public void handleResult(final ThorStatus status, final SearchSuggestionsResult suggestions) {
                                // Same stale-keyword check as the product path: a response for a
                                // keyword the user has since changed is dropped.
                                if (null == suggestions || !isCurrentKeyword(keyword)) {
                                    return;
                                }
                                List<SuggestionsBean> suggestionsBeanList = suggestions.searchSuggests;
                                updateSuggestions(null, null, null, suggestionsBeanList,filteredCache);
                            }

                            @Override
                            public void onFailureWithLifecycle(ThorException e) {
                                ToastManager.appDefaultToast(Globals.getApplication(), e);
                                if (!isCurrentKeyword(keyword)) {
                                    return;
                                }
                                updateSuggestions(null, null, null, new ArrayList<SuggestionsBean>(), filteredCache);
                                adapter.notifyDataSetChanged();
                            }

                        });
            }
        });

    }

    /**
     * Compares the keyword captured when the request was sent with the activity's current input,
     * so an out-of-order response cannot overwrite newer rows. Example: a request for "sh" answers
     * after the user has typed "sho"; TextUtils.equals returns false and the response is ignored.
     */
    private boolean isCurrentKeyword(String requested) {
        return TextUtils.equals(requested, ((SearchNewActivity) getActivity()).getInputKeyword());
    }

    /**
     * LruCache.snapshot lists entries from least to most recently accessed, so walking backwards
     * yields the most recently used first. Entries with empty names are skipped, and matching is a
     * case-sensitive prefix test. Example: cache order cat, dog, car with keyword "ca" gives [car,
     * cat].
     */
    private List<SearchSuggestBean> filterCachedSuggestions(String keyword,LruCache<String,SearchSuggestBean> caches){
        List<SearchSuggestBean> list = new ArrayList<>();
        LinkedHashMap<String, SearchSuggestBean> cache = (LinkedHashMap) caches.snapshot();
        int size = cache.size();
        List<Map.Entry<String, SearchSuggestBean>> listData = new ArrayList<>(cache.entrySet());
        // Starting the iterator at index size places it after the last entry, so the hasPrevious
        // loop visits every entry.
        ListIterator<Map.Entry<String, SearchSuggestBean>> listIterator = listData.listIterator(size);
        while (listIterator.hasPrevious()) {
            Map.Entry<String, SearchSuggestBean> entry = listIterator.previous();
            if (!TextUtils.isEmpty(entry.getValue().name)) {
                if (entry.getValue().name.startsWith(keyword)) {//以关键词开头的才加进来
                    list.add(entry.getValue());
                }
            }
        }
        return list;
    }

    /**
     * Does nothing while the activity's input is empty, so a response arriving after the box was
     * cleared cannot refill it. Header rows are built in the fixed order circle, topic, rank, each
     * only when its info is non-null. Example: circle and rank present with topic null gives
     * [circle, rank]. The rank row gets no id.
     */
    public void updateSuggestions(RankInfo rankInfo, SearchSuggestionsResult.TopicInfo topicInfo, SearchSuggestionsResult.CircleInfo circleInfo, List<SuggestionsBean> suggestionsBeanList,final List<SearchSuggestBean> filteredCacheList) {
        if (TextUtils.isEmpty(((SearchNewActivity) getActivity()).getInputKeyword())) {     //keyword为空，不刷新suggestion
            return;
        }
        List<SearchSuggestBean> list = new ArrayList<>();
        if (null != circleInfo) {
            SearchSuggestBean bean = new SearchSuggestBean();
            bean.type = "circle";
            bean.name = circleInfo.circleName;
            bean.id = circleInfo.circleId;
            // For circle and topic rows, soldDesc carries the count text from getNumStr;
            // getRankView shows it beside the name.
            bean.soldDesc = circleInfo.getNumStr();
            bean.jumpUrl = circleInfo.detailPage;
            bean.materialId = circleInfo.materialId;
            bean.materialKey = circleInfo.materialKey;
            list.add(bean);
        }

        if (null != topicInfo) {
            SearchSuggestBean bean = new SearchSuggestBean();
            bean.type = "topic";
            bean.name = topicInfo.topicName;
            bean.id = topicInfo.id;
            bean.soldDesc = topicInfo.getNumStr();
            bean.jumpUrl = topicInfo.jumpUrl;
            bean.materialId = topicInfo.materialId;
            bean.materialKey = topicInfo.materialKey;
            list.add(bean);
        }

        if (null != rankInfo) {
            SearchSuggestBean bean = new SearchSuggestBean();
            bean.type = "rank";
            bean.name = rankInfo.name;
            bean.soldDesc = rankInfo.soldDesc;
            bean.jumpUrl = rankInfo.jumpUrl;
            bean.materialId = rankInfo.materialId;
            bean.materialKey = rankInfo.materialKey;
            list.add(bean);
        }
        // setData replaces the whole list, so header, cached and server rows are always rebuilt
        // together.
        adapter.setData(list, suggestionsBeanList, filteredCacheList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a click that arrives after the list has shrunk below the clicked position.
        if (position >= adapter.getCount()) {
            return;
        }
        SearchSuggestBean bean = (SearchSuggestBean) adapter.getItem(position);
        // This local shadows the keyword field. The field, which holds the typed text, is sent as
        // keyWord, while the row name is sent as recWord.
        String keyword = bean.name;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if ("normal".equals(bean.type)) {
            Map<String, String> args = new HashMap<>();
            args.put("keyWord", this.keyword);
            args.put("recWord", keyword);
            args.put("type", getSearchType());
            WDUT.commitClickEvent("SS_rec", args);

            String searchSource = SearchSourceTags.SUGGESTION;
            ((SearchNewActivity) getActivity()).goSearch(keyword, position, searchSource);
        } else if ("history".equals(bean.type)) {
            Map<String, String> args = new HashMap<>();
            args.put("keyWord", this.keyword);
            args.put("type", getSearchType());
            WDUT.commitClickEvent("SS_his_sug", args);

            String searchSource = SearchSourceTags.HISTORY;
            ((SearchNewActivity) getActivity()).goSearch(keyword, position, searchSource);
        } else if ("rank".equals(bean.type)) {
            Nav.from(getContext()).toUri(bean.jumpUrl);

            Map<String, String> args = new HashMap<>();
            args.put("chartName", bean.name);
            args.put("url", bean.jumpUrl);
            WDUT.commitClickEvent("SS_chart", args);
        } else if ("topic".equals(bean.type)) {
            Nav.from(getContext()).toUri(bean.jumpUrl);
            Map<String, String> args = new HashMap<>();
            args.put("chartName", bean.name);
            args.put("keyWord", this.keyword);
            args.put("materialKey", bean.materialKey);
            args.put("materialId", String.valueOf(bean.materialId));
            args.put("topicId", bean.id);
            args.put("topicName", bean.name);
            args.put("actionName", "rs_search");
            WDUT.commitClickEvent("associational_word", args);

        } else if ("circle".equals(bean.type)) {
            Nav.from(getContext()).toUri(bean.jumpUrl);

            Map<String, String> args = new HashMap<>();
            args.put("circleName", bean.name);
            args.put("circleId", bean.id);
            args.put("keyWord", this.keyword);
            args.put("materialKey", bean.materialKey);
            args.put("materialId", String.valueOf(bean.materialId));
            args.put("actionName", "rs_search");
            WDUT.commitClickEvent("circleWord", args);
        }

    }

    private String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * Holds a normal row's views in the row's tag, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        public TextView titleText;
        public LinearLayout tagLayout;
    }

    /**
     * Keeps no list of its own: it reads and rewrites the fragment's suggestions field, so the
     * fragment and adapter always see the same rows.
     */
    class SuggestionAdapter extends BaseAdapter {
        @Override
        public int getItemViewType(int position) {
            // Circle, topic and rank rows use view type 0 and every other type uses 1, so ListView
            // only hands a recycled convertView to the same kind of row. Each row needs a non-null
            // type for these equals calls.
            if (suggestions.get(position).type.equals("rank") || suggestions.get(position).type.equals("circle") ||
                    suggestions.get(position).type.equals("topic")) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, 0 and 1.
            return 2;
        }

        @Override
        public int getCount() {
            return (null == suggestions) ? 0 : suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return (null == suggestions) ? null : suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is forced to full width and 45dp high, converted to pixels for the device
            // density.
            int type = getItemViewType(position);
            View view = convertView;
            if(type == 0) {
                view = getRankView(position, convertView);
            } else if (type == 1) {
                view = getNormalView(position, convertView);
            }
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(), 45)));
            return view;
        }

        /**
         * 排行榜、话题、圈子建议词展示
         */
        private View getRankView(final int position, View convertView) {
            // Sends an exposure event each time the row is bound. Topic and circle rows go through
            // WDUT.trackExposure with their ids and names, and rank rows go through
            // ExposureTracker with only the chart name.
            if (suggestions.get(position).type.equals("topic")) {
                SearchSuggestBean bean = suggestions.get(position);
                HashMap<String, String> pageInfo = new HashMap<>();
                pageInfo.put("associational_word", "1");
                pageInfo.put("keyWord", keyword);
                pageInfo.put("actionName", "rs_search");
                pageInfo.put("materialKey", bean.materialKey);
                pageInfo.put("materialId", String.valueOf(bean.materialId));
                pageInfo.put("topicId", bean.id);
                pageInfo.put("topicName", bean.name);
                WDUT.trackExposure(pageInfo, "search_input", "associational_word");
            } else if (suggestions.get(position).type.equals("circle")) {
                SearchSuggestBean bean = suggestions.get(position);
                HashMap<String, String> pageInfo = new HashMap<>();
                pageInfo.put("circleId", bean.id);
                pageInfo.put("circleName", bean.name);
                pageInfo.put("keyWord", keyword);
                pageInfo.put("materialId", String.valueOf(bean.materialId));
                WDUT.trackExposure(pageInfo, "search_input", "circleWord");
            } else {
                HashMap<String, String> pageInfo = new HashMap<>();
                pageInfo.put("chartName", suggestions.get(position).name);
                ExposureTracker.trackExposure(2201, pageInfo, "search_input");
            }
            // Inflated with a null parent, so the row has no layout params until getView sets
            // them.
            View v = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_process_rank, null);
            TextView rankName = (TextView) v.findViewById(R.id.rank_item_text);
            TextView rankDesc = (TextView) v.findViewById(R.id.sold_desc_tv);
            ImageView imageView = (ImageView) v.findViewById(R.id.left_ic);
            // The icon follows the same type split as the exposure branch above; any type-0 row
            // that is neither topic nor circle gets the rank icon.
            if (suggestions.get(position).type.equals("topic")) {
                imageView.setImageResource(R.drawable.wdb_search_ic_topic);
            } else if (suggestions.get(position).type.equals("circle")) {
                imageView.setImageResource(R.drawable.wdb_search_ic_circle);
            } else {
                imageView.setImageResource(R.drawable.wdb_search_ic_rank);
            }
            rankName.setText(suggestions.get(position).name);
            rankDesc.setText(suggestions.get(position).soldDesc);
            return v;
        }

        /**
         * 普通建议词展示
         */
        private View getNormalView(final int position, View convertView) {
            // Standard ViewHolder recycling: a row is inflated and tagged only when convertView is
            // null, and otherwise its stored holder is reused.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_suggest_item, null);
                // A failure while setting the background is printed and ignored, leaving the row
                // usable without it.
                try {
                    convertView.setBackgroundResource(R.drawable.wdb_search_cover_item_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.suggestion_item_text);
                holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_options);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String name=suggestions.get(position).name;
            holder.titleText.setText(suggestions.get(position).name);
            // A recycled row still holds the previous row's tag views, so they are removed before
            // new ones are added.
            holder.tagLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(Globals.getApplication());
            // Example: a 9-character name shows no tags, while an 8-character name with 5 tags
            // shows the first 3.
            if (!(name.length()>8))//分词最多展示3组，字长度最大为8
            {
                if (suggestions.get(position).tags != null) {
                    int size = Math.min(3, suggestions.get(position).tags.size());
                    for (int i = 0; i < size; i++) {
                        TextView tv = (TextView) inflater.inflate(R.layout.wdb_search_suggestionl_item_tag, null);
                        tv.setBackgroundResource(R.drawable.wdb_search_bg_search_suggestion_rectangle_tv);
                        final String tag=suggestions.get(position).tags.get(i);
                        tv.setText(tag);
                        // Every tag after the first gets a 6dp left margin; the first keeps the
                        // default params and sits flush.
                        if (i != 0) {
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(AppUtil.DensityUtil.dip2px(getContext(), 6), 0, 0, 0);
                            tv.setLayoutParams(param);
                        }
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is captured at bind time, so the guard stops a click
                                // from reading past the end after the list has shrunk.
                                if (position >= adapter.getCount()) {
                                    return;
                                }
                                SearchSuggestBean bean = (SearchSuggestBean) adapter.getItem(position);
                                // The search term is the row name and the tag joined by a space.
                                // Example: "shoes" and "red" give "shoes red".
                                String keyword = name+" "+tag;
                                if (TextUtils.isEmpty(keyword)) {
                                    return;
                                }

                                Map<String, String> args = new HashMap<>();
                                args.put("keyWord", SearchSuggestionFragment.this.keyword);
                                args.put("recWord", name);
                                args.put("tagWord",tag);
                                args.put("type", getSearchType());
                                WDUT.commitClickEvent("SS_tag", args);

                                String searchSource = SearchSourceTags.TAG;
                                ((SearchNewActivity) getActivity()).goSearch(keyword, position, searchSource);
                            }
                        });
                        holder.tagLayout.addView(tv);
                    }
                }
            }
            // Exposure is logged on every bind, so a row scrolled back into view is logged again.
            trackExposure(suggestions.get(position));
            return convertView;
        }

        /**
         * Logs a normal row under SS_rec with the typed keyword and the row's fields. Server rows
         * built in setData carry only name, type and tags, so their other fields keep whatever
         * defaults SearchSuggestBean has.
         */
        private void trackExposure(SearchSuggestBean bean) {
            Map<String, String> args = new HashMap<>();
            args.put("keyWord", SearchSuggestionFragment.this.keyword);
            args.put("materialKey", bean.materialKey);
            args.put("materialId", String.valueOf(bean.materialId));
            args.put("id", bean.id);
            args.put("recWord", bean.name);
            args.put("type", getSearchType());
            WDUT.trackExposure(args, "search_input", "SS_rec");
        }

        /**
         * Rebuilds the list in a fixed order: header rows, then at most one cached match (the
         * first in filteredCacheList, the most recently used), then every server suggestion as a
         * normal row with its tags. Example: headers [circle], cache [car, cat] and server [card,
         * cart] give circle, car, card, cart.
         */
        public void setData(List<SearchSuggestBean> headerItems, List<SuggestionsBean> suggestionsBeanList,final List<SearchSuggestBean> filteredCacheList){
            suggestions.clear();

            if(null != headerItems && !headerItems.isEmpty()){
                suggestions.addAll(headerItems);
            }

            if(null != filteredCacheList && !filteredCacheList.isEmpty()){
                suggestions.add(filteredCacheList.get(0));
            }

            if(null != suggestionsBeanList && suggestionsBeanList.size()>0){
                for(int i=0;i<suggestionsBeanList.size();i++){
                    SearchSuggestBean suggestBean = new SearchSuggestBean();
                    suggestBean.name = suggestionsBeanList.get(i).getSuggestName();
                    suggestBean.type = "normal";
                    suggestBean.tags = suggestionsBeanList.get(i).getSuggestTags();
                    suggestions.add(suggestBean);
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Notifies only when there was something to remove, so clearing an already empty list does
         * nothing.
         */
        public void clearData() {
            if (suggestions.size() > 0) {
                suggestions.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
