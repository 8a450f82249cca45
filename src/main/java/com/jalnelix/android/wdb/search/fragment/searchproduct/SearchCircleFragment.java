/*
 * Lists search results for circles. The layout is inflated and its collapsing header is sized
 * using a span count from the activity-scoped SearchCardViewModel; then onViewCreated2 attaches a
 * CircleCardAdapter and calls onRetry(null). loadData sends the filter parameters plus page and
 * limit to FaithService.getCircleList. The callback replaces the adapter data on page 0 or appends
 * it on later pages, and switches between the content, empty and error states. The page2 counter
 * is shared across requests, and visible ranges go to SearchTracker for exposure tracking.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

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
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.behavior.MainTabbarBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.response.circle.CircleRes;
import com.jalnelix.android.wdb.search.thor.FaithService;

import java.util.Map;

import unnamed.CircleCardAdapter;
import unnamed.SearchCardViewModel;
import unnamed.SearchTracker;

/**
 * 搜索-圈子
 */

public class SearchCircleFragment extends SearchBaseFragment {

    private CircleCardAdapter adapter;
    private SearchCardViewModel viewModel;
    private View searchTabView;             //Tab layer
    private View placeholderView;
    private MainTabbarBehavior mainTabbarBehavior;
    private SearchTitleBehavior searchTitleBehavior;

    /**
     * Page number actually sent to the server. It starts at 1, is reset to 1 by a page-0 refresh
     * and is incremented only after a non-empty result, so an empty or failed page is asked for
     * again with the same number.
     */
    private int page2 = 1;
    /**
     * Number of items requested per page.
     */
    private int limit = 20;

    @Nullable
    public View onCreateView2(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before initViews, which reads the span count from this view model.
        initScrollListener();
        View view = inflater.inflate(R.layout.wdb_search_fragment_search_user, null);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated2(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        // The adapter receives the keyword as it stands when the view is created.
        adapter = new CircleCardAdapter(getContext(), filterInfo.keyword);
        recyclerView.setAdapter(adapter);
        recyclerView.removeDefaultItemDecoration();
        tabView.setCurrentPosition(SearchTabConfig.CIRCLE_TAB);
        onRetry(null);
    }

    private void initScrollListener() {
        viewModel = new ViewModelProvider(getActivity()).get(SearchCardViewModel.class);
    }

    private void initViews(View view) {
        headerContainer = view.findViewById(R.id.header_container);
        searchTabView = view.findViewById(R.id.search_tab);
        View searchbar = view.findViewById(R.id.searchbar);
        View headerArea = view.findViewById(R.id.header_area);
        placeholderView = view.findViewById(R.id.placeholder);
        int searchBarSpan;
        // Below KitKat no extra space is added for the search bar; otherwise the span comes from
        // the shared view model.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            searchBarSpan = viewModel.getSpanCount();
        } else {
            searchBarSpan = 0;
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) headerArea.getLayoutParams();
        // The cast throws if the layout attaches a different behavior to the header area.
        headerBehavior = (SearchHeaderBehavior) layoutParams.getBehavior();

        layoutParams = (CoordinatorLayout.LayoutParams) searchTabView.getLayoutParams();
        // The tab bar is pushed down by the span. Its height and new margin then set the scroll
        // range of its own behavior and of the title transition.
        layoutParams.topMargin = layoutParams.topMargin + searchBarSpan;
        mainTabbarBehavior = (MainTabbarBehavior) layoutParams.getBehavior();
        mainTabbarBehavior.setScrollRange(layoutParams.height, layoutParams.topMargin, false);

        CoordinatorLayout.LayoutParams searchbarParams = (CoordinatorLayout.LayoutParams) searchbar.getLayoutParams();
        // The search bar grows by the same span.
        searchbarParams.height += searchBarSpan;
        searchTitleBehavior = (SearchTitleBehavior) searchbarParams.getBehavior();
        searchTitleBehavior.setTransition(layoutParams.height, layoutParams.topMargin, false);

        headerBehavior.updateScrollRange(layoutParams.height, searchBarSpan, false);

        LinearLayout.LayoutParams placeholderLayoutParams = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        // Reserves room for the tab bar plus the search bar so the list starts below the header;
        // for example, a tab height of 40 and a search bar of 44 with a span of 24 give a search
        // bar of 68 and a placeholder of 108.
        placeholderLayoutParams.height = layoutParams.height + searchbarParams.height;
    }

