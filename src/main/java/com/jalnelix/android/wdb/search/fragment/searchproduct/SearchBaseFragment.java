/*
 * Abstract base for search result pages. It wires a pull-to-refresh product list, a loading or
 * error view, a back-to-top button and a footprint button, and leaves fetching to loadPage and
 * analytics to reportEvent. A scroll listener estimates the absolute scroll offset from cached
 * item heights. It adds up movement in the current direction and calls the onScrollDown and
 * onScrollUp hooks once that total passes a threshold tied to screen height. The flags
 * userScrolled, upButtonEnabled and animating are shared by the scroll listener, the click handler
 * and subclasses. The reload action and the pull-down gesture both request page 0, and the pull-up
 * gesture requests page 1.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DeviceUtils;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.util.SearchLoginUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.SpeedLinearLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.swipeback.util.DensityUtil;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 包含搜索结果展示的基类
 */

public abstract class SearchBaseFragment extends BaseKeepAliveFragment
        implements View.OnClickListener, LoadingInfoView.RefreshListener, SearchPageListener, OnRefreshListener {

    protected WdRecyclerView recyclerView;//商品列表
    protected LoadingInfoView loadingView;//加载页
    protected ImageView upButton;//回到顶部
    protected ImageView footButton;//我的足迹
    protected TextView footView;

    protected ScrollRecycleListener scrollListener;// 滚动监听
    protected ValueAnimator animator;
    protected SpeedLinearLayoutManager layoutManager;// 线性排版
    protected LinearLayoutItemDecoration itemDecoration;// 分割线
    protected View headerSpacer;

    protected SearchFilterInfo filterInfo;// 搜索过滤条件
    protected boolean animating = false;//是否正在播放动画

    protected boolean upButtonEnabled = true;// "回到顶部"按钮是否允许显示
    /**
     * Maps an adapter position to the height last measured for the item at that position. It is
     * filled lazily, only when that position is the first one visible.
     */
    private Dictionary<Integer, Integer> itemHeights;// 每个Item的高度
    /**
     * A value of 0 doubles as "not yet measured". Deltas are therefore ignored on any event whose
     * previous offset was exactly 0, which includes sitting at the very top.
     */
    private float lastScrollY;//recyclerview整体滚动距离
    private float headerThreshold;// 累计滚动超过该值时触发onScrollDown
    protected boolean userScrolled = false; // 标记用户是否正动手指滑动了
    protected int pageIndex = 1; //当前页
    protected boolean hasMore = true;//是否有更多数据

    protected boolean refreshing = false;//是否正在加载中
    protected boolean footprintRequested = false; // 查看我的足迹

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        initViews(view);
        initScrollListener();
        initRecyclerView();

        filterInfo = initFilterInfo();

        // The result is the screen height divided by 2.5. For example, a 2000 px screen gives a
        // threshold of 800 px of scrolling in one direction.
        headerThreshold = (float) (DeviceUtils.getScreenHeight(getContext()) / 2.5);
    }

    // 初始化视图
    private void initViews(View view) {
        recyclerView = (WdRecyclerView) view.findViewById(R.id.listview);
        loadingView = (LoadingInfoView) view.findViewById(R.id.loadinginfoview);
        upButton = (ImageView) view.findViewById(R.id.wdb_up_btn);
        footButton = (ImageView) view.findViewById(R.id.wdb_foot_btn);
        headerSpacer = new View(getContext());
        // -1 is MATCH_PARENT, and the height is 168 dp converted to pixels. The spacer is only
        // created here and is not attached to the list.
        headerSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(getContext(),168)));
        loadingView.setRefreshListener(this);
        footButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        // The footer is inflated without a parent and given the no-data text. It is not added to
        // the list here.
        footView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_view_no_more_data_footview, null);
        footView.setText(getString(R.string.wdb_search_no_search_data));
    }

    // 初始化滚动监听
    private void initScrollListener() {
        scrollListener = new ScrollRecycleListener() {
            int lastPosition;
            int lastCount;
            int accumulatedOffset = 0;

            @Override
            public void onScroll(ViewGroup recyclerView, int firstPosition, int itemCount) {
                int offset = computeScrollOffset((RecyclerView) recyclerView, firstPosition);
                lastPosition = firstPosition;
                lastCount = itemCount;
                // Comparing the sign of the running total with the sign of the new delta detects a
                // change of direction. For example, a total of +300 followed by a delta of -50
                // gives a negative product, so the total restarts from 0 and becomes -50.
                if (lastScrollY != 0) {// 初始状态排除，第一次进入，不处理
                    if (accumulatedOffset * (offset - lastScrollY) < 0) {
                        accumulatedOffset = 0;
                    }
                    accumulatedOffset += (offset - lastScrollY);
                    // The total is not reset after firing, so every further downward event past
                    // the threshold calls onScrollDown again. Only finger-driven scrolling counts,
                    // so the programmatic scroll to the top does not trigger it.
                    if (accumulatedOffset > headerThreshold && userScrolled) {
                        onScrollDown();
                        loadingView.setPadding(0, 0, 0, 0);
                    } else if (accumulatedOffset < -headerThreshold ||
                            (accumulatedOffset < -(headerThreshold / 4) && firstPosition < 2)) {
                        onScrollUp();
                    }
                }
                // The back-to-top button appears only after scrolling more than one full screen
                // height, and only while it has not been suppressed by a back-to-top tap.
                if (offset > DeviceUtils.getScreenHeight(Globals.getApplication()) && upButtonEnabled) {
                    upButton.setVisibility(View.VISIBLE);
                } else {
                    upButton.setVisibility(View.GONE);
                }
                lastScrollY = offset;
            }

            @Override
            public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
                switch (newState) {
                    // State 1 is RecyclerView's dragging state. A new touch restarts the
                    // directional total and undoes the suppression set by the back-to-top tap.
                    case 1:// 手指触摸滑动
                        accumulatedOffset = 0;
                        userScrolled = true;
                        upButtonEnabled = true;
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.setOnScrollChangeListener(scrollListener);
        // Forwards the visible item range to the subclass's reportEvent.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItem, int visibleItemCount) {
                reportEvent(2201, firstVisibleItem, visibleItemCount);

            }
        }, 500);
    }

    // 计算recyclerview在垂直方向上已经滚过的距离,从第一个item开始到当前第一个可见item为止
    protected int computeScrollOffset(RecyclerView recyclerView, int lastVisibleItemPosition) {
        int scrollOffset = 0;
        if (itemHeights == null) {
            itemHeights = new Hashtable<>();
        }
        View itemView = recyclerView.getChildAt(0);
        if (itemView != null) {
            scrollOffset -= itemView.getTop();
            itemHeights.put(lastVisibleItemPosition, itemView.getHeight());
            for (int i = 0; i < lastVisibleItemPosition; i++) {
                scrollOffset += itemHeights.get(i) != null ? itemHeights.get(i) : 0;
            }
        }
        return scrollOffset;
    }

    private void initRecyclerView() {
        layoutManager = new SpeedLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new LinearLayoutItemDecoration(getContext());
        itemDecoration.setColor(getResources().getColor(R.color.wdb_search_background));
        recyclerView.setItemDecoration(itemDecoration);
        // Only pulling from the end of the list is enabled, which drives the page-by-page loading
        // through onPullUpToRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);

        recyclerView.setOnRefreshListener(this);
    }

    /**
     * 刷新，加载第一页数据
     */
    @Override
    public void onRefresh() {
        // Registered on loadingView in initViews, so the error view's reload action starts again
        // from the first page.
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wdb_foot_btn) {
            WDUT.commitClickEvent("SS_results_myfoot");
            // When the user is not logged in, nothing is opened. footprintRequested records the
            // request so a subclass can act on it after login.
            if (SearchLoginUtil.checkLogin(getContext(), null)) {
                RouteUtils.route(getContext(), RouteUtils.getRouteURL("wdb_footprint"));
            } else {
                footprintRequested = true;
            }
        } else if (i == R.id.wdb_up_btn) {
            WDUT.commitClickEvent("SS_results_backtop");
            if (recyclerView != null) {
                recyclerView.scrollBy(0, 0);
                // Clearing these flags keeps the programmatic scroll from firing onScrollDown or
                // bringing the button back. They are restored only when the user drags again.
                userScrolled = false;
                upButtonEnabled = false;
                upButton.setVisibility(View.GONE);
                resetAnimationFlag();
                recyclerView.smoothScrollToPosition(0);
                // After 100 ms, if the smooth scroll has not reached the top yet, the list jumps
                // to position 0.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (recyclerView.getFirstVisiblePosition() > 0) {
                            recyclerView.requestFocusFromTouch();
                            recyclerView.setSelection(0);
                        }
                    }
                }, 100);
            }
        }
    }

    public void onScrollDown() {
    }

    public void onScrollUp() {
    }

    public void resetAnimationFlag() {
        // The flag is cleared only while no animator is running, so an animation still in progress
        // keeps animating true.
        if (animator == null || !animator.isRunning()) {
            if (animating) {
                animating = false;
            }
        }
    }

    /**
     * 显示正在加载视图，隐藏其他视图
     */
    protected void showLoadingState() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    /**
     * 初始化搜索过滤条件
     */
    protected SearchFilterInfo initFilterInfo() {
        // 至少走一次
        if (filterInfo == null) {
            filterInfo = new SearchFilterInfo();
        }
        // When mParams is present, earlier filter values are cleared before the map is applied, so
        // values are not kept from an earlier query. Without mParams, the existing or freshly
        // created filter is returned as is.
        if (mParams != null) {
            // clear every item
            filterInfo.clearData();
            // set postion item
            filterInfo.setDataFromMap(mParams);
        }
        return filterInfo;
    }

    /**
     * 搜索结果展示
     */
    protected void showContent() {
        footButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载
     */
    public void hideLoadingState() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * 显示加载错误
     */
    protected void showError(ThorException error) {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // A network error hides both buttons and uses the default error view. Any other error
        // keeps the footprint button and shows the no-result image.
        if (error.isNetworkError()) {
            footButton.setVisibility(View.GONE);
            upButton.setVisibility(View.GONE);
            loadingView.showError(error);
        } else {
            footButton.setVisibility(View.VISIBLE);
            upButton.setVisibility(View.GONE);
            loadingView.showError(error, R.drawable.wdb_search_no_search_result);
        }
    }

    protected void showNoResult() {
        loadingView.setVisibility(View.VISIBLE);
        footButton.setVisibility(View.VISIBLE);
        // An empty result has nothing to retry, so the reload button is hidden.
        if (loadingView.mReloadBtn.getVisibility() == View.VISIBLE) {
            loadingView.mReloadBtn.setVisibility(View.GONE);
        }
        loadingView
                .showMessage("没有找到合适的商品\n换一个条件试试吧", R.drawable.wdb_search_no_search_result);
    }

    protected void setHeaderOffset(float offset) {
        // The offset is forwarded only when the hosting activity implements ScrollOffsetListener,
        // and is dropped otherwise.
        if (getActivity() instanceof ScrollOffsetListener) {
            ((ScrollOffsetListener) getActivity()).onHeaderOffset(offset);
        }
    }

    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * Default page behaviour: no key or touch event is consumed, and the page always reports
     * itself as active.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {

    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down reloads the first page with argument 0, and pull-up requests the next page
        // with argument 1, matching the contract of loadPage.
        loadPage(0);
    }

    @Override
    public void onPullUpToRefresh() {
        loadPage(1);
    }

    /**
     * Implemented by the hosting activity to receive header offsets and page changes from its
     * search pages.
     */
    public interface ScrollOffsetListener {
        void onHeaderOffset(float v);

        void onPageChanged(int position);
    }

    /**
     * page加载
     *
     * @param loadMorePage 0为第一页，1为下一页
     */
    protected abstract void loadPage(int loadMorePage);

    protected abstract void reportEvent(int event, int firstVisibleItem, int visibleItemCount);

}
