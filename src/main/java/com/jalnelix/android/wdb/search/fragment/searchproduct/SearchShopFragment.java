/*
 * Shows the shop tab of a search screen. It lays out a collapsing header, tab bar and search bar
 * through CoordinatorLayout behaviors, then pages shop results from FaithService.searchShop into a
 * SearchShopAdapter. initViews must run after the activity-scoped SearchCardViewModel is fetched,
 * because it reads the top offset from it. loadPage(0) starts a fresh search at page 1 and
 * rebuilds the header banner, while any other callBy appends the next page, and page only advances
 * after a non-empty response. The request callback, the header rendering and the tab-bar styling
 * all share inherited state such as page, filterInfo, recyclerView, headerContainer and
 * headerBehavior.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.behavior.MainTabbarBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.response.ShopSearchResult;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.SearchImageBanner;
import com.jalnelix.android.wdb.search.view.SearchShopBanner;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;

import java.util.Map;

import unnamed.CorrectWordHolder;
import unnamed.SearchCardViewModel;
import unnamed.SearchShopAdapter;
import unnamed.SearchTracker;

public class SearchShopFragment extends SearchBaseFragment {

    private SearchShopAdapter shopAdapter;
    private SearchCardViewModel viewModel;
    private MainTabbarBehavior tabBehavior;
    private SearchTitleBehavior titleBehavior;
    /**
     * Tab bar view from this layout; setRefreshable switches its background between transparent
     * and white.
     */
    private View tabView2;
    /**
     * Spacer whose height initViews sets to tab height plus search bar height, so the list starts
     * below both bars.
     */
    private View placeholderView;

    @Nullable
    public View onCreateView2(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Must run before initViews, which reads the top offset from viewModel; in the other order
        // viewModel would still be null there.
        initScrollListener();
        View root = inflater.inflate(R.layout.wdb_search_fragment_search_shop, null);
        initViews(root);
        return root;
    }

    private void initScrollListener() {
        // Scoped to the activity, so every fragment of the same activity that asks for
        // SearchCardViewModel gets the same instance.
        viewModel = new ViewModelProvider(getActivity()).get(SearchCardViewModel.class);
    }

    private void initViews(@NonNull View root) {
        headerContainer = root.findViewById(R.id.header_container);
        tabView2 = root.findViewById(R.id.search_tab);
        View searchBar = root.findViewById(R.id.searchbar);
        View headerArea = root.findViewById(R.id.header_area);
        placeholderView = root.findViewById(R.id.placeholder);
        // 如果顶部支持沉浸式状态栏, 重新设置沉浸式状态栏后引起的视图偏移
        int statusBarHeight = 0;
        // Below API 19 the offset stays 0, so margins and heights keep their layout values.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = viewModel.getSpanCount();
        }

        // Stored in the inherited field so renderResult can later refresh its scroll state.
        headerBehavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams)headerArea.getLayoutParams()).getBehavior();

        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams)tabView2.getLayoutParams();
        // The tab bar is pushed down by the offset before its behavior reads topMargin, so the
        // scroll range includes the shift.
        params2.topMargin += statusBarHeight;
        tabBehavior = (MainTabbarBehavior)params2.getBehavior();
        tabBehavior.setScrollRange(params2.height, params2.topMargin, false);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)searchBar.getLayoutParams();
        // The search bar grows by the same offset, e.g. a 50 high bar with an offset of 24 becomes
        // 74.
        params.height += statusBarHeight;
        titleBehavior = (SearchTitleBehavior) params.getBehavior();
        // The title transition uses the tab bar's height and shifted margin, the same values given
        // to tabBehavior.
        titleBehavior.setTransition(params2.height, params2.topMargin, false);

        // The header's range is the tab height, with the raw offset passed separately.
        headerBehavior.updateScrollRange(params2.height, statusBarHeight, false);
        LinearLayout.LayoutParams holderParams = (LinearLayout.LayoutParams)placeholderView.getLayoutParams();
        // Tab height plus the enlarged search bar height, e.g. 44 + 74 = 118, so the first row
        // sits below both fixed bars.
        holderParams.height = params2.height + params.height;
    }

    @Override
    public void onViewCreated2(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // The base setup runs before the inherited recyclerView, tabView and filterInfo are used
        // below.
        super.onViewCreated2(view, savedInstanceState);

        shopAdapter = new SearchShopAdapter(getContext());
        shopAdapter.setKeyword(filterInfo.keyword);
        recyclerView.setAdapter(shopAdapter);
        recyclerView.removeDefaultItemDecoration();
        // Marks the shop tab as selected in the shared tab view.
        tabView.setCurrentPosition(SearchTabConfig.SHOP_TAB);

        // Tapping a suggested correction word hands it to the activity as the new keyword through
        // setTabTarget.
        shopAdapter.setListener(new CorrectWordHolder.CorrectWordListener() {
            @Override
            public void onWordClick(String word) {
                SearchShopFragment.this.setTabTarget(word);
            }
        });

        // Visible-range callbacks from the list are forwarded to reportTrigger with trigger type
        // 2201.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            public void triggerReport(int startPosition, int endPosition) {
                reportTrigger(2201, startPosition, endPosition);
            }
        }, 500);
        // callBy 0 starts a fresh search at page 1.
        loadPage(0);
    }

    @Override
    public void reportTrigger(int triggerType, int startPosition, int endPosition) {
        // Reports exposure for the given position range against the shop adapter's contents.
        SearchTracker.trackShopExposure(triggerType, startPosition, endPosition, shopAdapter, getActivity());
    }

    @Override
    public void loadPage(final int callBy) {
        // callBy 0 is a fresh search: reset to page 1, show the loading view and take the current
        // keyword from the activity if it offers one; any other value requests the next page.
        if (callBy == 0) {
            page = 1;
            showLoadingState();
            if (getContext() instanceof KeywordCallback) {
                filterInfo.keyword = ((KeywordCallback) getActivity()).getKeyword();
            }
        }
        // Runs for every request, fresh or not, before the parameters are built.
        updateFootprint(callBy);
        Map<String, Object> params = buildRequestParams();
        // Page and limit are sent as strings; page is the 1-based page to fetch.
        params.put("page", String.valueOf(page));
        params.put("limit", "20");
        ThorManager.getInstance().getService(FaithService.class)
                .searchShop(params, new ThorCallback<ShopSearchResult>() {
                    @Override
                    public void onSuccess(ThorStatus status, ShopSearchResult shopSearchResult) {
                        handleResult(status, shopSearchResult);
                    }

                    public void handleResult(ThorStatus status, ShopSearchResult shopSearchResult) {
                        // A null body leaves the loading view and the list untouched.
                        if (shopSearchResult == null) {
                            return;
                        }
                        reload();
                        if (callBy == 0) {
                            // Only a fresh search rebuilds the header banner and triggers an
                            // exposure report.
                            renderResult(shopSearchResult);
                            recyclerView.callReport();
                        }
                        // An empty list on page 1 means no shops: the list is cleared, yet content
                        // still shows if a brand protection header exists; on a later page it
                        // marks the end of results.
                        if (CollectionUtil.isEmpty(shopSearchResult.viewContainer)) {
                            if (page == 1) {
                                if (shopSearchResult.brandProtectionView == null) {
                                    showEmpty();
                                } else {
                                    recyclerView.onAutoLoadingFinish();
                                    showContent();
                                }
                                shopAdapter.clearItems();
                                recyclerView.onAutoLoadingFinish();
                            } else {
                                // The end footer is swapped in and auto-loading paused only while
                                // at most one footer is present, so repeated empty pages don't
                                // stack it.
                                if (recyclerView.getAdapter() != null &&
                                        recyclerView.getAdapter().getFooterLayoutCount() <= 1) {
                                    recyclerView.removeAllFooterView();
                                    recyclerView.addFooterView(footView);
                                    recyclerView.pauseAutoLoading();
                                }
                            }
                            // page is not advanced, so a later load asks for the same page again.
                            return;
                        }
                        if (page == 1) {
                            // On page 1, correction words become an extra row of view type 1001
                            // inserted at index 0 before the list replaces the adapter data.
                            if (shopSearchResult.correctionWords != null && !shopSearchResult.correctionWords.isEmpty()) {
                                SearchShopBean headerBean = new SearchShopBean();
                                headerBean.correctionWords = shopSearchResult.correctionWords;
                                headerBean.viewType = 1001;
                                shopSearchResult.viewContainer.add(0, headerBean);
                            }
                            shopAdapter.setNewData(shopSearchResult.viewContainer);
                        } else {
                            shopAdapter.addData(shopSearchResult.viewContainer);
                        }
                        recyclerView.onAutoLoadingFinish();
                        showContent();
                        // Advances only after a non-empty page, e.g. once page 1 has loaded the
                        // next call requests page 2.
                        page++;
                    }

                    @Override
                    public void onFailure(ThorException exception) {
                        // Branches on the current page rather than callBy; on the first page, code
                        // 10003 is shown as an empty result instead of an error.
                        if (page == 1) {
                            if (10003 == exception.getCode()) {
                                recyclerView.onRefreshComplete();
                                showEmpty();
                            } else {
                                showRequestError(exception);
                                recyclerView.showLoadMore();
                            }
                        } else {
                            // A failure on a later page keeps the loaded list, shows a toast and
                            // restores the load-more footer.
                            ToastManager.appDefaultToast(Globals.getApplication(), exception);
                            recyclerView.showLoadMore();
                        }
                    }
                });
    }

    private void renderResult(ShopSearchResult result) {
        // Removes every header child except the one at index 0, e.g. three children become one
        // after two removals at index 1.
        int count = headerContainer.getChildCount();
        while (count > 1) {
            headerContainer.removeViewAt(1);
            count--;
        }
        headerBehavior.refreshScrollState();
        // Returns before building banner views if the fragment is no longer attached.
        if (!isAdded()) return;
        boolean b = false;
        // A brand protection view takes precedence; the image banner is used only without one and
        // only when bannerVO is present.
        if (result.brandProtectionView != null) {
            b = true;
            SearchShopBanner searchShopBanner = new SearchShopBanner(AppUtil.getAppContext());
            searchShopBanner.updateHead(result, filterInfo);
            headerContainer.addView(searchShopBanner);
        } else if (result.bannerView != null && result.bannerView.bannerVO != null) {
            b = true;
            SearchImageBanner searchImageBanner = new SearchImageBanner(AppUtil.getAppContext());
            searchImageBanner.setShopBanner(result.bannerView.bannerVO.pic, result.bannerView.bannerVO.jumpUrl, filterInfo);
            headerContainer.addView(searchImageBanner);
        }
        // After every fresh search that gets this far, the tab area switches to its white,
        // non-themed style.
        setRefreshable(false);
        // b is true exactly when a banner view was added above.
        headerBehavior.setBackgroundFadeDefault(b);
    }

    @Override
    public void onViewRecreated(View root, Bundle savedInstanceState) {
        super.onViewRecreated(root, savedInstanceState);
        // Restores the shop tab selection after the view is recreated.
        tabView.setCurrentPosition(SearchTabConfig.SHOP_TAB);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Replaces the base empty state with a shop-specific message.
        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorContent("啊哦～没有找到合适的店铺\n换一个条件试试吧"));
    }

    private void setRefreshable(boolean enable) {
        // enable true gives transparent backgrounds and the themed tab and title; false gives
        // white backgrounds.
        tabView2.setBackgroundColor(enable ? Color.TRANSPARENT : Color.WHITE);
        placeholderView.setBackgroundColor(enable ? Color.TRANSPARENT : Color.WHITE);
        tabBehavior.setThemeEnabled(enable);
        titleBehavior.setLightTheme(enable);
        if (enable) {
            titleBehavior.setOnStateChangeListener(this);
        } else {
            // When disabled, the title stops reporting state changes and onStateChanged is called
            // once with 0.
            titleBehavior.setOnStateChangeListener(null);
            onStateChanged(0);
        }
    }

    protected void setTabTarget(String word) {
        // Does nothing when the hosting activity doesn't implement KeywordCallback.
        if (getActivity() instanceof KeywordCallback) {
            ((KeywordCallback) getActivity()).replaceKeywords(word);
        }
    }
}
