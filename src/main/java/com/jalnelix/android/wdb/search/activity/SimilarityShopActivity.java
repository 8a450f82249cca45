/*
 * Shows a paged list of shops fetched from SimilarShopService for the simItems string in the
 * launching Intent, and closes at once when that extra is empty. loadData sends a request and
 * routes the callback to handleSearchResult or handleError. Those two share currentPage, firstLoad
 * and the adapter to decide between replacing the list (action 1, refresh) and appending to it
 * (action 2, load more). The show* helpers swap LoadingInfoView and the recycler view, and
 * PluginPresenter receives the activity's lifecycle, base context, theme lookups and launch calls.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.network.callback.BaseVapCallback;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.ShopListAdapter;
import com.jalnelix.android.wdb.search.network.service.api.SimilarShopService;
import com.jalnelix.android.wdb.search.model.request.SimilarShopRequest;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.android.wdb.search.util.AppContext;
import com.jalnelix.android.wdb.search.view.SimilarityShopHeaderView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.swipeback.util.DensityUtil;
import com.jalnelix.vap.android.Status;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.network.vap.core.VapCore;

import java.util.HashMap;

public class SimilarityShopActivity extends DefaultActivity implements LoadingInfoView.RefreshListener,OnRefreshListener {

    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private WdRecyclerView recyclerView;
    private LoadingInfoView loadingView;
    private ShopListAdapter adapter;

    private SimilarityShopHeaderView headerView;
    /**
     * Optional shop shown as a header above the list, read from the "headSpuInfo" extra; it may
     * stay null, and then no header is added.
     */
    private SearchCitywideDO headSpuInfo;

    private String simItems;//表示相似性距离所得到的表示店铺的字符串
    private String shopId; //店铺id
    private String keyword; //上级搜索词

    /**
     * Page asked for by the next load-more. It stays 1 until the first non-empty response, so it
     * also decides whether the full-screen loading view is shown.
     */
    private int currentPage = 1;
    /**
     * Cleared on the first non-empty response so the header is added only once.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_similarity_shop);

        // Without simItems there is nothing to query, so the activity closes before any view is
        // set up or request sent.
        if(!readIntentParams(getIntent(),mParams)) {
            finish();
            return;
        }

        initViews();

        readHeadSpuInfo(getIntent());
    }

    private void readHeadSpuInfo(Intent intent) {
        // The extra holds a Serializable (SearchCitywideDO), so the activity's class loader is set before it is read
        // back.
        intent.setExtrasClassLoader(getClassLoader());
        headSpuInfo = (SearchCitywideDO) intent.getSerializableExtra("headSpuInfo");
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tracking page properties are applied again each time the
        // page comes back to the foreground.
        updateUtProperties(keyword,shopId);
    }

    private boolean readIntentParams(Intent intent, ArrayMap<String, String> mParams) {
        simItems = intent.getStringExtra("simItems");
        keyword = intent.getStringExtra("keyword");
        shopId = intent.getStringExtra("shopId");
        // Only simItems is required; keyword and shopId may be null and are passed on as they are.
        return !TextUtils.isEmpty(simItems);
    }

    private void initViews() {
        recyclerView = (WdRecyclerView) findViewById(R.id.recyclerview);
        loadingView = (LoadingInfoView) findViewById(R.id.wdb_loading);

        adapter = new ShopListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.removeDefaultItemDecoration();
        LinearLayoutItemDecoration itemdecoration = new LinearLayoutItemDecoration(this);
        // Gap of 5 dp between rows, converted to pixels for the current screen density.
        itemdecoration.setDivideHeight(DensityUtil.dip2px(AppContext.getContext(), 5));
        recyclerView.setItemDecoration(itemdecoration);
        recyclerView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, which reaches onPullUpToRefresh and loads the next
        // page; page 1 is otherwise reloaded through the loading view's onRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        loadingView.setRefreshListener(this);
        loadData(1);
    }

    /**
     * Action 1 requests page 1 and replaces the list; action 2 requests currentPage and appends to
     * it. Example: the first load asks for page 1 and leaves currentPage at 2, a pull-up asks for
     * page 2 and leaves it at 3, and a later refresh asks for page 1 again and resets it to 2.
     */
    public void loadData(int action) {
        // The full-screen loading view appears only while no non-empty page has arrived; later
        // refreshes and page loads keep the list visible.
        if (currentPage == 1) {
            showLoading();
        }
        int page = action == 1 ? 1 : currentPage;
        SimilarShopRequest request = new SimilarShopRequest();
        request.setSimItems(simItems);
        request.setKeyWord(keyword);
        request.setPage(page);
        // Page size of 32 shops per request.
        request.setLimit(32);

        SimilarShopService mShopSearchService = VapCore.getInstance().getService(SimilarShopService.class);
        mShopSearchService.getSimilarShops(request, new BaseVapCallback<RespSearchItemResult>() {
            @Override
            public void onResponse(RespSearchItemResult resp) {
                handleResult((RespSearchItemResult) resp);
            }

            public void handleResult(RespSearchItemResult searchResult) {
                handleSearchResult(searchResult,action);
            }

            @Override
            public void onError(Status status) {
                handleError(status,action);
            }

        });
    }

    private void handleSearchResult(RespSearchItemResult result,int action) {
        showContent();

        // On a null or empty result the current list is kept, and no-data is shown only when the
        // adapter holds nothing. currentPage is not advanced, so the next pull-up asks for the
        // same page again.
        if (null == result || null == result.viewDatas || result.viewDatas.isEmpty()) {
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                showNoData();
            }
            recyclerView.onRefreshComplete();
            return;
        }

        // The header goes in with the first non-empty response, so it never sits above an empty
        // no-data state.
        if(firstLoad) {
            firstLoad = false;
            if(headSpuInfo != null) {
                addShopHeader(headSpuInfo);
            }
        }

        if (action == 1) {
            adapter.setNewData(result.viewDatas);
            recyclerView.onRefreshComplete();
            // Reset before the shared increment below, so after a refresh currentPage ends at 2.
            currentPage = 1;
            if (adapter !=null && adapter.getContentCount() >0) {
                // Scroll back to the top after the list is replaced.
                recyclerView.setSelection(0);
            }
        } else if (action == 2) {
            recyclerView.onAutoLoadingFinish();
            adapter.addData(result.viewDatas);
        }
        currentPage++;
    }

    private void addShopHeader(SearchCitywideDO shop) {
        // Removes any earlier header before adding the new one, so the list holds at most one.
        if(headerView != null) {
            recyclerView.removeHeadView(headerView);
        }
        headerView = new SimilarityShopHeaderView(this,shop);
        recyclerView.addHeaderView(headerView);
    }


    /**
     * With no content on screen, the error view replaces the list. Otherwise the list stays, a
     * toast reports the status, and the refresh or auto-load state is reset. currentPage is left
     * unchanged, so a retry asks for the same page.
     */
    private void handleError(Status status,int action) {
        showContent();
        if (null == adapter || adapter.getContentCount() == 0) {
            showError(status);
        } else {
            ToastManager.appDefaultToast(Globals.getApplication(), status);
            if (action == 1) {
                recyclerView.onRefreshComplete();
                if(adapter != null && adapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                }
            } else if (action == 2) {
                recyclerView.pauseAutoLoading();
            }
        }
    }

    /**
     * 展示错误信息
     */
    private void showError(Status status) {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(1, status);
    }

    /**
     * 展示loading
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 展示内容
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNoData() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingView.showNoData("暂无相关店铺", R.drawable.wdb_search_all_category_nogoods);
    }


    @Override
    public void onRefresh() {
        // Retry from the loading or error view restarts at page 1, as a pull-down does.
        loadData(1);
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh() {
        loadData(2);
    }

    /**
     * Nothing is sent without a shopId; the keyword is added only when it is present.
     */
    public void updateUtProperties(String keyWord,String shopId) {
        if (!TextUtils.isEmpty(shopId)) { //更新userTrack页面参数
            HashMap<String, String> pageProperties = new HashMap<>(4);
            pageProperties.put("shopId", shopId);
            if (!TextUtils.isEmpty(keyWord)) { //次级搜索关键字有效 更新
                pageProperties.put("keyWord", keyWord);
            }
            WDUT.updatePageProperties(pageProperties);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter wraps the base context before the activity attaches it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void onBackPressed() {
        try {
            // An exception thrown while going back is printed, and the app keeps running.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void setTheme(int resID) {
        int pluginTheme = pluginPresenter.getTheme(resID);
        // A theme id of 0 from the presenter means it has none, so the requested theme is used as
        // it is.
        super.setTheme(pluginTheme != 0 ? pluginTheme : resID);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the Intent before it is launched; the overload below does the same.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

}