    @Override
    public void reportTrigger(int firstPos, int lastPos, int visibleCount) {
        // The tracker receives the keyword, the visible range and the adapter whose items were on
        // screen.
        SearchTracker.trackCircleExposure(filterInfo.keyword, firstPos, lastPos, visibleCount, adapter, getActivity());
    }

    @Override
    public void loadPage(int page) {
        loadData(page);
    }

    public void loadData(int page) {
        updateFootprint(page);

        // Page 0 is a refresh: the counter goes back to 1, the loading state is shown and the
        // keyword is read again from the host when it provides one.
        if (page == 0) {
            page2 = 1;
            showLoadingState();
            if (getContext() instanceof KeywordCallback) {
                filterInfo.keyword = ((KeywordCallback) getActivity()).getKeyword();
            }
        }

        // The request uses page2, not the page argument.
        Map<String, Object> requestParams = buildRequestParams();
        requestParams.put("page", page2);
        requestParams.put("limit", limit);
        FaithService faithService = (FaithService) ThorManager.getInstance().getService(FaithService.class);
        faithService.getCircleList(requestParams, new ThorCallback<CircleRes>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CircleRes circleRes) {
                handleResult(thorStatus, circleRes);
            }

            public void handleResult(ThorStatus thorStatus, CircleRes circleRes) {
                // Ends the refresh and reloads on every success, before the page branching.
                recyclerView.onRefreshComplete();
                reload();
                if (page == 0) {
                    recyclerView.callReport();
                    // A null response, a null container or an empty list all count as no results.
                    if (circleRes == null || circleRes.viewContainer == null || circleRes.viewContainer.isEmpty()) {
                        openRedPacketDialog();
                        showEmpty();
                    } else {
                        adapter.setNewData(circleRes.viewContainer);
                        showContent();
                        // After a first page, the next request asks for page 2.
                        page2++;
                    }
                } else {
                    if (circleRes == null || circleRes.viewContainer == null || circleRes.viewContainer.isEmpty()) {
                        // An empty later page stops automatic loading and leaves page2 unchanged.
                        recyclerView.pauseAutoLoading();
                    } else {
                        adapter.addData(circleRes.viewContainer);
                        page2++;
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (page == 0) {
                    openRedPacketDialog();
                    // Error code 10003 on the first page is shown as an empty result rather than
                    // as an error state.
                    if (10003 == e.getCode()) {
                        recyclerView.onRefreshComplete();
                        showEmpty();
                    } else {
                        showRequestError(e);
                        // The load-more footer is shown again so that another request can be made.
                        recyclerView.showLoadMore();
                    }
                } else {
                    // A failure on a later page keeps the current list and only shows a toast.
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                    recyclerView.showLoadMore();
                }

            }
        });
    }

    @Override
    public void onViewRecreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewRecreated(view, savedInstanceState);
        // Only reselects the circle tab; the adapter and data are not rebuilt here.
        tabView.setCurrentPosition(SearchTabConfig.CIRCLE_TAB);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty()
                .setErrorContent("啊哦～没有找到相关圈子哦~\n换个词儿试试~"));
        // The foot button is hidden in every state this fragment shows, so each state override
        // hides it again after the base call.
        footButton.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        footButton.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(ThorException e) {
        super.showRequestError(e);
        footButton.setVisibility(View.GONE);
    }

    /**
     * Commits an item exposure with noContent set to "1" under "SS_results". It is called when the
     * first page is empty or fails.
     */
    private void openRedPacketDialog() {
        NullMap map = new NullMap();
        map.put("noContent", "1");
        UTUtil.commitItemExposure(2201, map, "SS_results");
    }
}
