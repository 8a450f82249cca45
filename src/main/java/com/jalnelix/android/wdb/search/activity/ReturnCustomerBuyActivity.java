/*
 * Shows a two-column grid of items for the keyword taken from mParams, fetched one page at a time
 * from FaithService.searchItem with the sort key "familiar". onCreate sets up the list and the
 * retry and pull-up listeners, then requests the first page. Retry and pull-up both go through
 * loadData, and its callback replaces or extends the adapter and switches the loading layout
 * between loading, normal, empty and error. The page field is the shared cursor: it starts at 1
 * and advances only after a non-empty response. The remaining overrides pass lifecycle, launch and
 * theme calls to the plugin presenter and ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.FootViewFactory;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.GridItemDecoration;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;

import unnamed.CommentAdapter;

public class ReturnCustomerBuyActivity extends DefaultActivity implements OnRefreshListener {

    private WdRecyclerView recyclerView;
    private WDLoadingLayout loadingLayout;
    private CommentAdapter adapter;
    private String keyword;
    /**
     * Built as a field initializer in the constructor, so it already exists when the framework
     * calls attachBaseContext, which happens before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * Created once in onCreate and reused as the end-of-list footer when a later page comes back
     * empty.
     */
    private TextView footView;

    /**
     * Items requested per page; being public static, the value is shared by every instance.
     */
    public static int pageSize = 20;
    /**
     * 1-based number of the next page to request; the callbacks also read it to decide whether a
     * response replaces the list (1) or is appended (above 1).
     */
    private int page = 1;

    @Override
    protected void attachBaseContext(Context base) {
        // Every later context lookup in this activity goes through the context returned by the
        // plugin presenter.
        base = pluginPresenter.createContext(base);
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before the base class runs its own onCreate.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_return_customer_buy);
        recyclerView = (WdRecyclerView) findViewById(R.id.listview);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loadinginfoview);
        // The requested page comes only from the page field, so a retry after a failure asks for
        // the page that failed.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object token) {
                loadData(0);
            }
        });
        keyword = (String) mParams.get("keyword");
        adapter = new CommentAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        // The layout manager and the item decoration must both use two columns, or the spacing
        // will not line up with the spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration itemDecoration = new GridItemDecoration(2, 0);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setLoadMoreText(getString(R.string.wdb_search_load_fail));
        recyclerView.setOnRefreshListener(this);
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
        // Each time the activity resumes, the keyword is reported as a page property under the key
        // keyWord.
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("keyWord", this.keyword);
        WDUT.updatePageProperties(properties);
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
    public void setTheme(int resid) {
        // A 0 from the presenter means it has no replacement, so the requested resource is applied
        // unchanged; any other value is applied in its place.
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            super.setTheme(resid);
        } else {
            super.setTheme(theme);
        }
    }

    protected void loadData(int pullType) {
        // The full-screen loading state is shown only for the first page, so later pages load
        // while the list stays visible.
        if (page == 1) {
            loadingLayout.showLoading();
        }

        ReqItemSearchParam param = new ReqItemSearchParam();
        param.setKeyWord(keyword);
        param.setLimit(pageSize);
        param.setPage(page);
        param.setSortKey("familiar");
        ReqItemSearchParam.Builder builder = new ReqItemSearchParam.Builder();
        builder.setParam(param);
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).searchItem(builder.create(), new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RespSearchItemResult respSearchItemResult) {
                handleSearchResult(thorStatus, respSearchItemResult);
            }

            // A non-empty list replaces the adapter data on page 1 or is appended otherwise, and
            // then page advances; after pages 1 and 2 load, page is 3. An empty first page shows
            // the empty state and clears the adapter.
            public void handleSearchResult(ThorStatus thorStatus, RespSearchItemResult respSearchItemResult) {
                loadingLayout.showNormal();

                if (respSearchItemResult.viewContainer != null && !respSearchItemResult.viewContainer.isEmpty()) {
                    if(page == 1) {
                        adapter.setNewData(respSearchItemResult.viewContainer);
                    } else {
                        adapter.addData(respSearchItemResult.viewContainer);
                    }
                    recyclerView.onAutoLoadingFinish();
                    loadingLayout.showNormal();
                    page++;
                } else {
                    if (page == 1) {
                        loadingLayout.showEmpty();
                        adapter.clearData();
                        recyclerView.onAutoLoadingFinish();
                    } else {
                        if (recyclerView.getAdapter() != null) {
                            // On an empty later page with at most one footer, the footers are
                            // replaced by footView and auto-loading is paused, so scrolling stops
                            // fetching more pages.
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
                // page is left unchanged on failure, so the next pull-up or retry requests the
                // same page again.
                if (page == 1) {
                    showRequestError(e);
                    recyclerView.showLoadMore();
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                    recyclerView.showLoadMore();
                }
            }
        });
    }

    /**
     * A network error shows only the description; any other error also shows the no-result image.
     */
    private void showRequestError(ThorException throwable) {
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
        // pullType 1 marks this as a pull-up; which page is fetched still comes from the page
        // field.
        loadData(1);
    }
}
