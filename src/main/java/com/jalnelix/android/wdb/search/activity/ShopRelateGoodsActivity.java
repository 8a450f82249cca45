/*
 * Shows a shop's goods that match a search keyword as a two-column paged grid, and adds similar
 * recommendations once the results run out. onCreate reads shopId, keyword and adsk from the
 * Intent and builds the views. loadData sends a ShopRelateRequest through ThorManager's
 * SearchService. The callback hands off to handleResponse or handleLoadError, which fill the
 * RelateGoodsAdapter. pageIndex, isFirstLoad, hasMore and similarItems are shared by these
 * callbacks and decide which page comes next and when the footer and recommendations appear.
 * Lifecycle, theme and startActivityForResult calls are also passed to a PluginPresenter.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.RelateGoodsAdapter;
import com.jalnelix.android.wdb.search.model.request.ShopRelateRequest;
import com.jalnelix.android.wdb.search.model.response.ShopRelateResponse;
import com.jalnelix.android.wdb.search.model.response.goods.BaseShopCommodityBean;
import com.jalnelix.android.wdb.search.model.response.goods.WeiShopCommodityBean;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.view.SearchFootView;
import com.jalnelix.android.wdb.search.view.SearchHeaderView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRelateGoodsActivity extends DefaultActivity implements LoadingInfoView.RefreshListener, OnRefreshListener {

    private WdRecyclerView recyclerView;

    private RelateGoodsAdapter adapter;

    private SearchFootView footView;

    private SearchHeaderView headerView;

    private String shopId;

    private String keyword;

    private String adsk;

    /**
     * Next page that a load-more requests. A successful refresh resets it to 1 and then increments
     * it, so it is 2 after the first page; every response that takes the main branch of
     * handleResponse increments it.
     */
    private int pageIndex = 1;

    /**
     * Cleared by the first page that has items, which is the only time the header and title row
     * are added.
     */
    private boolean isFirstLoad = true;

    /**
     * Starts true; only prependTitle changes it, to false, when the first page is short.
     */
    private boolean hasMore = true;

    private LoadingInfoView loadingInfoView;
    //相似推荐列表
    private List<WeiShopCommodityBean> similarItems;

    /**
     * Created during construction, so it already exists when the framework calls
     * attachBaseContext.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wdb_search_shop_relate_goods);
        // Without a shopId there is nothing to query; the return keeps initViews from running on a
        // finishing activity.
        if (!parseIntent(getIntent(), mParams)) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        trackPageProperties(keyword, shopId);
    }

    private boolean parseIntent(Intent intent, ArrayMap<String, String> extras) {
        shopId = intent.getStringExtra("shopId");
        keyword = intent.getStringExtra("keyword");
        adsk = intent.getStringExtra("adsk");
        return !TextUtils.isEmpty(shopId);
    }

    private void initViews() {
        recyclerView = (WdRecyclerView) findViewById(R.id.recyclerview);
        loadingInfoView = (LoadingInfoView) findViewById(R.id.wdb_loading);

        adapter = new RelateGoodsAdapter();
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);

        loadingInfoView.setRefreshListener(this);

        if (footView == null) {
            // Built once and reused: appendSimilarItems adds it and a successful refresh removes
            // it.
            footView = new SearchFootView(this, shopId);
        }

        // The first load goes through the refresh path, so its items replace the adapter data.
        loadData(1);
    }

    private void updateHeader(ShopRelateResponse.SearchShopInfo shopInfo, boolean showMcShopWords) {
        if (headerView != null) {
            // Removing the previous header first keeps repeated calls from stacking headers.
            recyclerView.removeHeadView(headerView);
        }
        headerView = new SearchHeaderView(this, shopInfo, showMcShopWords);
        recyclerView.addHeaderView(headerView);
    }

    // action: 1 = refresh, 2 = load more
    public void loadData(int action) {
        // The full-screen loading view appears only while no page has succeeded yet; later
        // refreshes keep the list visible.
        if (pageIndex == 1) {
            showLoading();
        }
        int index = pageIndex;
        // A refresh always asks for page 1. For example, with pageIndex 4 a refresh requests page
        // 1 and a load-more requests page 4.
        if (action == 1) {
            index = 1;
        }

        ShopRelateRequest param = new ShopRelateRequest();
        param.setSellerId(shopId);
        param.setKeyWord(keyword);
        if (!TextUtils.isEmpty(adsk)) {
            param.setAdsk(adsk);
        }
        param.setPage(index);
        // The page size of 32 matches the short-page checks in handleResponse and prependTitle.
        param.setLimit(32);


        final int finalAction = action;
        ThorManager.getInstance().getService(SearchService.class).getShopRelate(param, new ThorCallback<ShopRelateResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable ShopRelateResponse shopRelateResponse) {
                handleResponse(shopRelateResponse, finalAction);
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                handleLoadError(e, finalAction);
            }
        });
    }

    /**
     * A null response, null items or an empty first page counts as "no data", not as a failure.
     */
    private void handleResponse(ShopRelateResponse response, int action) {
        showContent();
        // After the first load an empty item list still enters this branch. For example, an empty
        // load-more page pauses auto-loading, adds nothing and still increments pageIndex.
        if (response != null && response.items != null && (!isFirstLoad || !response.items.isEmpty())) {
            //相似推荐列表
            if (response.similarityItems != null && response.similarityItems.size() > 0) {
                similarItems = response.similarityItems;
            }
            List<WeiShopCommodityBean> items = response.items;
            if (isFirstLoad) {
                isFirstLoad = false;
                updateHeader(response.shopInfo, response.mcShopMark);
                // prependTitle inserts the keyword title row into the response's own list.
                items = prependTitle(items, keyword);
            }
            // Widens the rows to BaseShopCommodityBean for the adapter.
            List<BaseShopCommodityBean> oldItems = new ArrayList<>();
            oldItems.addAll(items);

            if (action == 1) {
                adapter.setNewData(oldItems);
                recyclerView.onRefreshComplete();
                // Combined with the increment below, the next load-more asks for page 2.
                pageIndex = 1;
                //刷新结束后，把 FootView 移除
                recyclerView.getAdapter().removeFooterView(footView);
                if (adapter != null && adapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                }
                // 结果不足一页时，append相似推荐列表
                if (!hasMore) {
                    appendSimilarItems();
                }
            } else if (action == 2) {
                // A page with fewer than 32 rows is taken as the last one. For example, 20 rows
                // pause auto-loading, while 32 rows end this load and allow the next one.
                if (oldItems.size() < 32) {
                    recyclerView.pauseAutoLoading();
                } else {
                    recyclerView.onAutoLoadingFinish();
                }
                adapter.addData(oldItems);
            }
            pageIndex++;
        } else {
            // The empty view replaces the list only if nothing is shown yet; otherwise the earlier
            // rows stay.
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                showEmpty();
            }
            // 没有获取到数据
            recyclerView.onRefreshComplete();
            // pageIndex above 1 means a page loaded earlier, so the end of the results is marked
            // with recommendations and the footer.
            if (pageIndex > 1) {
                appendSimilarItems();
            }
        }
    }

    /**
     * append 相似推荐列表
     */
    private void appendSimilarItems() {
        // Appends a section-title row and then every similar item, changing each item's type to
        // TYPE_OTHER_ITEM. This changes the objects held in similarItems, so calling it again adds
        // the same objects again.
        if (similarItems != null && similarItems.size() > 0) {
            List<BaseShopCommodityBean> items = new ArrayList<>();
            items.add(new WeiShopCommodityBean("\u5176\u4ed6\u76f8\u5173\u63a8\u8350", WeiShopCommodityBean.TYPE_OTHER_TITLE));
            for (int i = 0; i < similarItems.size(); i++) {
                WeiShopCommodityBean item = similarItems.get(i);
                item.type = WeiShopCommodityBean.TYPE_OTHER_ITEM;
                items.add(item);
            }
            adapter.addData(items);
        }

        // 显示 FootView, 提示用户没有更多数据
        recyclerView.addFooterView(footView);
        recyclerView.pauseAutoLoading();
    }

    private List<WeiShopCommodityBean> prependTitle(List<WeiShopCommodityBean> items, String title) {
        if (items == null || items.size() == 0) {
            return items;
        }

        // The title row goes to position 0 as a TYPE_TIME_TITLE bean whose timeOfString is the
        // keyword.
        items.add(0, new WeiShopCommodityBean(title));
        // The count includes the title row, so it is left out here. Fewer than 32 results clear
        // hasMore.
        if (items.size() - 1 < 32) {
            hasMore = false;
        }

        return items;
    }

    private void handleLoadError(ThorException e, int action) {
        // showContent runs first, and showError switches back to the error view only when the list
        // has nothing to keep.
        showContent();
        if (adapter == null || adapter.getContentCount() == 0) {
            showError(e);
        } else {
            // With rows already on screen, a toast reports the failure and the list only leaves
            // its refresh or load-more state.
            ToastManager.appDefaultToast(Globals.getApplication(), e);
            if (action == 1) {
                recyclerView.onRefreshComplete();
                if (adapter != null && adapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                }
            } else if (action == 2) {
                recyclerView.pauseAutoLoading();
            }
        }
    }

    private void showError(ThorException e) {
        recyclerView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showError(1, e);
    }


    private void showLoading() {
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingInfoView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingInfoView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingInfoView.showNoData("\u6682\u65e0\u76f8\u5173\u5546\u54c1", R.drawable.wdb_search_all_category_nogoods);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh() {
        // Loads the page after the last one that succeeded.
        loadData(2);
    }

    public void trackPageProperties(String keyWord, String sellerId) {
        // Sends no page properties at all when sellerId is empty; the keyword is added only when
        // it is present.
        if (!TextUtils.isEmpty(sellerId)) {
            Map<String, String> properties = new HashMap<>(4);
            properties.put("shopId", sellerId);

            if (!TextUtils.isEmpty(keyWord)) {
                properties.put("keyWord", keyWord);
            }

            WDUT.updatePageProperties(properties);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one the presenter creates from it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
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
        int pluginResid = pluginPresenter.getTheme(resid);
        // A result of 0 means the presenter has no replacement, so the requested theme is used.
        if (pluginResid == 0) {
            pluginResid = resid;
        }
        super.setTheme(pluginResid);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter receives the intent before the superclass starts the activity.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
