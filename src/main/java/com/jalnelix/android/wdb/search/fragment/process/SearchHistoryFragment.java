/*
 * Shows the search-history page: a header view that holds history or topics, above a two-column
 * staggered list. On view creation, on view re-creation and on refresh, it reads recent product
 * keywords from SearchCacheAgent and sends them to FaithService as a topic request. When the
 * response has topics, only the header shows them. When it has none, the list is filled with the
 * search-found item, a shop title and the shop list. The root view is inflated once and reused,
 * and the header reloads its history on each resume.
 */
package com.jalnelix.android.wdb.search.fragment.process;

import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.ProcessRequest;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.model.response.process.BaseHistoryBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.view.process.HistoryProcessHeadView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchNavigator;
import unnamed.SearchTracker;
import unnamed.HistoryAdapter;

public class SearchHistoryFragment extends BaseKeepAliveFragment {

    private WdRecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private HistoryProcessHeadView headView;
    private View fragmentView;//加入缓存避免多次加载出现recyclerview的item重复；
    private String searchTag;

    /**
     * Inflates only on the first call and returns the same view afterwards, keeping its adapter
     * and header.
     */
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.wdb_search_fragment_search_history, container, false);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        if (fragmentView.getParent() != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the kept view so the destroyed container no longer holds it.
        if (fragmentView != null && fragmentView.getParent() != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);


        headView = new HistoryProcessHeadView(getContext());
        // Applies a tag stored earlier by setSearchTag, which could not forward it while headView
        // was null.
        headView.setSearchTag(searchTag);

        recyclerView = view.findViewById(R.id.recyclerview);
        historyAdapter = new HistoryAdapter();
        recyclerView.setMode(WdPullToRefreshBase.Mode.DISABLED);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addHeaderView(headView);
        recyclerView.removeDefaultItemDecoration();

        //设置上报监听器
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                SearchTracker.trackHistoryExposure(2201,
                        firstVisibleItem, lastVisibleItem, historyAdapter);
            }
        }, 500);

        loadRecentCaches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewCreated2 having created headView before the fragment resumes.
        headView.getHistory();
    }

    @Override
    public void onViewRecreated(View view, Bundle savedInstanceState) {
        super.onViewRecreated(view, savedInstanceState);
        loadRecentCaches();
    }

    private void updateHistoryList(List<BaseHistoryBean> list) {
        // An empty list leaves the current data untouched; otherwise the exposure filter is
        // cleared before the data is replaced and a report is triggered afterwards.
        if (CollectionUtil.isEmpty(list)) return;
        recyclerView.clearExpouseFilter();
        historyAdapter.setNewData(list);
        recyclerView.callReport();
    }

    public void loadRecentCaches() {
        // The cached entries arrive through the callback in onCachesLoaded, which then starts the
        // topic request.
        SearchCacheAgent.getInstance().getCaches(getContext(), SearchCacheAgent.CacheType.PRODUCT.name(), cache -> onCachesLoaded(cache));
    }

    private void onCachesLoaded(LruCache cache) {
        // A request is still sent with an empty keyword list when the cache is null or empty; null
        // suggestion entries are skipped, and the keyword order follows
        // SearchNavigator.getReversedSuggestions.
        ArrayList<String> recentKws = new ArrayList<>();
        if (cache != null && cache.size() > 0) {
            final List<SearchSuggestBean> reversed = SearchNavigator.getReversedSuggestions(cache);
            if (reversed != null && reversed.size() > 0) {
                for (SearchSuggestBean suggestBean : reversed) {
                    if (suggestBean != null) {
                        recentKws.add(suggestBean.name);
                    }
                }
            }
        }
        requestTopics(recentKws);
    }

    public void requestTopics(List<String> recentKws) {
        ProcessRequest request = new ProcessRequest();
        request.recentKeywords = recentKws;
        FaithService service = (FaithService) ThorManager.getInstance().getService(FaithService.class);
        // The callback is bound to this fragment through ThorLifecycleCallback, and a success
        // result arrives in onSuccessWithLifecycle.
        service.getTopicList(request, new ThorLifecycleCallback<TopicListModel>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, TopicListModel result) {
                handleTopics(thorStatus, result);
            }

            public void handleTopics(ThorStatus thorStatus, TopicListModel result) {
                // A null result changes neither the header nor the list.
                if (result == null) return;
                // When topics are present, only the header is updated and the list keeps its
                // current items.
                if (result.topicList != null && result.topicList.size() > 0) {
                    if(headView != null) {
                        headView.setTopics(result.topicList);
                    }
                } else {
                    //没有话题，使用历史记录
                    final List<BaseHistoryBean> historyList = new ArrayList<>();
                    // Example: a searchFound item plus a shop recommendation with 3 shops gives 5
                    // entries, in the order searchFound, title, then the 3 shops; with neither
                    // present the list is empty, so updateHistoryList changes nothing.
                    if (result.searchFound != null) {
                        historyList.add(result.searchFound);
                    }
                    if (result.shopRecommend != null && result.shopRecommend.shopList != null) {
                        historyList.add(new TopicListModel.TitleBean(result.shopRecommend.recommendTitle));
                        historyList.addAll(result.shopRecommend.shopList);
                    }
                    updateHistoryList(historyList);
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
            }
        });
    }

    /**
     * Stores the tag for a header that will be created later, and forwards it at once if the
     * header already exists.
     */
    public void setSearchTag(String tag) {
        searchTag = tag;
        if(headView != null){
            headView.setSearchTag(tag);
        }
    }

    /**
     * Runs the cache read and the topic request again, as on view creation.
     */
    public void refresh(){
        loadRecentCaches();
    }
}
