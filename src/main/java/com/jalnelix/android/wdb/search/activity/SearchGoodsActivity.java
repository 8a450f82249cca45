/*
 * Shows a two-column staggered grid of tagged items, fetched one page at a time from
 * FaithService.taggedItem. Each request carries the title, keyword, qualifier, requested item list
 * and optional filter info given when the activity was launched. onCreate reads those inputs, sets
 * up the list, the retry, pull-up and exposure-tracking listeners, then loads page 1. loadData
 * moves the page field before each request. Its callback marks each returned item with a bucket
 * id, replaces or extends the adapter, and updates the loading layout. The remaining overrides
 * pass lifecycle, launch and theme calls to the plugin presenter and ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.FootViewFactory;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.SearchTracker;
import unnamed.StaggeredItemDecoration;

public class SearchGoodsActivity extends DefaultActivity implements OnRefreshListener {

    private WdRecyclerView recyclerView;
    private WDLoadingLayout loadingLayout;
    private SearchProductAdapter adapter;
    private String keyword;
    private String qualifier;
    /**
     * Read from an intent extra, so it is null when the launcher did not supply it; it is sent
     * with every request and reported in the page properties.
     */
    private ArrayList<String> requestedItemList;

    @Override
    protected void attachBaseContext(Context base) {
        base = pluginPresenter.createContext(base);
        super.attachBaseContext(base);
    }

    /**
     * Field initializers run in the constructor, so the presenter is ready before
     * attachBaseContext uses it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    public static int pageSize = 20;
    /**
     * Page of the most recent request, 1-based; loadData changes it before sending, and onFailure
     * steps it back for a failed later page.
     */
    private int page = 1;
    private String title;
    private TextView footView;
    private CommonTitlebar titlebar;
    /**
     * Optional; when present, its footprintId goes into every request and into the page
     * properties.
     */
    private SearchFilterInfo filterInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_goods_group);
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar_search_goods);
        recyclerView = (WdRecyclerView) findViewById(R.id.listview);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loadinginfoview);
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object token) {
                loadData(0);
            }
        });

        // The title, keyword and qualifier come from mParams, while the item list and filter info
        // are read directly from the launching intent's extras.
        title = (String) mParams.get("title");
        keyword = (String) mParams.get("keyword");
        qualifier = (String) mParams.get("qualifier");
        requestedItemList = getIntent().getStringArrayListExtra("requestedItemList");
        filterInfo = (SearchFilterInfo) getIntent().getSerializableExtra("filterInfo");
        titlebar.setTitle(title);

        adapter = new SearchProductAdapter(this);
        // viewMode is set to 2 before the adapter receives the filter info; with no filter info
        // the adapter gets null.
        if(filterInfo != null) {
            filterInfo.viewMode = 2;
        }
        adapter.setFilterInfo(filterInfo);

        recyclerView.setAdapter(adapter);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        StaggeredItemDecoration itemDecoration = new StaggeredItemDecoration(this);
        // With GAP_HANDLING_NONE, items stay in the span they were first laid out in and are not
        // moved to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // The default decoration is removed so that only the staggered decoration sets the item
        // spacing.
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setLoadMoreText(getString(R.string.wdb_search_load_fail));
        recyclerView.setOnRefreshListener(this);
        // When the list triggers a report, the first and last visible positions are passed to
        // SearchTracker together with the adapter to record item exposures.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisible,int lastVisible) {
                SearchTracker.trackSearchItemExposure(2201, firstVisible, lastVisible, adapter, SearchGoodsActivity.this);
            }
        }, 500);
        footView = FootViewFactory.createFootView(this);
        loadData(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keyword, qualifier and title are always put, even if null; footprintId and the item list
        // are added only when present, and the list is stored as its toString text.
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("keyword", this.keyword);
        properties.put("qualifier", this.qualifier);
        properties.put("title", this.title);
        if (null != this.filterInfo) {
            properties.put("footprintId", this.filterInfo.footprintId);
        }
        if (null != this.requestedItemList) {
            properties.put("requestedItemList", this.requestedItemList.toString());
        }
        WDUT.appendPageProperty(this, properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle bundle) {
        super.startActivities(intents, bundle);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        // The plugin presenter sees the intent before the launch, and the start is recorded with
        // ActivityStore after it.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, i);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int i, Bundle bundle) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, i, bundle);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int i, Bundle bundle) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, i, bundle);
    }

    @Override
    public void setTheme(int resid) {
        // A 0 from the presenter means it has no replacement, so the requested resource is applied
        // unchanged.
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            super.setTheme(resid);
        } else {
            super.setTheme(theme);
        }
    }

    protected void loadData(int pullType) {
        // The page is set before the request, so page == 1 in the callbacks means this response is
        // for the first page. Retry passes 0 and starts over at page 1. A failed later page steps
        // the counter back, so the next pull-up asks for that page again.
        if (pullType == 1) {
            // Example: the first load sets page to 1 and two pull-ups request 2 and then 3. If
            // page 3 fails, onFailure sets page back to 2, and the next pull-up requests 3 again.
            page++;
        } else {
            page = 1;
        }

        // The full-screen loading state is shown only for the first page; later pages load below
        // the visible list.
        if (page == 1) {
            loadingLayout.showLoading();
        }
        // requestedItemList is put even when it is null; footprintId is put only when filter info
        // exists.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", pageSize);
        map.put("keyword", keyword);
        map.put("qualifier", qualifier);
        map.put("requestedItemList", requestedItemList);
        if (filterInfo != null) {
            map.put("footprintId", filterInfo.footprintId);
        }
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).taggedItem(map, new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RespSearchItemResult respSearchItemResult) {
                handleSearchResult(thorStatus, respSearchItemResult);
            }

            public void handleSearchResult(ThorStatus thorStatus, RespSearchItemResult respSearchItemResult) {
                loadingLayout.showNormal();
                // Items are marked before the adapter receives them, so every item shown from this
                // response carries the bucket id.
                markBucketIds(respSearchItemResult);

                // Only a reset load (pullType 0) clears the list's exposure filter and calls its
                // report; pull-up pages leave the filter as it is.
                if (pullType == 0) {
                    recyclerView.clearExpouseFilter();
                    recyclerView.callReport();
                }

                // A null response or an empty list falls through to the else branch.
                if (respSearchItemResult != null && respSearchItemResult.viewContainer != null && !respSearchItemResult.viewContainer.isEmpty()) {
                    if(page == 1) {
                        adapter.setNewData(respSearchItemResult.viewContainer);
                    } else {
                        adapter.addData(respSearchItemResult.viewContainer);
                    }
                    recyclerView.onAutoLoadingFinish();
                    loadingLayout.showNormal();
                } else {
                    // An empty first page shows the empty state and clears the adapter. An empty
                    // later page with at most one footer gets footView as its only footer and
                    // pauses auto-loading, so scrolling stops fetching.
                    if (page == 1) {
                        loadingLayout.showEmpty();
                        adapter.clearData();
                        recyclerView.onAutoLoadingFinish();
                    } else {
                        if (recyclerView.getAdapter() != null) {
                            if (recyclerView.getAdapter().getFooterLayoutCount() <= 1) {
                                recyclerView.removeAllFooterView();
                                recyclerView.addFooterView(footView);
                                recyclerView.pauseAutoLoading();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A first-page failure replaces the screen with a retryable error. Later pages
                // keep the list, step the page back and toast. Both branches re-show the load-more
                // footer.
                if (page == 1) {
                    showError(e);
                    recyclerView.showLoadMore();
                } else {
                    page--;
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                    recyclerView.showLoadMore();
                }
            }
        });


    }

    /**
     * Sets bucketId to 1 on each returned item; does nothing when the response is null or the list
     * is empty.
     */
    private void markBucketIds(RespSearchItemResult respSearchItemResult) {
        if (respSearchItemResult != null && !CollectionUtil.isEmpty(respSearchItemResult.viewContainer)) {
            for (SearchItem searchItem : respSearchItemResult.viewContainer) {
                searchItem.bucketId = 1;
            }
        }
    }

    /**
     * A network error shows only the description; any other error also shows the no-result image.
     */
    private void showError(ThorException throwable) {
        if (throwable.isNetworkError()) {
            loadingLayout.showError(throwable.getDescription());
        } else {
            loadingLayout.showError(throwable.getDescription(), R.drawable.wdb_search_no_search_result);
        }
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Passing 1 advances page before the request; a failure on that page steps it back.
        loadData(1);
    }
}
