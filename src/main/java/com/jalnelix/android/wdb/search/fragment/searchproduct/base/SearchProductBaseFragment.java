/*
 * Drives a product search result screen: a sort and filter bar, a collapsing header whose
 * scrolling is handled by CoordinatorLayout behaviors, and a result list that switches between a
 * linear layout and a two-column staggered grid. onCreateView2 must run first, so the shared view
 * model exists before the header reads its span count; onViewCreated2 then builds the filter bar,
 * the adapter and the first loadPage(0). loadPage turns the shared filterInfo into a request,
 * requestSearch sends it through FaithService, and handleResult fills the list, header, footer and
 * hint buttons. The filter panel can also hand a result straight to handleResult through
 * updateView. Inherited state such as filterInfo, page, canLoadMore and dataLoading decides
 * whether sort clicks, touches and further pages are allowed.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.ClickUtils;
import com.jalnelix.android.wdb.business.tool.WindowSoftInputManager;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.behavior.MainTabbarBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchBelowBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchAllFragment;
import com.jalnelix.android.wdb.search.fragment.searchproduct.SearchCreditFragment;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.ActivityTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.CorrectWordsBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.QueryFilterOption;
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.ClubGuideView;
import com.jalnelix.android.wdb.search.view.FootViewFactory;
import com.jalnelix.android.wdb.search.view.QueryFilterOptionView;
import com.jalnelix.android.wdb.search.view.SearchFilterView;
import com.jalnelix.android.wdb.search.view.SearchLoadMoreFootView;
import com.jalnelix.android.wdb.search.view.SearchRecommendView;
import com.jalnelix.android.wdb.search.view.SearchShopProtectView;
import com.jalnelix.android.wdb.search.view.StarInfoView;
import com.jalnelix.android.wdb.search.view.StarTopicCard;
import com.jalnelix.android.wdb.search.view.WaKeyWordCard;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CorrectWordHolder;
import unnamed.NavigationViewHolder;
import unnamed.ShopCardViewHolder;
import unnamed.FilterOptionHolder;
import unnamed.StaggeredItemDecoration;
import unnamed.FootprintManager;
import unnamed.ListUtils;
import unnamed.WdbLogger;
import unnamed.SearchTracker;
import unnamed.SearchNavigator;
import unnamed.SearchCardViewModel;

/**
 * Fields used here but not declared here (filterInfo, recyclerView, page, headerContainer and
 * others) are inherited; the listener interfaces bring in sort-bar clicks, title-state changes and
 * callbacks from the filter panel.
 */
public class SearchProductBaseFragment extends SearchBaseFragment implements View.OnClickListener, SearchTitleBehavior.OnStateChangeListener, SearchFilterView.OnFilterCategoryChangeListener, SearchFilterView.OnServiceSelectListener, SearchFilterView.UpdateView {
    private TextView compositeText;
    private TextView soldCountText;
    private TextView returningCustomerText;
    protected TextView categoryText;
    private VIcon singleOrDoubleIcon;
    protected VIcon standardIcon;
    private LinearLayout sortContent;
    private ImageView sortArrow;

    private WdImageView bgImage;
    private View headerArea;
    private View gradientBg;
    QueryFilterOptionView queryFilterView;
    protected SearchFilterView filterView;
    private SearchRecommendView recommendView;
    private SearchProductAdapter productAdapter;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private StaggeredItemDecoration staggeredItemDecoration;

    private View placeholderView;
    private View searchTabView;
    private MainTabbarBehavior tabbarBehavior;
    private SearchTitleBehavior titleBehavior;
    private SearchBelowBehavior belowBehavior;

    private SearchCardViewModel searchCardViewModel;

    /**
     * The order of these labels matters: sortIndex and the rows of the sort panel index into this
     * array, and the click switch in showSortPanel matches on these exact strings.
     */
    private final String[] defaultSortOptions = {"综合", "高价优先", "低价优先"};

    /**
     * Index of the highlighted row in sortOptions; it is set to -1 after a sales or
     * returning-customer sort so that no row is highlighted and any later row choice reloads.
     */
    private int sortIndex = 0;
    /**
     * Lazily set to 44dp by ensureHeaderHeight and subtracted in computeVisibleCount when
     * estimating how much of the list the filter bar covers.
     */
    private int headerHeight = 0;
    /**
     * Reset to defaultSortOptions on every fresh load that has results, so anything that replaces
     * it only lasts until the next such load.
     */
    private String[] sortOptions = defaultSortOptions;

    /**
     * Copied from the latest result's showOnShelfTimeOrder at the end of handleResult; it picks
     * the sort key, the click event and the label of the third bar cell, and its width (26dp
     * instead of 52dp).
     */
    private boolean onShelfTimeMode = false;

    /**
     * Boxed so that null means nothing has been reported yet; the first non-null result therefore
     * always triggers a sort-change report.
     */
    private Boolean lastShowOnShelfTimeOrder;

