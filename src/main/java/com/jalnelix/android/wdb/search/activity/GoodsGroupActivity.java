/*
 * Lists search results for one item group, given by the groupId launch parameter, reusing the
 * search filter passed in the intent. onCreate sets up the loading layout, adapter and list, then
 * loads the first page; further pages load only on pull-up. loadData builds a ReqItemSearchParam
 * from the filter plus the page, page size and group id. Its callback updates the loading layout,
 * the adapter and the list footer, using the shared page field to tell the first page from later
 * ones. Item exposure is handed to SearchTracker along with the adapter, and the remaining
 * overrides pass lifecycle, theme and activity-start events to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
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

import java.util.HashMap;

import unnamed.SearchTracker;

public class GoodsGroupActivity extends DefaultActivity implements OnRefreshListener {
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * Items requested per page. The field is static and public, so every instance shares the
     * value.
     */
    public static int pageSize = 20;
    private SearchProductAdapter adapter;
    private WdRecyclerView recyclerView;
    private WDLoadingLayout loadingLayout;
    /**
     * One-based page of the last request. loadData and its callbacks share it to choose between
     * first-page and later-page handling.
     */
    private int page = 1;
    private SearchFilterInfo filterInfo;
    private TextView footView;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_goods_group);
        recyclerView = (WdRecyclerView) findViewById(R.id.listview);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loadinginfoview);
        // Retry from the loading layout restarts at page 1.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object tag) {
                loadData(0);
            }
        });
        groupId = (String) mParams.get("groupId");
        adapter = new SearchProductAdapter(this);
        // When no filter is passed, a default SearchFilterInfo is used, so the request is built
        // from its defaults plus the group id.
        filterInfo = (SearchFilterInfo) getIntent().getSerializableExtra("filterInfo");
        if (filterInfo == null) {
            filterInfo = new SearchFilterInfo();
        }
        // The filter is changed before the adapter gets it: view mode is forced to 1 and the
        // footprint id is emptied, overriding whatever the caller passed.
        filterInfo.viewMode = 1;
        filterInfo.footprintId = "";
        adapter.setFilterInfo(filterInfo);
        recyclerView.setAdapter(adapter);
        // Only pull-from-end is enabled, which is why onPullDownToRefresh is left empty.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setLoadMoreText(getString(R.string.wdb_search_load_fail));
        recyclerView.setOnRefreshListener(this);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int headerCount, int footerCount) {
                SearchTracker.trackSearchItemExposure(2201, headerCount, footerCount, adapter, GoodsGroupActivity.this);
            }
        }, 500);
        // Built once here and added as the footer when a later page returns no items.
        footView = FootViewFactory.createFootView(this);
        loadData(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, so the page properties carry the current keyword and group id.
        HashMap map = new HashMap<>(2);
        map.put("keyWord", filterInfo.keyword);
        map.put("groupId", groupId);
        WDUT.appendPageProperty(this, map);
    }

    protected void loadData(final int refreshMode) {
        if (refreshMode == 1) {
            page++;
        } else {
            page = 1;
        }
        // The full-screen loading state is shown only for the first page; later pages rely on the
        // list's load-more footer.
        if (page == 1) {
            loadingLayout.showLoading();
        }
        // The request is rebuilt from the filter on every call, then given this call's limit, page
        // and group id.
        ReqItemSearchParam param = filterInfo.getReqItemSearchParam();
        param.setLimit(pageSize);
        param.setPage(page);
        param.imgGroupId = groupId;
        ReqItemSearchParam.Builder builder = new ReqItemSearchParam.Builder();
        builder.setParam(param);
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).searchItem(builder.create(), new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RespSearchItemResult o) {
                handleResult(thorStatus, (RespSearchItemResult) o);
            }

            @Override
            public void onFailure(ThorException e) {
                // Checks the page field, not refreshMode. A failure on the first page replaces the
                // content with the error view; later pages show a toast and step the page back.
                if (page == 1) {
                    showError(e);
                    recyclerView.showLoadMore();
                } else {
                    page--;
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                    recyclerView.showLoadMore();
                }
            }

            public void handleResult(ThorStatus thorStatus, RespSearchItemResult searchResult) {
                // The loading state is hidden first; the branches below may then switch to the
                // empty view instead.
                loadingLayout.showNormal();
                // Every returned item is tagged with bucket id 1 before it reaches the adapter.
                setBucketIds(searchResult);
                if (refreshMode == 0) {
                    // On a fresh load, the exposure filter is cleared and a report is requested,
                    // so items on the new first page can be reported again.
                    recyclerView.clearExpouseFilter();
                    recyclerView.callReport();
                }
                if (searchResult != null && searchResult.viewContainer != null && !searchResult.viewContainer.isEmpty()) {
                    // page, not refreshMode, decides whether to replace or append. The two agree
                    // because loadData sets page from refreshMode.
                    if (page == 1) {
                        adapter.setNewData(searchResult.viewContainer);
                    } else {
                        adapter.addData(searchResult.viewContainer);
                    }
                    recyclerView.onAutoLoadingFinish();
                    loadingLayout.showNormal();
                } else {
                    // An empty first page shows the empty view and drops the old items.
                    if (page == 1) {
                        loadingLayout.showEmpty();
                        adapter.clearData();
                        recyclerView.onAutoLoadingFinish();
                    } else {
                        // With at most one footer present, the footers are replaced by footView
                        // and auto loading is paused, which marks the end of results.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getFooterLayoutCount() <= 1) {
                            recyclerView.removeAllFooterView();
                            recyclerView.addFooterView(footView);
                            recyclerView.pauseAutoLoading();
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaves a null or empty result untouched.
     */
    private void setBucketIds(RespSearchItemResult searchResult) {
        if (searchResult != null && !CollectionUtil.isEmpty(searchResult.viewContainer)) {
            for (SearchItem searchItem : searchResult.viewContainer) {
                searchItem.bucketId = 1;
            }
        }
    }

    /**
     * Network errors show only the description; other errors show it together with the no-result
     * image. isNetworkError is called on the exception directly, so it must not be null.
     */
    private void showError(ThorException point) {
        if (point.isNetworkError()) {
            //网络异常
            loadingLayout.showError(point.getDescription());
        } else {
            loadingLayout.showError(point.getDescription(), R.drawable.wdb_search_no_search_result);
            //自定义错误信息展示
        }
    }

    @Override
    public void onPullDownToRefresh() {
    }

    @Override
    public void onPullUpToRefresh() {
        // Each pull-up loads the next page through the same path as the first load.
        loadData(1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int i = pluginPresenter.getTheme(resid);
        // A theme of 0 from PluginPresenter means no replacement, so the requested theme is kept.
        super.setTheme(i == 0 ? resid : i);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
