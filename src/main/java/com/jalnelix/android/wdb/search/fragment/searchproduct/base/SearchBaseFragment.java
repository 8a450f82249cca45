/*
 * Base fragment for product search results. It sets up the result list, the loading, empty and
 * error states, the floating buttons (back to top, footprint, red packet, feedback) and the
 * request parameters, and leaves loading to the hooks loadPage, reload and reset, which do nothing
 * here. onViewCreated2 runs initViews, initScrollListener, initRecyclerView and initFilterInfo in
 * that order. Scroll callbacks then decide which floating views show, using the static
 * couponTipIndex threshold. Whether the feedback tip was seen and whether the red packet popup was
 * shown are stored through FileUtils, so each appears again only while its stored value is unset.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DeviceUtils;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.search.util.LogUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FileUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchResultActivity;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.dialog.RedPackageDialog;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.ActivityTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;
import com.jalnelix.android.wdb.search.view.FootViewFactory;
import com.jalnelix.android.wdb.search.view.SearchTabView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.SpeedLinearLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.qualator.configcenter.ConfigCenter;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import unnamed.FootprintManager;
import unnamed.InputEventHandler;
import unnamed.LoggerProvider;
import unnamed.LoginHelper2;
import unnamed.SearchTracker;

/**
 * 商品搜索
 */
public class SearchBaseFragment extends BaseKeepAliveFragment implements View.OnClickListener, InputEventHandler, WDLoadingLayout.OnRetryListener, SearchTitleBehavior.OnStateChangeListener, SearchTabView.TabSelectListener, OnRefreshListener {

    /**
     * Static, so the value read from config in initViews applies to every instance; it falls back
     * to 36 when the config read throws.
     */
    public static int pageSize = 36;

    public WdRecyclerView recyclerView;
    public int page = 1;
    /**
     * When true, onViewRecreated loads page 0 and clears the flag.
     */
    public boolean pendingReload = false;
    public TextView footView;

    protected WDLoadingLayout loadingLayout;
    protected ImageView upButton;
    protected ImageView footButton;
    protected ImageView redPacketButton;
    protected View feedBackView;
    protected View feedBackTip;
    protected View feedBackIcon;
    protected View feedBackTipClose;
    protected SearchTabView tabView;
    protected LinearLayout headerContainer;
    protected LinearLayout filterContainer;
    protected SearchHeaderBehavior headerBehavior;
    protected SearchFilterInfo filterInfo;
    /**
     * Measured height per adapter position, filled lazily by getScrollOffset; positions never
     * measured have no entry.
     */
    protected Dictionary<Integer, Integer> itemHeights;

    /**
     * Cleared by scrollToTop so scroll callbacks during the programmatic scroll do not show the up
     * button again; set again only when the user starts dragging.
     */
    protected boolean upButtonEnabled = true;
    protected boolean canLoadMore = true;
    protected boolean dataLoading = false;

    /**
     * A null value means there is no red packet; hasRedPacket and checkRedPacket depend on this.
     */
    protected RemindInfo remindInfo;

    /**
     * While null or empty, updateFeedBackTip shows neither the feedback icon nor its tip.
     */
    String feedBackUrl;
    protected ScrollRecycleListener scrollListener;
    protected SpeedLinearLayoutManager layoutManager;
    protected LinearLayoutItemDecoration itemDecoration;