    @Override
    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        if(status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS && waitingLogin) {
            if(getContext() != null) {
                RouteUtils.route(getContext(), RouteUtils.getRouteURL("wdb_foot_print"));
            }
        }
        onRetry(null);
        waitingLogin = false;
    }

    /**
     * The view model has to be created before initHeader, which reads its span count. Inflating
     * with a null parent means the root's layout_ attributes are not applied from XML.
     */
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViewModel();
        View mView = inflater.inflate(R.layout.wdb_search_result_goods, null);
        initHeader(mView);
        return mView;
    }

    private void initViewModel() {
        // Scoped to the host activity, so every fragment in that activity that asks for
        // SearchCardViewModel gets the same instance.
        searchCardViewModel = new ViewModelProvider(getActivity()).get(SearchCardViewModel.class);
    }


    @Override
    protected void initRecyclerView() {
        // super runs first so that itemDecoration exists before its divider height is set to zero.
        super.initRecyclerView();
        itemDecoration.setDivideHeight(0);
        // The staggered grid is only prepared here; it is attached later by switchLayoutManager
        // when setViewMode(true) is called.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredItemDecoration = new StaggeredItemDecoration(getContext());
    }

    private void initHeader(View mView) {
        headerContainer = mView.findViewById(R.id.header_container);
        headerArea = mView.findViewById(R.id.header_area);
        bgImage = mView.findViewById(R.id.bg_img);
        searchTabView = mView.findViewById(R.id.search_tab);
        View searchBar = mView.findViewById(R.id.searchbar);
        placeholderView = mView.findViewById(R.id.placeholder);

        // Extra vertical offset added to the tab bar margin and the search bar height; on versions
        // before KITKAT it is 0 and the layout keeps its XML sizes.
        int statusBarSpanCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? searchCardViewModel.getSpanCount() : 0;

        CoordinatorLayout.LayoutParams headLp = (CoordinatorLayout.LayoutParams) headerArea.getLayoutParams();
        // The header, tab bar, search bar and below area each carry their behavior in
        // CoordinatorLayout params; the casts assume the layout declares these behavior classes.
        headerBehavior = (SearchHeaderBehavior) headLp.getBehavior();
        //渐变状态栏背景
        gradientBg = mView.findViewById(R.id.gradient_bg);

        CoordinatorLayout.LayoutParams tabLp = (CoordinatorLayout.LayoutParams) searchTabView.getLayoutParams();
        tabbarBehavior = (MainTabbarBehavior) tabLp.getBehavior();
        // The params object is changed in place, so the enlarged margin takes effect on the view
        // and is also the value handed to the behavior on the next line.
        tabLp.topMargin += statusBarSpanCount;
        tabbarBehavior.setScrollRange(
                tabLp.height,
                tabLp.topMargin,
                false);

        CoordinatorLayout.LayoutParams searchBarLp = (CoordinatorLayout.LayoutParams) searchBar.getLayoutParams();
        searchBarLp.height += statusBarSpanCount;
        titleBehavior = (SearchTitleBehavior) searchBarLp.getBehavior();
        // The title behavior gets the same tab height and shifted margin as the tab bar, so both
        // transitions share one scroll range.
        titleBehavior.setTransition(
                tabLp.height,
                tabLp.topMargin,
                false);

        headerBehavior.updateScrollRange(tabLp.height, statusBarSpanCount, false);

        LinearLayout.LayoutParams placeLp = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        // The placeholder pushes the list below the tab bar and the search bar. For example, a
        // 40px tab and a 50px search bar with a 24px offset give 40 + 74 = 114px.
        placeLp.height = tabLp.height + searchBarLp.height;

        View belowView = mView.findViewById(R.id.below_area);
        CoordinatorLayout.LayoutParams belowLp = (CoordinatorLayout.LayoutParams) belowView.getLayoutParams();
        belowBehavior = (SearchBelowBehavior) belowLp.getBehavior();
    }

    /**
     * Converts dp to pixels through the application context, so it also works before the fragment
     * is attached.
     */
    private int dp(int dp) {
        return AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), dp);
    }

    /**
     * Must run after the fragment view exists, because updateFilterWidths looks the cells up
     * through getView() rather than through the view passed in.
     */
    private void initFilterViews(View view) {
        compositeText = view.findViewById(R.id.filter_composite);
        soldCountText = view.findViewById(R.id.filter_soldcount);
        returningCustomerText = view.findViewById(R.id.filter_returning_customer);
        categoryText = view.findViewById(R.id.filter_category);

        standardIcon = view.findViewById(R.id.filter_icon);
        standardIcon.setColor(0xFF000000);
        standardIcon.setSize(12);
        standardIcon.setIconData("&#xe7d4;");

        singleOrDoubleIcon = view.findViewById(R.id.filter_single_or_double_iv);
        singleOrDoubleIcon.setColor(0xFF000000);
        singleOrDoubleIcon.setSize(18);
        singleOrDoubleIcon.setIconData("&#xe7be;");

        view.findViewById(R.id.filter_composite_view).setOnClickListener(this);
        view.findViewById(R.id.filter_soldcount_view).setOnClickListener(this);
        view.findViewById(R.id.filter_returning_customer_view).setOnClickListener(this);
        view.findViewById(R.id.filter_single_or_double_view).setOnClickListener(this);
        view.findViewById(R.id.filter_category_view).setOnClickListener(this);

        // The first width pass runs with onShelfTimeMode false (52dp); handleResult repeats it
        // once the server has said which mode applies.
        updateFilterWidths();

        footView = FootViewFactory.createFootView(getContext());
        footView.setText(getString(R.string.wdb_search_no_search_data));

        recommendView = new SearchRecommendView(getContext());

        sortContent = view.findViewById(R.id.ll_sort_content);;
        sortArrow = view.findViewById(R.id.img_sort_arrow);;

        filterView = new SearchFilterView(getContext());
        filterView.setUpdateView(this);
        filterView.setHasCredit(false);
        // The filter panel is added to the activity's content frame, so it overlays the whole
        // window and lies outside this fragment's view tree.
        final ViewGroup decor = ((Activity) getContext()).getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        decor.addView(filterView);

        ensureHeaderHeight();
    }

    private void updateFilterWidths() {
        View view = getView();
        final LinearLayout compsiteLayout = view.findViewById(R.id.filter_composite_view);
        final LinearLayout soldcountLayout = view.findViewById(R.id.filter_soldcount_view);
        final LinearLayout retuirnCustomerLayout = view.findViewById(R.id.filter_returning_customer_view);
        final LinearLayout multicolumnLayout = view.findViewById(R.id.filter_single_or_double_view);
        final LinearLayout filterLayout = view.findViewById(R.id.filter_category_view);

        //计算平均宽度，有的存在右边icon，有的不存在，则通过空出10dp来平衡
        int returningCustomerWidth = 52;
        if (onShelfTimeMode) {
            returningCustomerWidth = 26;
        }
        // The fixed amounts subtracted here add up to the same total as the extras added to the
        // five cells below (119dp plus the returning-customer width). Each cell gets two tenths of
        // the rest plus its own extra, so the cells fill the screen except for the remainder of
        // the division. Example at 3 px/dp on 1080px in normal mode: 1080 − 513 = 567,
        // averageWidth 56, cells 220, 190, 268, 166 and 229 pixels, which sum to 1073.
        int averageWidth = (AppUtil.getScreenWidth(AppUtil.getAppContext()) - dp(26) - dp(10) - dp(26) - dp(returningCustomerWidth) - dp(18) - dp(26) - dp(13)) / 10;
        LinearLayout.LayoutParams compsiteLayoutParams = (LinearLayout.LayoutParams) compsiteLayout.getLayoutParams();
        compsiteLayoutParams.width = 2 * averageWidth + dp(36);
        LinearLayout.LayoutParams soldcountLayoutParams = (LinearLayout.LayoutParams) soldcountLayout.getLayoutParams();
        soldcountLayoutParams.width = 2 * averageWidth + dp(26);
        LinearLayout.LayoutParams retuirnCustomerLayoutParams = (LinearLayout.LayoutParams) retuirnCustomerLayout.getLayoutParams();
        retuirnCustomerLayoutParams.width = 2 * averageWidth + dp(returningCustomerWidth);
        LinearLayout.LayoutParams multicolumnLayoutParams = (LinearLayout.LayoutParams) multicolumnLayout.getLayoutParams();
        multicolumnLayoutParams.width = 2 * averageWidth + dp(18);
        LinearLayout.LayoutParams filterLayoutParams = (LinearLayout.LayoutParams) filterLayout.getLayoutParams();
        filterLayoutParams.width = 2 * averageWidth + dp(39);

        // The label follows the mode, so the cell reads as the on-shelf-time sort or the
        // returning-customer sort to match the sortKey chosen on click.
        returningCustomerText.setText(onShelfTimeMode ? R.string.wdb_search_filter_news : R.string.wdb_search_filter_returning_customer_label);
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);

        // Has to come before onFilterCategoryChanged, which colors categoryText and standardIcon
        // that this call looks up.
        initFilterViews(view);

        //初始化筛选项内容
        onFilterCategoryChanged(filterInfo);
        filterView.setFilterInfo(filterInfo);

        // The composite cell starts selected, which matches sortIndex 0 and the default sort.
        compositeText.setSelected(true);

        productAdapter = new SearchProductAdapter(getContext());
        productAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is only logged when the host activity implements
                // KeywordCallback.
                if(getActivity() instanceof KeywordCallback) {
                    WDUT.commitClickEvent("SS_all_tab_point_more");
                }
            }
        });
        productAdapter.setNavigationListener(new NavigationViewHolder.OnWordClickListener() {
            @Override
            public void onWordClick(String keyword, boolean runOnly) {
                // runOnly opens a new search result page for the word on the all tab; otherwise
                // the word is added to the host activity's current keywords.
                if (runOnly) {
                    SearchNavigator.routeToSearchResult(getContext(), keyword, -1, SearchTabConfig.ALL_TAB, "0");
                } else {
                    setTabTarget(keyword);
                }
            }
        });
        productAdapter.setCorrectWordListener(new CorrectWordHolder.CorrectWordListener() {
            @Override
            public void onWordClick(String correctWord) {
                replaceKeyword(correctWord);
            }
        });
        productAdapter.setFilterListener(new FilterOptionHolder.FilterListener() {
            @Override
            public void onFilterChanged(String providerCode, boolean checked) {
                updateFilterOption(providerCode, checked);
            }
        });
        productAdapter.setFilterInfo(filterInfo);
        // Called before the adapter is attached, so the exposure filter is closed for the first
        // batch of rows.
        recyclerView.getOnScrollListener().closeExpouseFilter();
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLoadMoreText(getString(R.string.wdb_search_load_fail));
        recyclerView.setFootLoadingMoreView(new SearchLoadMoreFootView(getContext()));
        //注册改变分类事件监听
        filterView.setOnFilterCategoryChangeListener(this);
        //注册服务筛选事件监听
        filterView.setServiceSelectListener(this);
        //请求查询的信息
        loadPage(0);
        WdbLogger.getWdbLogger().d("filter_returning_customer_view onViewCreated2");
    }

    private void onQueryOptionSelected(final QueryFilterOption.Option option) {
        // The list is cleared in place instead of being replaced, so anything holding the same
        // list sees the change. It is then rebuilt only from the two query slots on filterInfo: if
        // only the second slot is set, the list becomes [second.value].
        if (null != filterInfo.fineFilterOptions) {
            filterInfo.fineFilterOptions.clear();
        } else {
            filterInfo.fineFilterOptions = new ArrayList<>();
        }
        if (null != filterInfo.queryFilterOptionOne) {
            filterInfo.fineFilterOptions.add(filterInfo.queryFilterOptionOne.value);
        }

        if (null != filterInfo.queryFilterOptionTwo) {
            filterInfo.fineFilterOptions.add(filterInfo.queryFilterOptionTwo.value);
        }
        loadPage(0);
    }

    private void updateFilterOption(String value, boolean checked) {
        if (null == filterInfo.filterOptions) {
            filterInfo.filterOptions = new ArrayList<>();
        }
        // Checking a value adds it only once. Unchecking clears the whole list, not just that
        // value: [a, b] with a unchecked becomes [].
        if (checked && !filterInfo.filterOptions.contains(value)) {
            filterInfo.filterOptions.add(value);
        }
        if (!checked) {
            filterInfo.filterOptions.clear();
        }
        loadPage(0);
        WdbLogger.getWdbLogger().d("filter_returning_customer_view updateFilterOption");
    }

    public String getKeyword() {
        // Returns "" instead of null when filterInfo is missing, so callers can pass the result on
        // directly.
        if (filterInfo != null) {
            return filterInfo.keyword;
        }else {
            return "";
        }
    }

    @Override
    public void reportTrigger(int firstVisiblePos, int lastVisiblePos, int visibleItemCount) {
        // The second and third arguments here are passed to computeVisibleCount in that positional
        // order.
        int visibleCount = computeVisibleCount(lastVisiblePos, visibleItemCount);
        SearchTracker.trackSearchItemExposure(firstVisiblePos, lastVisiblePos, visibleCount, productAdapter, getActivity());
    }

    /**
     * 当有筛选条件组件时，上滑之后列表头部会遮挡住最上方商品，因此 lastVisiblePos 不与 visibleCount 一致。
     */
    private int computeVisibleCount(int firstVisible, int lastVisible) {
        // Estimates how much of the list the bar above it covers: the list's screen y, minus the
        // header height, minus its y inside its parent. Example: screen y 300, header 132, getY
        // 100 gives 68, so with a list height of 1800 the visible height is 1732.
        int filterHeight = (int)(getLocationOnScreen(recyclerView)[1] - headerHeight - recyclerView.getY());
        int visibleHeight = recyclerView.getHeight() - filterHeight;
        // Walks the attached children from index 0. The first child whose top lies below the
        // visible height ends the walk and the index before it is returned: with tops at 0, 600,
        // 1200 and 1800 against 1732, the result is 2. It can be -1 if the first child is already
        // below.
        for (int i = 0; i <= lastVisible - firstVisible && i < recyclerView.getContentView().getChildCount(); i++) {
            View child = recyclerView.getContentView().getChildAt(i);
            if (child.getY() > visibleHeight) {
                return i - 1;
            }
        }
        return lastVisible;
    }

    @Override
    public void onClick(View view) {
        // super sees every click, but only the sort-bar cells below are debounced by isFastClick.
        super.onClick(view);
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.filter_composite_view
                || id == R.id.filter_soldcount_view
                || id == R.id.filter_returning_customer_view
                || id == R.id.filter_category_view
                || id == R.id.filter_single_or_double_view) {
            onSortOptionClick(id);
        }
    }

    @Override
    public void loadPage(int mode) {
        WdbLogger.getWdbLogger().d("filter_returning_customer_view loadSearchData");
        setRefreshable(false);
        Log.i("SearchProduct", " updateHeadBanner >>>>>> ");
        dataLoading = false;
        if (filterView != null) {
            // Snapshot of the chosen prices; onKeyEvent compares against it to tell whether the
            // user edited the price range since this load.
            filterView.preChoosePrice = filterInfo.chosePrices;
        }
        if (mode == 0) {
            updateUpButton();//返回顶部按钮初始化
            footButton.setVisibility(View.GONE);
            //红包与反馈提示按钮初始化
            redPacketButton.setVisibility(View.GONE);
            upButtonEnabled = false;
            //显示loading画面
            showLoadingState();
            page = 1;
            resetListState();
            //移除footview来关闭手动分页
            removeFooter();
            //重置pulltorefresh并开启上拉分页
            recyclerView.reopenPullUp();
            // Fresh loads pick up the current footprint id and, when the host implements
            // KeywordCallback, the latest keyword, so the request matches what the activity shows.
            filterInfo.footprintId = FootprintManager.getInstance().getFootprintId();
            if (getContext() instanceof KeywordCallback) {
                filterInfo.keyword = ((KeywordCallback) getActivity()).getKeyword();
            }
        }
        ReqItemSearchParam param = filterInfo.getReqItemSearchParam();
        param.setLimit(pageSize);
        // page starts at 1 for fresh loads and is raised in handleResult after each non-null
        // result, so mode 1 asks for the next page.
        param.setPage(page);
        requestSearch(param, mode);
        Log.i("SearchProduct", " loadSearchData >>>>>> ");
    }

    /**
     * Order matters. Fresh loads first refresh the feedback link, the red packet hint and the up
     * button. The view mode is set before the header, and the header before the list rows. Only at
     * the end is loading unlocked and the on-shelf mode updated for the bar widths.
     */
    protected void handleResult(final int loadMode, Map<String, Object> param, final RespSearchItemResult result) {
        if (loadMode == 0) {
            //反馈提示按钮
            if (null != result) {
                //提取反馈地址
                feedBackUrl = result.questionnaireUrl;
            }
            // The hint is kept only when the remind text and its tip frame are both present;
            // otherwise the old one is cleared so a stale hint is not shown for the new keyword.
            if (result != null && hasValidRemind(result.remindInfo)) {
                remindInfo = result.remindInfo;
                //提取红包提示文案
                showRedPacketDesc(remindInfo);
            } else {
                remindInfo = null;
                showRedPacketDesc((RemindInfo) null);
            }
            //延迟尝试显示红包
            if (redPacketButton != null) {
                // Runs 200 ms later, after the new rows have had time to lay out, so
                // getLastVisiblePosition reflects the new data. If no red packet can be shown, the
                // feedback tip is tried instead.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //尝试显示红包或红包提示
                        if (!checkRedPacket(recyclerView.getLastVisiblePosition())) {
                            hideRedPacket();
                            updateFeedBackTip(recyclerView.getLastVisiblePosition());
                        } else {
                            hideFeedBackViews();
                        }
                    }
                }, 200);
            }
            updateUpButton();//返回顶部按钮初始化
        }

        // viewMode -1 means not yet decided, so the server's mode is adopted only once per
        // filterInfo. A later manual switch is not overridden by the next response.
        if (filterInfo.viewMode == -1 && result != null) {
            filterInfo.viewMode = result.viewMode;
            setViewMode(filterInfo.viewMode == 2);
            filterInfo.extendInfo.put("viewMode", filterInfo.viewMode + "");
        }
        SearchTracker.reportFilterInfo(getContext(), filterInfo);
        //设置 header 信息
        updateHeader(loadMode, param, result);
        //如果返回为null
        if (null == result) {
            if(loadMode == 0) {
                showEmpty();
                productAdapter.clearData();
                recyclerView.onAutoLoadingFinish();
            } else {
                //添加footView
                addFooter();
                showContent();
            }
        } else {
            // An empty onShelfTime from the server leaves the previous value in filterInfo.
            if (!TextUtils.isEmpty(result.onShelfTime)) {
                filterInfo.onShelfTime = result.onShelfTime;
            }
            // Incremented for every non-null result, even when it has no rows.
            ++page;
            //如果列表为空
            if (ListUtils.isEmpty(result.viewContainer)) {
                if(loadMode == 0) {
                    productAdapter.clearData();
                    if (ListUtils.isEmpty(result.recommend4us)) {
                        showEmpty();
                    } else {
                        productAdapter.appendItems(result.recommend4us);
                        showContent();
                    }
                    recyclerView.onAutoLoadingFinish();
                } else {
                    addFooter();
                    showContent();
                }
            } else {//加载成功
                if(loadMode == 0) {
                    // Both extra rows go to index 0, so the correction row (viewType 1001) ends up
                    // above the filter row (viewType 1000), which sits above the products.
                    if (result.filterOption != null) {
                        result.filterOption.viewType = 1000;
                        result.viewContainer.add(0, result.filterOption);
                    }
                    //insert queryFilterOption
                    if (!CollectionUtil.isEmpty(result.filterShortcutBar)) {
                        showQueryFilterOptions(result.filterShortcutBar);
                    } else {
                        // A result without shortcut options removes any bar left from an earlier
                        // load and drops the reference, so showQueryFilterOptions builds a new one
                        // next time.
                        if (null != queryFilterView) {
                            filterContainer.removeView(queryFilterView);
                            queryFilterView = null;
                        }
                    }

                    if (result.correctionWords != null && !result.correctionWords.isEmpty()) {
                        CorrectWordsBean item = new CorrectWordsBean();
                        item.correctWords = result.correctionWords;
                        item.viewType = 1001;
                        result.viewContainer.add(0, item);
                    }

                    productAdapter.setItems(result.viewContainer);
                    appendRecommendItems(result.recommend4us);
                    sortOptions = defaultSortOptions;

                    // The count includes any rows inserted above. For example, three products plus
                    // the filter row make 4, so the footer is added and auto loading pauses, which
                    // stops further pages.
                    if(result.viewContainer.size() <= 4) {
                        addFooter();
                    }
                    recyclerView.onAutoLoadingFinish();
                    recommendView.setData(recyclerView, result, new SearchRecommendView.ClickViewListener() {
                        @Override
                        public void onClick(View v, String coreWord, String keyword) {
                            SearchNavigator.routeToSearchResult(getContext(), coreWord, -1, SearchTabConfig.ALL_TAB, "");

                            Map<String, String> args = new HashMap<>();
                            args.put("keyWord", coreWord);
                            // guideType is "1" when no keyword came back with the click and "0"
                            // otherwise.
                            args.put("guideType", TextUtils.isEmpty(keyword) ? "1" : "0");
                            WDUT.commitClickEvent("guide_try_other", args);
                        }
                    });

                    filterInfo.coreWord = result.searchText != null ? result.searchText.coreWord : "";
                    //取消正在进行的触摸事件
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    updateUpButton();
                    //滑到顶部
                    recyclerView.setSelection(0);
                    showContent();
                } else {
                    // Later pages are appended without the header rows, the recommendations or a
                    // scroll reset.
                    productAdapter.addData(result.viewContainer);
                    recyclerView.onAutoLoadingFinish();
                }
                //埋点上报
                reportExposure();
                // The filter panel is only updated with results that have rows, so an empty search
                // keeps the previous options.
                filterView.setData(result);
            }
        }
        setRefreshable(true);
        dataLoading = false;
        if (result != null) {
            // Updated after the list so that the width pass below and the next returning-customer
            // click use the mode of this result.
            onShelfTimeMode = result.showOnShelfTimeOrder;
        }
        updateFilterWidths();
    }

    private void showQueryFilterOptions(List<QueryFilterOption.Option> options) {
        // The bar is built once and reused; later results only replace its options.
        if (null == queryFilterView) {
            queryFilterView = new QueryFilterOptionView(getContext());
            queryFilterView.setQuerySelectFilterOptionListener(new QueryFilterOptionView.QuerySelectFilterOptionListener() {
                @Override
                public void selectFilterOption(QueryFilterOption.Option option) {
                    onQueryOptionSelected(option);
                }
            });
            queryFilterView.setFilterInfo(filterInfo);
            filterContainer.addView(queryFilterView);
        }
        queryFilterView.setData(options);
    }

    private boolean hasValidRemind(RemindInfo remindInfo) {
        return remindInfo != null && remindInfo.remind != null && remindInfo.tipFrame != null;
    }

    /**
     * A marker item (viewType 10001) is added directly to the adapter's data list, then each
     * recommended item is marked 10002 and appended. A null or empty list adds nothing, not even
     * the marker.
     */
    private void appendRecommendItems(List<? extends SearchItem> recommendItems) {
        if(!ListUtils.isEmpty(recommendItems)) {
            SearchItem hotSearch = new SearchItem();
            hotSearch.viewType = 10001;
            productAdapter.getData().add(hotSearch);
            for(SearchItem item : recommendItems) {
                item.viewType = 10002;
            }
            productAdapter.appendItems(recommendItems);
            recyclerView.onAutoLoadingFinish();
        }
    }

    @Override
    protected void onActivityTagSelected(ActivityTag activityTag) {
        // A fixed keyword label is added through setTabTarget, and skipRedPacket is set even when
        // the host is not a KeywordCallback.
        setTabTarget("可用红包");
        skipRedPacket = true;
    }

    protected void setTabTarget(String keyword) {
        if (getActivity() instanceof KeywordCallback) {
            ((KeywordCallback) getActivity()).addKeywords(keyword);
            // Once set, this class never clears skipRedPacket, so the red packet stays skipped for
            // the life of the fragment.
            skipRedPacket = true;
        }
    }

    protected void replaceKeyword(String oldword) {
        if (getActivity() instanceof KeywordCallback) {
            ((KeywordCallback) getActivity()).replaceKeywords(oldword);
        }
    }

    boolean skipRedPacket = false;

    @Override
    protected boolean shouldSkipRedPacket() {
        return skipRedPacket;
    }

    private void requestSearch(final ReqItemSearchParam param, final int loadMode) {
        // The request map is built once and passed to handleResult as well, so the header code
        // sees exactly what was sent.
        ReqItemSearchParam.Builder builder = new ReqItemSearchParam.Builder();
        builder.setParam(param);
        SearchTracker.reportFilterInfo(getContext(), filterInfo);
        final Map<String, Object> request = builder.create();

        FaithService faithService = ThorManager.getInstance().getService(FaithService.class);
        faithService.searchItem(request, new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus s, RespSearchItemResult respSearchItemResult) {
                // Results arriving after the fragment has been detached are dropped before they
                // touch any view.
                if (getContext() == null) {
                    return;
                }
                handleResult(loadMode, request, respSearchItemResult);
                reportSortChange(respSearchItemResult);
            }

            @Override
            public void onFailure(ThorException e) {
                // Error code 10003 on a fresh load shows the empty state; other fresh-load errors
                // show the error page. A failed next page shows a toast and offers load-more
                // again.
                if(loadMode == 0) {
                    if(10003 == e.getCode()) {
                        recyclerView.onRefreshComplete();
                        showEmpty();
                    } else {
                        showRequestError(e);
                        recyclerView.showLoadMore();
                    }
                } else if(loadMode == 1) {
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                    recyclerView.showLoadMore();
                }
                // dataLoading is set true only on failure; onMotionEvent then keeps the filter
                // panel from tracking touches while still on the first page.
                dataLoading = true;
                setRefreshable(true);
            }
        });
    }

    /**
     * 搜索排序变化上报
     */
    private void reportSortChange(RespSearchItemResult respSearchItemResult) {
        if (respSearchItemResult == null) {
            return;
        }
        // Reports only when the flag differs from the last reported value. For results true, true,
        // false the events are UpdateSort once and then SS_sort_rpr once.
        if(lastShowOnShelfTimeOrder != null && lastShowOnShelfTimeOrder.booleanValue() == respSearchItemResult.showOnShelfTimeOrder) {
            return;
        }
        lastShowOnShelfTimeOrder = respSearchItemResult.showOnShelfTimeOrder;
        if(lastShowOnShelfTimeOrder) {
            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("UpdateSort");
            Map<String, String> params = new HashMap<>();
            params.put("position", "1");
            builder.setArgs(params);
            WDUT.trackEvent(builder.build());
        } else {
            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("SS_sort_rpr");
            Map<String, String> params = new HashMap<>();
            params.put("position", "1");
            builder.setArgs(params);
            WDUT.trackEvent(builder.build());
        }
    }

    /**
     * 设置header，和刷新列表联动
     */
    private void updateHeader(final int loadMode, final Map<String, Object> param, final RespSearchItemResult result) {
        // Only fresh loads with a result rebuild the header, so paging keeps the header in place.
        if (loadMode != 0 || result == null) {
            return;
        }

        // 更新 header 时，默认重置 behavior 滚动状态
        while (headerContainer.getChildCount() > 1) {
            headerContainer.removeViewAt(1);
        }
        headerBehavior.refreshScrollState();

        Log.i("SearchProduct", " updateHeadBanner >>>>>> ");
        //Fragment未与Activity进行绑定
        if (!this.isAdded()) {
            Log.i("SearchProduct", " current fragment is added");
            return;
        }
        // Theming needs a background view with a banner URL or a start color. An end color alone
        // does not enable it.
        boolean topicBgEnabled = result.topicBackGroundView != null && (!TextUtils.isEmpty(result.topicBackGroundView.bannerUrl) || !TextUtils.isEmpty(result.topicBackGroundView.mainStartBgColor));
        boolean headerEnabled = false;
        // Only the first matching header type is shown, in this order. The shop-word and wa-word
        // cards at the end add a view without setting headerEnabled, so they get no background or
        // theme.
        if (result.fansDollClubGuideView != null) {
            //粉丝神器导流banner
            ClubGuideView clubGuideView = new ClubGuideView(getContext());
            clubGuideView.setData(result.fansDollClubGuideView, filterInfo, topicBgEnabled);
            clubGuideView.setReloadKeywordClickListener(new NavigationViewHolder.OnWordClickListener() {
                @Override
                public void onWordClick(String keyword, boolean runOnly) {
                    if(!TextUtils.isEmpty(keyword)) {
                        setTabTarget(keyword);
                        if(!TextUtils.isEmpty(filterInfo.keyword)) {
                            // Spaces in the keyword become "&&" in the page property, so "red
                            // shoes" is sent as "red&&shoes".
                            StringBuffer keyWord = new StringBuffer(filterInfo.keyword);
                            Map<String, String> pageMap = new HashMap<>(2);
                            pageMap.put("keyWord",keyWord.toString().replace(" ", "&&"));
                            WDUT.appendPageProperty(getActivity(), pageMap);
                            WDUT.postSyncPageProperty(getActivity());
                        }
                    }
                }
            });
            headerContainer.addView(clubGuideView);
            headerEnabled = true;
        } else if (result.brandProtectionView != null) {
            SearchShopProtectView shopProtectView = new SearchShopProtectView(AppUtil.getAppContext());
            shopProtectView.updateHead(result.brandProtectionView, filterInfo);
            headerContainer.addView(shopProtectView);
            headerEnabled = true;
        } else if (result.starView != null) {
            StarInfoView starInfoView = new StarInfoView(getContext());
            // The star header puts its topic banner above the star card and tells the card whether
            // that banner was actually added.
            View topicBannerView = createTopicView(result.starView.topicBanner, topicBgEnabled);
            if(topicBannerView != null) {
                headerContainer.addView(topicBannerView);
            }
            starInfoView.setStarInfo(result.starView, filterInfo, topicBgEnabled, topicBannerView != null);
            headerContainer.addView(starInfoView);
            headerEnabled = true;
        } else if(result.topicViews != null && !result.topicViews.isEmpty()) {
            // A topic list counts as a header only if the view model produced a view for it.
            View topicBannerView = createTopicView(result.topicViews, topicBgEnabled);
            if(topicBannerView != null) {
                headerContainer.addView(topicBannerView);
                headerEnabled = true;
            }
        } else if (result.starTopicActivityView != null) {
            StarTopicCard starTopicView = new StarTopicCard(getContext());
            starTopicView.setData(result.starTopicActivityView);
            headerContainer.addView(starTopicView);
            SearchProductBaseFragment fragment = this;
            boolean themed = topicBgEnabled;
            // Posted so the header container has been laid out and setHeaderScroll can read its
            // real height; the locals exist so the lambda captures fixed values.
            headerContainer.post(() -> fragment.setHeaderScroll(themed));

            int[] colors = new int[2];
            try {
                colors[0] = Color.parseColor("#ffffff");
                colors[1] = Color.parseColor("#f8f8f8");
                // A fixed white to light grey placeholder gradient, independent of any theme
                // colors.
                GradientDrawable gradientDrawable = createGradient(colors, AppUtil.DensityUtil.dip2px(getContext(), 0));
                bgImage.setPlaceHolderImg(gradientDrawable);
            }catch (Exception e){
                e.printStackTrace();
            }
            bgImage.setVisibility(View.VISIBLE);
            headerEnabled = true;

        } else if (result.shopWordAreaView != null) {
            ShopCardViewHolder shopCardViewHolder = ShopCardViewHolder.Factory.create(getContext(), result.shopWordAreaView, getKeyword());
            headerContainer.addView(shopCardViewHolder.itemView);
        } else if (result.waWordAreaView != null) {
            WaKeyWordCard shopCardViewHolder = WaKeyWordCard.Companion.newInstance(getContext(), result.waWordAreaView);
            headerContainer.addView(shopCardViewHolder.itemView);
        }
        if (headerEnabled) {
            // A themed header gets a 12dp strip at the bottom, the banner image if present and a
            // gradient placeholder if both colors are given. A color that Color.parseColor rejects
            // is caught, leaving the previous placeholder.
            if (topicBgEnabled) {
                View bottomRadianView = new View(getContext());
                LinearLayout.LayoutParams bottomRadianViewLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtil.DensityUtil.dip2px(getContext(), 12));
                bottomRadianView.setBackgroundResource(R.drawable.wdb_search_bg_top_rect);
                headerContainer.addView(
                        bottomRadianView,
                        bottomRadianViewLp);
                if (!TextUtils.isEmpty(result.topicBackGroundView.bannerUrl)) {
                    bgImage.load(result.topicBackGroundView.bannerUrl);
                }
                if (!TextUtils.isEmpty(result.topicBackGroundView.mainStartBgColor)
                        && !TextUtils.isEmpty(result.topicBackGroundView.mainEndBgColor)) {
                    int[] colors = new int[2];
                    try {
                        colors[0] = Color.parseColor(result.topicBackGroundView.mainStartBgColor);
                        colors[1] = Color.parseColor(result.topicBackGroundView.mainEndBgColor);
                        GradientDrawable gradientDrawable = createGradient(colors, AppUtil.DensityUtil.dip2px(getContext(), 0));
                        bgImage.setPlaceHolderImg(gradientDrawable);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                bgImage.setVisibility(View.VISIBLE);
                applyTheme(true, result.topicBackGroundView);
            } else {
                bgImage.setVisibility(View.GONE);
                applyTheme(false, null);
            }
        } else {
            bgImage.setVisibility(View.GONE);
            applyTheme(false, null);
            // Cleared so that setBackgroundFade below never sees the theme on without a header.
            topicBgEnabled = false;
        }
        headerBehavior.setBackgroundFade(headerEnabled, topicBgEnabled);
    }

    private void setHeaderScroll(final boolean themed) {
        if (getContext() == null) {
            return;
        }
        // How far the title may travel: header height minus 130dp. A 600px header at 3 px/dp gives
        // 600 − 390 = 210; a header shorter than 130dp gives a negative value.
        int maxScrollOffset = headerContainer.getHeight() - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 130);
        titleBehavior.setTransition(0, maxScrollOffset, themed);
        titleBehavior.setLightTheme(themed);

        if (themed) {
            // A themed header links the tab bar behavior to the title behavior and hides the
            // foreground view.
            tabbarBehavior.titleBehavior = titleBehavior;
            getView().findViewById(R.id.foreground).setVisibility(View.GONE);
        }
    }

    private GradientDrawable createGradient(int[] colors, int radius){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius); // 圆角
        gradientDrawable.setColors(colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // A top-to-bottom linear gradient with its center at 75%, so the first color covers most
        // of the area before blending into the second.
        gradientDrawable.setGradientCenter(0.75f, 0.75f);
        return gradientDrawable;
    }

    /**
     * header 模板绑定
     */
    private View createTopicView(List<SearchItem> items, boolean topicBgEnabled) {
        // Returns null for a null or empty list, which callers use to skip adding a banner.
        if(items != null && !items.isEmpty()) {
            return searchCardViewModel.createView(items, filterInfo, getColumnCount(), topicBgEnabled);
        } else {
            return null;
        }
    }

    /**
     * Tab 页列数
     */
    private int getColumnCount() {
        int columnCount = 1;
        // Two columns only for a SearchCreditFragment that is not a SearchAllFragment; every other
        // fragment, including this base class, gets one.
        if(
            !(this instanceof SearchAllFragment)
            && this instanceof SearchCreditFragment
        ){
            columnCount = 2;
        }
        return columnCount;
    }

    @Override
    public boolean onKeyEventCode(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the filter panel is open, back is consumed and the panel is dismissed through
            // the same call the sort bar uses to open it; otherwise back is left to the caller.
            if (filterView != null && filterView.isShow()) {
                filterView.showFilterView();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFilterCategoryChanged(SearchFilterInfo filterInfo) {
        if (getContext() == null) {
            return;
        }
        // Any brand, region, service, price or points filter turns the category cell red.
        // keyValueBrands is read without a null check, so it must be non-null here.
        boolean isCategoryFilter = !filterInfo.keyValueBrands.isEmpty() || !TextUtils.isEmpty(filterInfo.city) || !TextUtils.isEmpty(filterInfo.aresValue) || !TextUtils.isEmpty(filterInfo.province)
                || (filterInfo.keyValueWdServices != null && !filterInfo.keyValueWdServices.isEmpty())
                || !TextUtils.isEmpty(filterInfo.chosePrices) || !TextUtils.isEmpty(filterInfo.chosePoints);
        if (isCategoryFilter) {
            categoryText.setTextColor(Color.parseColor("#FF1F50"));
            standardIcon.setColor(Color.parseColor("#FF1F50"));
        } else {
            categoryText.setTextColor(getContext().getResources().getColor(R.color.wdb_search_tab_text_color));
            standardIcon.setColor(0xFF000000);
        }
    }

    private void onSortOptionClick(final int id) {
        // canLoadMore is false while a request is in flight, so sort and filter clicks are ignored
        // until the result or failure arrives.
        if (!canLoadMore) {
            //如果正在加载页面，则返回
            return;
        }
        if (id == R.id.filter_composite_view) {
            // The composite cell only toggles the panel; the arrow picks up/down and
            // selected/unselected from the panel state and whether composite is the active sort.
            if (sortContent.getVisibility() == View.VISIBLE) {
                hideSortPanel();
                if (!compositeText.isSelected()) {
                    sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow_unselected);
                } else {
                    sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow);
                }
            } else {
                showSortPanel();
                if (!compositeText.isSelected()) {
                    sortArrow.setImageResource(R.drawable.wdb_search_sort_up_arrow_unselected);
                } else {
                    sortArrow.setImageResource(R.drawable.wdb_search_sort_up_arrow);
                }
            }
        } else if (id == R.id.filter_soldcount_view) {
            if (!soldCountText.isSelected()) {
                soldCountText.setSelected(true);
                compositeText.setSelected(false);
                returningCustomerText.setSelected(false);
                // Applies only when sales is not already the sort. resetFilterState runs before
                // loadPage so the request no longer carries the returning-customer or on-shelf
                // service filters. selectSortOption only changes the label if its text is in
                // sortOptions; with the default labels it is not, and the composite label stays
                // reset.
                filterInfo.sortKey = "soldout";
                filterInfo.order = "desc";
                onFilterCategoryChanged(filterInfo);
                sortIndex = -1;
                resetFilterState();
                loadPage(0);
                compositeText.setText(R.string.wdb_search_filter_composite_label);
                hideSortPanel();
                sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow_unselected);
                HashMap<String, String> map = new HashMap<>(1);
                map.put("type", "0");
                WDUT.commitClickEvent("SS_sort_sale", map);
                selectSortOption("销量优先");
            }
        } else if (id == R.id.filter_returning_customer_view) {
            if (!returningCustomerText.isSelected()) {
                returningCustomerText.setSelected(true);
                compositeText.setSelected(false);
                soldCountText.setSelected(false);
                // The same cell sorts by on-shelf time or by returning customers, depending on the
                // last result, and the click event name follows the same flag.
                if (onShelfTimeMode) {
                    filterInfo.sortKey = "onShelfTime";
                } else {
                    filterInfo.sortKey = "familiar";
                }
                filterInfo.order = "desc";
                WdbLogger.getWdbLogger().d("filter_returning_customer_view");
                resetFilterState();
                loadPage(0);
                compositeText.setText(R.string.wdb_search_filter_composite_label);
                sortIndex = -1;
                hideSortPanel();
                sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow_unselected);
                HashMap<String, String> map = new HashMap<>(1);
                map.put("position", "1");
                WDUT.commitClickEvent(onShelfTimeMode ? "UpdateSort" : "SS_sort_rpr", map);
                selectSortOption("回头客优先");
            }
        } else if (id == R.id.filter_category_view) {
            hideSortPanel();
            if (!compositeText.isSelected()) {
                sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow_unselected);
            } else {
                sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow);
            }
            filterView.showFilterView();
        } else if (id == R.id.filter_single_or_double_view) {
            //单列、双列切换
            Map<String, String> params = new HashMap<>();
            // Views 0 and 1 switch to mode 2, and mode 2 switches back to 1. While viewMode is
            // still -1 nothing changes except that the panel closes.
            if (filterInfo.viewMode == 0 || filterInfo.viewMode == 1) {
                setViewMode(true);
                params.put("showStatus", "1");
                WDUT.commitClickEvent("SS_show_switch", params);
            } else if (filterInfo.viewMode == 2) {
                setViewMode(false);
                params.put("showStatus", "0");
                WDUT.commitClickEvent("SS_show_switch", params);
            }
            hideSortPanel();
        }
    }

    private void setViewMode(boolean singleMode) {
        // The names are inverted relative to the list layout: true sets viewMode 2 and installs
        // the staggered two-column grid, while false sets viewMode 1 and the linear manager.
        if (singleMode) {
            gradientBg.setVisibility(View.VISIBLE);
            filterInfo.viewMode = 2;
            singleOrDoubleIcon.setIconData("&#xe7be;");
            switchLayoutManager(false);
        } else {
            gradientBg.setVisibility(View.GONE);
            filterInfo.viewMode = 1;
            singleOrDoubleIcon.setIconData("&#xe7e2;");
            switchLayoutManager(true);
        }
    }

    private void switchLayoutManager(boolean singleMode) {
        try{
            if (singleMode) {
                recyclerView.removeItemDecoration(staggeredItemDecoration);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemDecoration(itemDecoration);
            } else {
                // GAP_HANDLING_NONE stops the grid from moving items between columns to close gaps
                // after changes.
                staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recyclerView.setLayoutManager(staggeredLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.setItemDecoration(staggeredItemDecoration);
            }
            // The recycled pool is cleared so rows built for the previous layout manager are not
            // reused under the new one; any exception is caught and logged, leaving the old
            // layout.
            recyclerView.getContentView().getRecycledViewPool().clear();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ensureHeaderHeight() {
        // Computed once; later calls keep the first value.
        if(headerHeight == 0) {
            headerHeight = AppUtil.DensityUtil.dip2px(getContext(), 44);
        }
    }

    private void selectSortOption(String item) {
        int index = 0;
        // Linear search for the label. A label not in sortOptions leaves sortIndex, the composite
        // text and its selection unchanged.
        for (; index < sortOptions.length; ++index) {
            if (item.equals(sortOptions[index])) {
                break;
            }
        }
        //不在排序选项中则不处理
        if (index >= sortOptions.length) {
            return;
        }
        sortIndex = index;
        compositeText.setText(sortOptions[sortIndex]);
        compositeText.setSelected(true);
        sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow);
    }

    private void showSortPanel() {
        sortArrow.setImageResource(R.drawable.wdb_search_sort_up_arrow);
        sortContent.setVisibility(View.VISIBLE);
        int[] locationOnScreen = getLocationOnScreen(headerArea);
        // The panel's top padding is the header's screen y plus the loading offset plus the header
        // height, so the options start just below the header.
        sortContent.setPadding(0, (locationOnScreen[1] + getLoadingTopOffset() + headerArea.getHeight()), 0, 0);
        final LinearLayout sortContentParent = (LinearLayout) getView().findViewById(R.id.ll_text_content);
        // The rows are rebuilt on every open, so they always reflect the current sortOptions and
        // sortIndex.
        sortContentParent.removeAllViews();
        for (int i = 0; i < sortOptions.length; i++) {
            final int index = i;
            final RelativeLayout sortItemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_sort_item, sortContentParent, false);
            if (i == sortIndex) {
                ((TextView) sortItemView.findViewById(R.id.tv_sort_name)).setTextColor(Color.parseColor("#FF1F50"));
                sortItemView.findViewById(R.id.tv_bg_pop).setVisibility(View.VISIBLE);
            } else {
                ((TextView) sortItemView.findViewById(R.id.tv_sort_name)).setTextColor(Color.parseColor("#333333"));
                sortItemView.findViewById(R.id.tv_bg_pop).setVisibility(View.GONE);
            }
            ((TextView) sortItemView.findViewById(R.id.tv_sort_name)).setText(sortOptions[i]);
            sortItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortArrow.setImageResource(R.drawable.wdb_search_sort_down_arrow);
                    ((TextView) sortItemView.findViewById(R.id.tv_sort_name)).setTextColor(Color.parseColor("#FF1F50"));
                    sortItemView.findViewById(R.id.tv_bg_pop).setVisibility(View.VISIBLE);
                    compositeText.setText(sortOptions[index]);
                    compositeText.setSelected(true);
                    soldCountText.setSelected(false);
                    returningCustomerText.setSelected(false);
                    // compositeText was selected just above, so only the index test decides:
                    // picking the highlighted row again just closes the panel, while any row after
                    // a sales or returning-customer sort (sortIndex -1) reloads.
                    if (sortIndex != index || !compositeText.isSelected()) {
                        switch (sortOptions[index]) {
                            case "综合":
                                filterInfo.sortKey = "default";
                                filterInfo.order = "desc";
                                WDUT.commitClickEvent("SS_sort_all");
                                break;
                            case "高价优先":
                                filterInfo.sortKey = "price";
                                filterInfo.order = "desc";
                                WDUT.commitClickEvent("SS_sort_priceDesc");
                                break;
                            case "低价优先":
                                filterInfo.sortKey = "price";
                                filterInfo.order = "asc";
                                WDUT.commitClickEvent("SS_sort_priceAsc");
                                break;
                        }
                        resetFilterState();
                        loadPage(0);
                    }
                    hideSortPanel();
                    sortIndex = index;
                }
            });
            sortContentParent.addView(sortItemView);
        }
        ((TextView) getView().findViewById(R.id.tv_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortPanel();
            }
        });
    }

    @Override
    public void hideSortPanel() {
        // Null-safe because it can be called before initFilterViews has created the panel.
        if (sortContent != null) {
            sortContent.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isFilterViewHidden() {
        // A panel that was never created counts as hidden.
        if (filterView != null) {
            return !filterView.isShow();
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMotionEvent(MotionEvent event) {
        //筛选栏是否显示
        if(filterView != null && !filterView.isShow()) {
            // Touches go to the filter panel only while it is hidden and loading is unlocked, and
            // while on the first page only if the last request did not fail. The event is never
            // consumed.
            if ((!dataLoading || page > 1) && canLoadMore) {
                filterView.processTouchEvent(event);
            }
        }
        return false;
    }

    /**
     * One buffer is shared by every call to getLocationOnScreen, so each result must be read
     * before the next call overwrites it.
     */
    int[] locationBuffer = new int[2];

    private int[] getLocationOnScreen(View targetView) {
        targetView.getLocationOnScreen(locationBuffer);
        return locationBuffer;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Enter always closes the keyboard and is consumed. The filter panel reloads only when the
        // price range differs from the snapshot taken in loadPage.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            WindowSoftInputManager.closeSoftInput(SearchProductBaseFragment.this.getActivity());
            if (filterView != null) {
                if (filterView.preChoosePrice != null && !filterView.preChoosePrice.equals(filterInfo.chosePrices)) {
                    filterView.loadSearchData(filterInfo);
                    WdbLogger.getWdbLogger().d("filter_returning_customer_view dispatchKeyEvent");
                }
            }
            return true;
        }

        return false;
    }

    protected void setRefreshable(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void updateView(Map<String, Object> params, RespSearchItemResult result, boolean isCategoryFilter) {
        updateUpButton();//返回顶部按钮初始化
        footButton.setVisibility(View.GONE);
        upButtonEnabled = false;
        page = 1;
        removeFooter();
        //重置pulltorefresh并开启上拉分页
        recyclerView.reopenPullUp();
        //处理返回的数据
        handleResult(0, params, result);
    }

    /**
     * 移除faootview，让上拉分页上拉
     */
    private void resetListState() {
        recyclerView.clearExpouseFilter();
    }

    private void removeFooter() {
        // The footer is removed only if the footer layout currently holds views, so calling this
        // twice is harmless.
        if (null != recyclerView.getAdapter() && null != recyclerView.getAdapter().getFooterLayout()) {
            if (recyclerView.getAdapter().getFooterLayout().getChildCount() > 0) {
                recyclerView.removeFooterView(footView);
            }
        }
    }

    /**
     * 防止多次addFooter
     */
    private void addFooter() {
        if(null != recyclerView.getAdapter()) {
            // With at most one footer present, all footers are replaced by footView and auto
            // loading is paused; repeated calls therefore never stack footers.
            if (recyclerView.getAdapter().getFooterLayoutCount() <= 1) {
                recyclerView.removeAllFooterView();
                recyclerView.addFooterView(footView);
                recyclerView.pauseAutoLoading();
            }
        }
    }

    private void applyTheme(boolean themed, RespSearchItemResult.ThemeData themeData) {
        // The tab bar and placeholder become transparent when themed so the background image shows
        // through them.
        searchTabView.setBackgroundColor(themed ? Color.TRANSPARENT : Color.WHITE);
        placeholderView.setBackgroundColor(themed ? Color.TRANSPARENT : Color.WHITE);

        if (themed && themeData != null) {
            try {
                //设置默认值
                if(themeData.tabSelectedColor == null) {
                    themeData.tabSelectedColor = "#FFFFFFFF";
                }
                if(themeData.tabUnselectedColor == null) {
                    themeData.tabUnselectedColor = "#99FFFFFF";
                }
                titleBehavior.setActiveColor(Color.parseColor(themeData.tabSelectedColor));
                tabbarBehavior.setTabColor(
                        Color.parseColor(themeData.tabSelectedColor),
                        Color.parseColor(themeData.tabUnselectedColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The behaviors are switched even when color parsing failed above, so the theme state
        // always follows the themed flag.
        tabbarBehavior.setThemeEnabled(themed);
        titleBehavior.setGradualFade(themed);
        belowBehavior.setPinned(themed);

        if (themed) {
            titleBehavior.setOnStateChangeListener(this);
        } else {
            titleBehavior.setOnStateChangeListener(null);
            // Without a theme the state listener is removed and the state-0 handler is applied
            // once, resetting whatever the themed transition had changed.
            onStateChanged(0);
        }
    }

    @Override
    public void onServiceSelect(String key, boolean abort) {
        // Only the repeat_customer and onshelf_time service keys matter here. When such a
        // selection is aborted, the sort returns to the default key and the first composite label,
        // which is in the default options.
        if (!(key.equals("repeat_customer") || key.equals("onshelf_time"))) {
            return;
        }
        // 选择了回头客或在架时间筛选
        if (abort) {
            filterInfo.sortKey = "default";
            filterInfo.order = "desc";

            selectSortOption("综合");
            returningCustomerText.setSelected(false);
            soldCountText.setSelected(false);
        }
    }

    private void resetFilterState() {
        // Unlike onFilterCategoryChanged, services are counted separately below, because the
        // returning-customer and on-shelf entries are being dropped here.
        boolean isCategoryFilter = !filterInfo.keyValueBrands.isEmpty() || !TextUtils.isEmpty(filterInfo.city) || !TextUtils.isEmpty(filterInfo.aresValue) || !TextUtils.isEmpty(filterInfo.province)
                || !TextUtils.isEmpty(filterInfo.chosePrices) || !TextUtils.isEmpty(filterInfo.chosePoints);
        boolean isProcess = false;
        boolean isCustomerOrOnShelf = false;
        boolean isOtherServiceFilter = false;
        // Removes the repeat_customer and onshelf_time entries, since the sort now expresses them,
        // and notes whether any other service remains. Example: [repeat_customer, X] becomes [X],
        // and the category highlight stays. keyValueWdServices must be non-null.
        for (Iterator<KeyValue> it = filterInfo.keyValueWdServices.iterator(); it.hasNext(); ) {
            KeyValue kv = it.next();
            if (kv == null) {
                continue;
            }
            String service = kv.getKey();
            if (service == null) {
                continue;
            }
            if (service.equals("repeat_customer") || service.equals("onshelf_time")) {
                isCustomerOrOnShelf = true;
                it.remove();
            } else {
                isOtherServiceFilter = true;
            }
        }
        // The category highlight is cleared only when the removed entries were the only active
        // filter of any kind.
        if (!isCategoryFilter && isCustomerOrOnShelf && !isOtherServiceFilter) {
            isProcess = true;
        }
        if (isProcess) {
            categoryText.setTextColor(getContext().getResources().getColor(R.color.wdb_search_tab_text_color));
            standardIcon.setColor(0xFF000000);
        }
        // The filter panel is refreshed only if something was removed from its service list.
        if (isCustomerOrOnShelf) {
            filterView.notifyDataSetChanged();
        }
    }

}
