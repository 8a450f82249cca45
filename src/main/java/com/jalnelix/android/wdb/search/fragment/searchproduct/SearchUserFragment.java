/*
 * Shows the user tab of a search screen, using the same header, tab bar and search bar setup as
 * the shop tab. It pages users from FaithService.searchAllUser3 into a UserAdapter. onCreateView2
 * fetches the activity-scoped SearchCardViewModel before initViews reads the top offset from it.
 * requestUsers resets pageNum to 1 on callBy 0 and otherwise appends the next page, advancing
 * pageNum only after a non-empty response. The empty, content and error states all hide the
 * inherited footButton, and an empty or failed first page also commits a no-content exposure
 * event.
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
import com.jalnelix.android.wdb.business.ui.WDErrorIcon;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.behavior.MainTabbarBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.response.user.UserRes;
import com.jalnelix.android.wdb.search.thor.FaithService;

import java.util.Map;

import unnamed.SearchCardViewModel;
import unnamed.SearchTracker;
import unnamed.UserAdapter;

public class SearchUserFragment extends SearchBaseFragment {

    private UserAdapter userAdapter;
    /**
     * 1-based page number for the next request, reset to 1 on each fresh search.
     */
    private int pageNum = 1;
    /**
     * Sent as the limit of each request.
     */
    private int pageSize3 = 20;
    private SearchCardViewModel viewModel;
    private MainTabbarBehavior tabBehavior;
    private SearchTitleBehavior titleBehavior;
    /**
     * Tab bar view from this layout, positioned by initViews.
     */
    private View tabView3;
    /**
     * Spacer sized to tab height plus search bar height.
     */
    private View placeholderView;

    @Nullable
    public View onCreateView2(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Must run before initViews, which reads the top offset from viewModel.
        initScrollListener();
        View root = inflater.inflate(R.layout.wdb_search_fragment_search_user, null);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated2(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);

        // The adapter receives the keyword current at creation.
        userAdapter = new UserAdapter(getContext(), filterInfo.keyword);
        recyclerView.setAdapter(userAdapter);
        recyclerView.removeDefaultItemDecoration();
        tabView.setCurrentPosition(SearchTabConfig.USER_TAB);
        // The first request is started through the inherited onRetry rather than a direct loadPage
        // call.
        onRetry(null);
    }

    private void initScrollListener() {
        // Scoped to the activity, so fragments of the same activity share one SearchCardViewModel.
        viewModel = new ViewModelProvider(getActivity()).get(SearchCardViewModel.class);
    }

    private void initViews(@NonNull View root) {
        headerContainer = root.findViewById(R.id.header_container);
        tabView3 = root.findViewById(R.id.search_tab);
        View searchBar = root.findViewById(R.id.searchbar);
        View headerArea = root.findViewById(R.id.header_area);
        placeholderView = root.findViewById(R.id.placeholder);
        // 如果顶部支持沉浸式状态栏, 重新设置沉浸式状态栏后引起的视图偏移
        int statusBarHeight = 0;
        // Below API 19 the offset stays 0 and layout values are left as they are.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = viewModel.getSpanCount();
        }

        headerBehavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams)headerArea.getLayoutParams()).getBehavior();

        CoordinatorLayout.LayoutParams params3 = (CoordinatorLayout.LayoutParams)tabView3.getLayoutParams();
        // The margin is shifted before the behavior reads it, so the scroll range includes the
        // offset.
        params3.topMargin += statusBarHeight;
        tabBehavior = (MainTabbarBehavior)params3.getBehavior();
        tabBehavior.setScrollRange(params3.height, params3.topMargin, false);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)searchBar.getLayoutParams();
        // The search bar grows by the same offset that moved the tab bar.
        params.height += statusBarHeight;
        titleBehavior = (SearchTitleBehavior) params.getBehavior();
        titleBehavior.setTransition(params3.height, params3.topMargin, false);

        // The header's range is the tab height, with the raw offset passed separately.
        headerBehavior.updateScrollRange(params3.height, statusBarHeight, false);
        LinearLayout.LayoutParams holderParams = (LinearLayout.LayoutParams)placeholderView.getLayoutParams();
        // Tab height plus enlarged search bar height, e.g. 44 + 74 = 118, keeps the first row
        // below both bars.
        holderParams.height = params3.height + params.height;
    }

    @Override
    public void reportTrigger(int triggerType, int startPosition, int endPosition) {
        // Reports exposure for the given position range against the user adapter's contents.
        SearchTracker.trackUserExposure(triggerType, startPosition, endPosition, userAdapter, getActivity());
    }

    @Override
    public void loadPage(int callBy) {
        // All loading goes through requestUsers with the same callBy.
        requestUsers(callBy);
    }

    public void requestUsers(final int callBy) {
        // Here the footprint is updated before the fresh-search reset, while the shop tab resets
        // first.
        updateFootprint(callBy);
        // callBy 0 is a fresh search: back to page 1, loading view shown and keyword refreshed
        // from the activity when it offers one.
        if (callBy == 0) {
            pageNum = 1;
            showLoadingState();
            if (getContext() instanceof KeywordCallback) {
                filterInfo.keyword = ((KeywordCallback) getActivity()).getKeyword();
            }
        }
        Map<String, Object> params = buildRequestParams();
        // page and limit go into the map as Integer values, not strings.
        params.put("page", pageNum);
        params.put("limit", pageSize3);
        ThorManager.getInstance().getService(FaithService.class)
                .searchAllUser3(params, new ThorCallback<UserRes>() {
                    @Override
                    public void onSuccess(ThorStatus status, UserRes userRes) {
                        handleResult(status, userRes);
                    }

                    public void handleResult(ThorStatus status, UserRes userRes) {
                        // Refresh is marked complete for every response, null included.
                        recyclerView.onRefreshComplete();
                        reload();
                        if (callBy == 0) {
                            recyclerView.callReport();
                            // A null or empty first page counts as no users: a no-content event is
                            // committed and the empty view shown.
                            if (userRes == null || userRes.viewContainer == null || userRes.viewContainer.isEmpty()) {
                                openRedPacketDialog();
                                showEmpty();
                                return;
                            }
                            userAdapter.setNewData(userRes.viewContainer);
                            showContent();
                            // Advances only after a non-empty page, e.g. after page 1 the next
                            // call requests page 2.
                            pageNum++;
                        } else {
                            // An empty later page pauses auto-loading and leaves pageNum
                            // unchanged.
                            if (userRes == null || userRes.viewContainer == null || userRes.viewContainer.isEmpty()) {
                                recyclerView.pauseAutoLoading();
                                return;
                            }
                            userAdapter.addData(userRes.viewContainer);
                            pageNum++;
                        }
                    }

                    @Override
                    public void onFailure(ThorException exception) {
                        // Branches on callBy, so only a failed fresh search replaces the list with
                        // the empty or error view; code 10003 is shown as empty.
                        if (callBy == 0) {
                            openRedPacketDialog();
                            if (10003 == exception.getCode()) {
                                recyclerView.onRefreshComplete();
                                showEmpty();
                            } else {
                                showRequestError(exception);
                                recyclerView.showLoadMore();
                            }
                        } else {
                            // A failed later page keeps the list, shows a toast and restores the
                            // load-more footer.
                            ToastManager.appDefaultToast(Globals.getApplication(), exception);
                            recyclerView.showLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onViewRecreated(View root, Bundle savedInstanceState) {
        super.onViewRecreated(root, savedInstanceState);
        // Restores the user tab selection after the view is recreated.
        tabView.setCurrentPosition(SearchTabConfig.USER_TAB);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorIconId(WDErrorIcon.empty)
                .setErrorContent("啊哦～没有找到合适的用户\n换个条件试试吧"));
        // The footer button is hidden in the empty, content and error states alike.
        footButton.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        footButton.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(ThorException exception) {
        super.showRequestError(exception);
        footButton.setVisibility(View.GONE);
    }

    private void openRedPacketDialog() {
        // Commits exposure event 2201 on SS_results with noContent set to 1; no dialog is opened
        // here.
        NullMap props = new NullMap();
        props.put("noContent", "1");
        UTUtil.commitItemExposure(2201, props, "SS_results");
    }
}