    /**
     * Set when the footprint button is tapped and ensureLogin does not report a login.
     */
    protected boolean waitingLogin = false;
    /**
     * Preference key whose stored true marks the feedback tip as dismissed, so it is not shown
     * again.
     */
    public String feedBackTipKey = "search_feed_back_TIP_show";
    /**
     * Posted 5000 ms after the tip appears; removed again on pause and in hideFeedBackViews.
     */
    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideFeedBackTip();
        }
    };

    /**
     * Static threshold compared with the item count passed from onScroll: the red packet and the
     * feedback tip appear only at or above it; read from config key kShowCouponTipIndex, default
     * 16.
     */
    protected static int couponTipIndex = 16;

    private RelativeLayout redPacketLayout;
    private TextView redPacketDesc;

    private ImageView redPacketClose;

    public interface KeywordCallback {

        String getKeyword();

        void addKeywords(String keyword);

        void replaceKeywords(String keyword);
    }

    /**
     * Last value received by onStateChanged; 1 means dark theme, any other value light.
     */
    private int statusBarStyle = 0;

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    @Override
    public void onRetry(Object o) {
        // A retry restarts from page index 0.
        loadPage(0);
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        // The order matters: initScrollListener and initRecyclerView both use recyclerView, which
        // initViews looks up.
        super.onViewCreated2(view, savedInstanceState);
        initViews(view);
        initScrollListener();
        initRecyclerView();
        // initFilterInfo also assigns the field itself; this assignment stores the same object.
        filterInfo = initFilterInfo();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.listview);
        loadingLayout = view.findViewById(R.id.loadinginfoview);
        recyclerView.openPreLoading(4);

        upButton = view.findViewById(R.id.wdb_up_btn);
        footButton = view.findViewById(R.id.wdb_foot_btn);
        redPacketButton = view.findViewById(R.id.wdb_red_packet_btn);
        feedBackView = view.findViewById(R.id.wdb_feed_back);
        feedBackTip = view.findViewById(R.id.wdb_feed_back_tip);
        feedBackIcon = view.findViewById(R.id.wdb_feed_back_icon);
        feedBackTipClose = view.findViewById(R.id.wdb_feed_back_tip_close);
        headerContainer = view.findViewById(R.id.header_container);
        filterContainer = view.findViewById(R.id.filter_container);
        redPacketLayout = view.findViewById(R.id.red_package_tip_content);
        redPacketDesc = view.findViewById(R.id.red_package_desc);
        redPacketClose = view.findViewById(R.id.red_package_close);

        tabView = view.findViewById(R.id.search_tab);
        tabView.setTabSelectListener(this);
        loadingLayout.setOnRetryListener(this);
        footButton.setOnClickListener(this);
        // These three views are null-checked, so a layout may omit them; the others looked up here
        // are used without a check.
        if (redPacketButton != null) {
            redPacketButton.setOnClickListener(this);
        }
        if (feedBackIcon != null) {
            feedBackIcon.setOnClickListener(this);
        }
        if (feedBackTipClose != null) {
            feedBackTipClose.setOnClickListener(this);
        }

        upButton.setOnClickListener(this);
        footView = FootViewFactory.createFootView(getContext());

        // Any exception, including unboxing a null Integer into the int, falls back to the
        // defaults.
        try {
            pageSize = ConfigCenter.getInstance().getConfigSync(getContext(),
                    "searchPageSize", Integer.class);
        } catch (Exception e) {
            pageSize = 36;
        }

        try {
            couponTipIndex = ConfigCenter.getInstance().getConfigSync(getContext(),
                    "kShowCouponTipIndex", Integer.class);
        } catch (Exception e) {
            couponTipIndex = 16;
        }
    }

    /**
     * If no red packet button exists, the up button is always GONE. Otherwise a visible up button
     * becomes INVISIBLE, so it keeps its layout space, while the red packet button shows, and GONE
     * when it does not. An up button that is already hidden is left as it is.
     */
    protected void updateUpButton() {
        if (redPacketButton == null) {
            upButton.setVisibility(View.GONE);
        } else {
            if (upButton.getVisibility() == View.VISIBLE) {
                upButton.setVisibility(redPacketButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE);
            }
        }
        upButton.getParent().requestLayout();
    }

    private void initScrollListener() {
        scrollListener = new ScrollRecycleListener() {

            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {
                // Only a user drag turns the up button back on; the settling of
                // smoothScrollToPosition does not, so it stays hidden after scrollToTop until the
                // next drag.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    upButtonEnabled = true;
                }
            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount) {
                // The up button shows once the scrolled distance exceeds one screen height; for
                // example, an offset of 2400 px on a 2340 px tall screen shows it.
                int offset = getScrollOffset((RecyclerView) view, firstVisibleItem);
                if (offset > DeviceUtils.getScreenHeight(Globals.getApplication()) && upButtonEnabled) {
                    upButton.setVisibility(View.VISIBLE);
                } else {
                    updateUpButton();
                }
                // The red packet wins: when checkRedPacket claims the slot the feedback views are
                // hidden, otherwise the red packet is hidden and the feedback entry is updated.
                if (!checkRedPacket(visibleItemCount)) {
                    hideRedPacket();
                    updateFeedBackTip(visibleItemCount);
                } else {
                    hideFeedBackViews();
                }
            }
        };

        recyclerView.setOnScrollChangeListener(scrollListener);

        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstIndex, int lastIndex) {
                // Forwards the reported visible range to reportTrigger with tab state 2201.
                reportTrigger(2201, firstIndex, lastIndex);
            }
        }, 500);
    }


    /**
     * Colors only the first occurrence of the highlight inside the content. For example, content
     * "Get 5 off now" with highlight "5 off" gives start 4 and a span over 4 to 9. info.remind
     * must be non-null. remindInfo is not changed here.
     */
    protected void showRedPacketDesc(RemindInfo info) {
        if (info == null) {
            hideRedPacket();
        } else {
            SpannableString ss = new SpannableString(info.remind.content);
            if (!TextUtils.isEmpty(info.remind.highlight)) {
                int start = info.remind.content.indexOf(info.remind.highlight);
                if (start >= 0) {
                    ss.setSpan(new ForegroundColorSpan(0xFFFB5B51),
                            start,
                            start + info.remind.highlight.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            redPacketDesc.setText(ss);
        }
    }

    /**
     * The red packet depends only on remindInfo being set, not on any view state.
     */
    protected boolean hasRedPacket() {
        return remindInfo != null;
    }

    /**
     * 根据第一个显示的position找到当前滚动的px值
     */
    protected int getScrollOffset(RecyclerView recyclerView, int firstVisibleItem) {
        // The offset is minus the top of the first child plus the cached heights of all earlier
        // positions; uncached positions add 0, so the result stays low until they have been seen.
        // For example, with cached heights 300 and 250 for positions 0 and 1, first visible 2 and
        // child top -40, the result is 40 + 300 + 250 = 590.
        if (itemHeights == null) {
            itemHeights = new Hashtable<>();
        }
        int y = 0;
        View view = recyclerView.getChildAt(0);
        if (view == null) {
            return 0;
        }
        y = -view.getTop();
        // Each call caches the height of the current first visible item for later offsets.
        itemHeights.put(firstVisibleItem, view.getHeight());
        for (int i = 0; i < firstVisibleItem; i++) {
            if (itemHeights.get(i) != null) {
                y += itemHeights.get(i);
            }
        }
        return y;
    }

    protected void initRecyclerView() {
        layoutManager = new SpeedLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new LinearLayoutItemDecoration(getContext());
        itemDecoration.setColor(Color.TRANSPARENT);
        recyclerView.setItemDecoration(itemDecoration);

        // Only pulling at the end is enabled; as listener, this fragment answers a pull-up through
        // onPullUpToRefresh, which asks loadPage(1).
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wdb_foot_btn) {
            WDUT.commitClickEvent("SS_results_myfoot");
            // The footprint page opens only when a login is confirmed; otherwise waitingLogin
            // records the pending tap.
            if (LoginHelper2.ensureLogin(getContext(), null)) {
                RouteUtils.route(getContext(), RouteUtils.getRouteURL("wdb_footprint"));
            } else {
                waitingLogin = true;
            }
        } else if (id == R.id.wdb_up_btn) {
            WDUT.commitClickEvent("SS_results_backtop");
            scrollToTop();
        } else if (id == R.id.wdb_red_packet_btn) {
            openRedPacketDialog();
            WDUT.trackClickEvent("SS_redbag_icon_click");
        } else if (id == R.id.wdb_feed_back_icon) {
            Nav.from(getContext()).toUri(feedBackUrl);
            Map<String, String> params = new HashMap<>(1);
            // Without filterInfo the event is tracked with an empty parameter map.
            if (filterInfo != null) {
                params.put("keyword", filterInfo.keyword);
            }
            WDUT.trackClickEvent("searchFeedback", params);
        } else if (id == R.id.wdb_feed_back_tip_close) {
            hideFeedBackTip();
        }
    }

    @Override
    public void onViewRecreated(View view, Bundle savedInstanceState) {
        // Runs the load that was deferred while the view was gone, then clears the flag so it runs
        // once.
        if (pendingReload) {
            loadPage(0);
            pendingReload = false;
        }
    }

    protected void updateFeedBackTip(int itemCount) {
        if (!TextUtils.isEmpty(feedBackUrl)) {
            // Exposure is tracked only when the icon goes from hidden to visible, not on every
            // scroll callback.
            boolean wasVisible = feedBackView.getVisibility() == View.VISIBLE;
            feedBackView.setVisibility(View.VISIBLE);
            feedBackView.getParent().requestLayout();
            if (!wasVisible) {
                LoggerProvider.getWdbLogger().d("wdb_feed_back icon");
                Map<String, String> params = new HashMap<>(1);
                if (filterInfo != null) {
                    params.put("keyword", filterInfo.keyword);
                }
                WDUT.trackExposure(params, WDUT.getCurrentPage(), "searchFeedback");
            }

            boolean isFeedBackTipShowed = FileUtils.loadBoolean(getContext(), feedBackTipKey, false);
            // The tip shows only if it was never dismissed and the count reaches couponTipIndex.
            // Removing the callback before posting leaves a single pending auto-hide.
            if (!isFeedBackTipShowed && itemCount >= couponTipIndex) {
                if (feedBackTip != null && feedBackTip.getVisibility() != View.VISIBLE) {
                    LoggerProvider.getWdbLogger().d("wdb_feed_back tip");
                    feedBackTip.setVisibility(View.VISIBLE);
                    feedBackTip.removeCallbacks(hideTipRunnable);
                    feedBackTip.postDelayed(hideTipRunnable, 5000);
                }
            }
        }
    }

    protected void hideFeedBackTip() {
        // The dismissed flag is saved only when a visible tip is hidden, so hiding an already
        // hidden tip does not mark it as seen.
        if (feedBackTip != null && feedBackTip.getVisibility() == View.VISIBLE) {
            feedBackTip.setVisibility(View.GONE);
            FileUtils.saveBoolean(getContext(), feedBackTipKey, true);
        }
    }

    protected void hideFeedBackViews() {
        if (feedBackView != null && feedBackView.getVisibility() == View.VISIBLE) {
            feedBackView.setVisibility(View.GONE);
        }
        // Only the pending auto-hide is cancelled; the tip's visibility and the stored flag stay
        // as they are.
        if (feedBackTip != null) {
            feedBackTip.removeCallbacks(hideTipRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the auto-hide timer, so the dismissed flag is not saved until the tip is hidden
        // some other way.
        if (feedBackTip != null) {
            feedBackTip.removeCallbacks(hideTipRunnable);
        }
    }

    protected boolean checkRedPacket(int itemCount) {
        // For example, with threshold 16 a count of 15, or a null remindInfo, returns false, and
        // the caller then hides the red packet.
        if (itemCount < couponTipIndex || !hasRedPacket()) {
            return false;
        }

        // The show event is tracked only on the change from hidden to visible.
        if (redPacketButton.getVisibility() != View.VISIBLE) {
            WDUT.trackClickEvent("SS_redbag_icon_show");
        }

        redPacketButton.setVisibility(View.VISIBLE);
        redPacketButton.getParent().requestLayout();

        String value = FileUtils.loadString(getContext(), "search_red_package_show");
        // The popup shows only while the stored value is empty and subclasses do not skip it.
        if (TextUtils.isEmpty(value) && !shouldSkipRedPacket()) {
            WDUT.trackClickEvent("SS_redbag_popup_show");
            redPacketLayout.setVisibility(View.VISIBLE);
            redPacketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redPacketLayout.setVisibility(View.GONE);
                    onActivityTagSelected(remindInfo.activityTag);
                    WDUT.trackClickEvent("SS_redbag_popup_click");
                }
            });

            redPacketClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redPacketLayout.setVisibility(View.GONE);
                    WDUT.trackClickEvent("SS_redbag_popup_close");
                }
            });
            // The marker is saved when the popup is shown, not when it is closed, so a later
            // scroll past the threshold does not open it again.
            FileUtils.saveString(getContext(), "search_red_package_show", "showed");
        }
        return true;
    }

    protected boolean shouldSkipRedPacket() {
        // Hook returning false here; a subclass can override it to suppress the popup.
        return false;
    }

    private void openRedPacketDialog() {
        redPacketLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getContext(), RedPackageDialog.class);
        // The dialog is started as an activity by Intent, so its click callback is handed over
        // through this static field.
        RedPackageDialog.externalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityTagSelected(remindInfo.activityTag);
            }
        };
        intent.putExtra("remindInfo", remindInfo);
        getContext().startActivity(intent);
    }

    /**
     * Does nothing in this class; the red packet popup and dialog call it with
     * remindInfo.activityTag.
     */
    protected void onActivityTagSelected(ActivityTag activityTag) {

    }

    protected void scrollToTop() {
        recyclerView.scrollBy(0, 0);
        // The button is disabled before scrolling so onScroll callbacks during the smooth scroll
        // do not show it again.
        upButtonEnabled = false;
        updateUpButton();
        recyclerView.smoothScrollToPosition(0);
        // After 100 ms, if the smooth scroll has not yet reached position 0, it jumps there
        // directly. headerBehavior must be assigned before this runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getFirstVisiblePosition() > 0) {
                    recyclerView.requestFocusFromTouch();
                    recyclerView.setSelection(0);
                }
                headerBehavior.refreshScrollState();
            }
        }, 100);
    }

    protected SearchFilterInfo initFilterInfo() {
        // The existing instance is reused. When mParams is non-null it is cleared and refilled
        // from the map; otherwise it is returned unchanged.
        if (filterInfo == null) {
            filterInfo = new SearchFilterInfo();
        }
        if (mParams != null) {
            filterInfo.clearData();
            filterInfo.setDataFromMap(mParams);
        }
        return filterInfo;
    }

    protected void showLoadingState() {
        recyclerView.setVisibility(View.GONE);
        setRefreshable(false);
        // The spinner appears only after the posted margin update has run.
        updateLoadingMargin(true);
    }

    private void setRefreshable(boolean refreshable) {
    }

    /**
     * 将加载视图放在头部和筛选栏下方
     */
    private void updateLoadingMargin(boolean showLoading) {
        // Heights are read in a posted runnable, when the header and filter views have been laid
        // out. For example, filter 120 px, header 150 px and an offset of 117 px give a top margin
        // of 387 px.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadingLayout.getLayoutParams();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int filterHeight = filterContainer != null ? filterContainer.getHeight() : 0;
                int tabHeight = headerContainer != null ? headerContainer.getHeight() : 0;
                int margin = filterHeight + tabHeight + getLoadingTopOffset();
                params.setMargins(0, margin, 0, 0);
                loadingLayout.setLayoutParams(params);

                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }
        });
    }

    public int getLoadingTopOffset() {
        // 39 dp converted to pixels for the current density.
        return AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 39);
    }

    public void showContent() {
        footButton.setVisibility(View.VISIBLE);
        loadingLayout.showNormal();
        recyclerView.setVisibility(View.VISIBLE);
        setRefreshable(true);
    }

    public void showRequestError(ThorException e) {
        reset();
        recyclerView.setVisibility(View.GONE);
        setRefreshable(false);
        // A network error hides the footprint button and shows the configured network text. Any
        // other error keeps it visible, with a login prompt for the need-login code and the error
        // description otherwise.
        if (e.isNetworkError()) {
            footButton.setVisibility(View.GONE);
            hideRedPacket();
            updateUpButton();
            loadingLayout.showError(EmptyViewConfig.getConfig().networkErrorText);
        } else {
            footButton.setVisibility(View.VISIBLE);
            hideRedPacket();
            updateUpButton();
            if (e.getCode() == ThorCode.ACCOUNT_ERROR_NEED_LOGIN.getCode()) {
                loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.error().setErrorContent("暂无搜索结果，登陆账号再来探索～")
                        .setRetryContent("立即登录")
                        .setRetryBg(R.drawable.wdb_search_reload_red_bg)
                        .setRetryTextColor(R.color.wdb_search_titlebar_bg)
                        .setErrorIconId(com.fenvolin.qualator.buyer.R.drawable.wdb_not_found));
            } else {
                loadingLayout.showError(e.getDescription(), com.fenvolin.qualator.buyer.R.drawable.wdb_not_found);
            }
        }
        // Only the margin is updated; the spinner is not shown because the error state is already
        // set.
        updateLoadingMargin(false);
    }

    protected void hideRedPacket() {
        // Only visible views are hidden and remindInfo is kept, so the next scroll past the
        // threshold shows the button again.
        if (redPacketButton != null && redPacketButton.getVisibility() == View.VISIBLE) {
            redPacketButton.setVisibility(View.GONE);
        }
        if (redPacketLayout != null && redPacketLayout.getVisibility() == View.VISIBLE) {
            redPacketLayout.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        // As with errors, reset runs first; the empty state keeps the footprint button visible.
        reset();
        recyclerView.setVisibility(View.GONE);
        footButton.setVisibility(View.VISIBLE);
        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty()
                .setErrorIconId(com.fenvolin.qualator.buyer.R.drawable.wdb_empty_cart)
                .setErrorContent("没有找到合适的商品\n换一个条件试试吧"));
        setRefreshable(false);
        updateLoadingMargin(false);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onSelectTab(String keyword) {
        // Routes the keyword to the activity before resetting, then reports the selected tab name
        // as a page property.
        setTabTarget(keyword);
        reset();
        HashMap<String, String> properties = new HashMap<>(2);
        properties.put("tabName", keyword);
        SearchTracker.reportPageProperty(getContext(), properties);
    }

    private boolean isActivityValid() {
        // Returns false when detached or finishing, and throws when attached to any activity other
        // than SearchResultActivity.
        boolean valid = getActivity() != null && !getActivity().isFinishing();
        if (valid) {
            if (getActivity() instanceof SearchResultActivity) {
                return true;
            } else {
                throw new RuntimeException("searchBaseFragment's Activity must be SearchResultActivity");
            }
        }
        return false;
    }

    private void setTabTarget(String keyword) {
        if (isActivityValid()) {
            ((SearchResultActivity) getActivity()).setTargetFragment(keyword);
        }
    }

    protected void reportExposure() {
        // Waits 500 ms before asking the list to report its exposures.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.callReport();
            }
        }, 500);
    }

    @Override
    public boolean onKeyEventCode(int keyCode, KeyEvent event) {
        // Returning false leaves key and motion events unconsumed.
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onMotionEvent(MotionEvent event) {
        return false;
    }

    public void hideSortPanel() {
    }

    public boolean isFilterViewHidden() {
        // Fixed at true in this class.
        return true;
    }


    public void onPullDownToRefresh() {
    }

    public void onPullUpToRefresh() {
        // The shown callers use page index 0 for a fresh load (retry, login, recreate) and 1 for
        // the pull-up.
        loadPage(1);
    }

    public void loadPage(int pageIndex) {
    }

    public void reload() {
    }

    public void reportTrigger(int tabState, int firstIndex, int lastIndex) {
    }

    /**
     * Without filterInfo the map is empty. extendInfo is copied first, then keyWord, wfr and
     * shouldNotIntercept are removed. keyword and footprintId are always put, even when null, and
     * the topping lists are put only when non-null.
     */
    public Map<String, Object> buildRequestParams() {
        Map<String, Object> requestMap = new HashMap<>();
        if (filterInfo != null) {
            if (filterInfo.extendInfo != null) {
                requestMap.putAll(filterInfo.extendInfo);
                requestMap.remove("keyWord");
                requestMap.remove("wfr");
                requestMap.remove("shouldNotIntercept");
            }

            requestMap.put("keyword", filterInfo.keyword);
            requestMap.put("footprintId", filterInfo.footprintId);
            if (filterInfo.recToppingItems != null) {
                requestMap.put("recToppingItems", filterInfo.recToppingItems);
            }
            if (filterInfo.recToppingShops != null) {
                requestMap.put("recToppingShops", filterInfo.recToppingShops);
            }
        }
        return requestMap;
    }

    public void updateFootprint(int type) {
        // Only type 0 refreshes the footprint id and reports the filter; filterInfo must be
        // non-null.
        if (type == 0) {
            filterInfo.footprintId = FootprintManager.getInstance().getFootprintId();
            SearchTracker.reportFilterInfo(getContext(), filterInfo);
        }
    }


    @Override
    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        LogUtil.getLogger().d("changeLoginStatusNotify--> " + getClass().getName() + ":" + status);
        // A login reloads from page 0; a logout changes nothing.
        if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            loadPage(0);
        } else if (status == LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS) {
        }
    }

    @Override
    public boolean isActive() {
        // Always reports the fragment as active.
        return true;
    }

    @Override
    public void onStateChanged(int totalStatusHeight) {
        boolean isDarkTheme = totalStatusHeight == 1;
        // Stored before the isAdded check, so getStatusBarStyle returns the latest value even
        // while detached.
        statusBarStyle = totalStatusHeight;

        if (!isAdded()) {
            return;
        }

        if (isDarkTheme) {
            WDBStatusBarUtils.setDarkThemeTranslucent(getActivity(), 0);
        } else {
            WDBStatusBarUtils.setLightThemeTranslucent(getActivity(), 0);
        }
    }

}
