/*
 * Shows a paged product list for a keyword and shop category taken from the launching intent, with
 * a top bar that slides away on scroll and a strip of tag chips that narrows the search. onCreate
 * wires the views, scroll listener and adapter, then calls loadPage(0). loadPage builds a 20-item
 * request for the current page, requestSearch sends it through SearchService, and its callback
 * hands the result or error back to onSearchResult or the error views. The page counter, the
 * requesting flag and the two tag lists are shared by the request path and the chip click
 * handlers, which rebuild the strip and reload from page 1.
 */
package com.jalnelix.android.wdb.search.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.ClickUtils;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.view.SearchLoadMoreFootView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.SpeedLinearLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.swipeback.util.DensityUtil;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 商品列表页。
 */
public class SearchCategoryActivity extends DefaultActivity implements View.OnClickListener, LoadingInfoView.RefreshListener, OnRefreshListener {
    /**
     * Top bar whose top margin showHeader, hideHeader and resetTopMargin move between 0 and -50dp.
     */
    public RelativeLayout topLayout;
    private TextView titleText;
    private WdRecyclerView listView;
    private LoadingInfoView loadingInfoView;
    private TextView noMoreFootView;
    private SearchProductAdapter productAdapter;
    private ImageView searchButton;
    private LinearLayout suggestContainer;
    private HorizontalScrollView suggestScrollView;
    private TextView dividerLine;
    private ValueAnimator headerAnimator;
    /**
     * Child heights keyed by adapter position, created lazily in computeScrollOffset so rows
     * scrolled out of view can still be summed into an absolute offset.
     */
    private Dictionary<Integer,Integer> heightCache;
    /**
     * Zero means no offset has been recorded yet, and onScroll skips accumulation in that case.
     */
    private float lastScrollY;//滑动距离反馈
    /**
     * Set in onCreate to screen height divided by 2.5, e.g. 800px on a 2000px-tall screen.
     */
    private float scrollThreshold;//上滑加载渐变栏的敏感区域
    /**
     * Blank spacer added as the list header so the first rows start below the top bar; it is 95dp
     * when tags are shown and 51dp when there are none.
     */
    private View headerView;
    private SpeedLinearLayoutManager layoutManager;
    private ScrollRecycleListener scrollListener;

    /**
     * Read from intent extras in onCreate; keyword also becomes the title, the adapter keyword and
     * a saved history entry.
     */
    private String keyword, shopCateId;
    /**
     * Receives the lifecycle, context, theme and startActivityForResult calls that this activity
     * forwards.
     */
    PluginPresenter presenter = new PluginPresenter(this);
    /**
     * Unselected tag chips, seeded from a refresh result's seller tags only while the list is
     * empty and then reordered by chip clicks.
     */
    public ArrayList<String> historyTags = new ArrayList<String>();
    /**
     * Chosen tags; the chip handlers leave at most one entry, and loadPage sends only element 0 as
     * the shop tag name.
     */
    public ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * Set by a chip click to block further chip clicks until onSearchResult or the failure
     * callback clears it.
     */
    public boolean requesting = false;//是否正在刷新流
    /**
     * Also read by loadPage, which clears the tag strip on refresh while it is true, and by
     * resetTopMargin.
     */
    public boolean headerShown = false;//渐变栏是否显示了
    /**
     * Set when a drag starts and cleared by chip clicks, so showHeader only fires after a real
     * user drag.
     */
    public boolean scrolling = false;//是否由用户触摸滑动

    /**
     * Next page to request, starting at 1; a refresh resets it and every non-null result
     * increments it.
     */
    private int page = 1;

    /**
     * Binds views and builds the header spacer and no-more-data footer; it must run after
     * setContentView and before onCreate configures the list.
     */
    private void initViews(){
        topLayout = (RelativeLayout) findViewById(R.id.top);
        titleText = (TextView) findViewById(R.id.titletv);
        suggestScrollView = (HorizontalScrollView)findViewById(R.id.wdb_scroller);
        suggestContainer = (LinearLayout) findViewById(R.id.wdb_suggest_container);
        listView = (WdRecyclerView) findViewById(R.id.listview);
        loadingInfoView = (LoadingInfoView) findViewById(R.id.loadinginfoview);
        searchButton = findView(R.id.searchbtn);
        dividerLine = (TextView) findViewById(R.id.divider_line_above_nav);

        (findViewById(R.id.back)).setOnClickListener(mBackListener);
        headerView = new View(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(),95)));
        loadingInfoView.setRefreshListener(this);
        // Inflated once without a parent and kept, so the same instance can be added and removed
        // as a footer by reference.
        noMoreFootView = (TextView)LayoutInflater.from(this).inflate(R.layout.wdb_search_view_no_more_data_footview,null);
        noMoreFootView.setText(getString(R.string.wdb_search_no_search_data));
        // The search button opens the new search screen with empty parameters and finishes this
        // one, so back does not return here.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("SS_search");
                WDBRoute.searchNew(SearchCategoryActivity.this, new HashMap<String, String>());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_search_categoty);
        initViews();
        initScrollListener();
        initLayoutManager();
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing key leaves the field null.
        keyword = getIntent().getExtras().getString("keyword");
        shopCateId = getIntent().getExtras().getString("shopCateId");
        // Only pulling from the end is enabled, which reaches onPullUpToRefresh and loads the next
        // page.
        listView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        productAdapter = new SearchProductAdapter(this);
        productAdapter.setKeyword(keyword);
        listView.setOnRefreshListener(this);
        listView.setAdapter(productAdapter);
        listView.addHeaderView(headerView);
        listView.setLoadMoreText(getString(R.string.wdb_search_load_fail));
        listView.setFootLoadingMoreView(new SearchLoadMoreFootView(this));
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(this);
        decoration.setDivideHeight(DensityUtil.dip2px(Globals.getApplication(), 5f));
        listView.setItemDecoration(decoration);
        // Example: a 2000px screen gives 2000 / 2.5 = 800px of continuous scrolling before the top
        // bar moves.
        scrollThreshold = (float) (DeviceUtils.getScreenHeight(getApplicationContext()) / 2.5);
        titleText.setText(keyword);
        // Initial load from page 1; the keyword is then saved as a product search history item.
        loadPage(0);
        saveSearchHistory(keyword);
    }


    private void initLayoutManager() {
        layoutManager = new SpeedLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
    }

    private void setFootVisible(boolean b) {

    }

    private void refreshOnResume() {
    }

    private void initScrollListener(){
        scrollListener = new ScrollRecycleListener() {
            int firstItem;
            int itemCount;
            int accumulated = 0;//同一方向上累计的偏移量

            @Override
            public void onScrollStateChanged(ViewGroup viewGroup, int i) {
                // State 1 starts a new movement, so accumulation restarts and the user-scroll flag
                // is set; state 0 reports the last visible range as event 2200.
                switch (i) {
                    case 1:
                        accumulated = 0;
                        scrolling = true;
                        break;
                    case 0:
                        onTriggerReport(2200, firstItem, itemCount);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(ViewGroup recyclerView, int firstVisibleItem, int visibleItemCount) {
                int recyclerViewOffset = computeScrollOffset((RecyclerView) recyclerView, firstVisibleItem);// 当前滚动偏移量
                firstItem = firstVisibleItem;
                itemCount = visibleItemCount;
                if (lastScrollY != 0) {//一次累加上滑距离后再考虑问题
                    // A change of direction drops the distance gathered the other way, so only
                    // continuous movement in one direction counts.
                    if (recyclerViewOffset - lastScrollY > 0 && accumulated < 0) {//之前为上，此次为下的判断
                        accumulated = 0;
                    } else if (recyclerViewOffset - lastScrollY < 0 && accumulated > 0) {//之前为下，此次为上的判断
                        accumulated = 0;
                    }
                    accumulated += recyclerViewOffset - lastScrollY;
                    // Example with an 800px threshold: offsets growing by a total of 900px in one
                    // drag give accumulated 900 > 800, and the bar moves up; a drag is required,
                    // but hiding is not.
                    if (accumulated > scrollThreshold && scrolling) {
                        showHeader();
                        loadingInfoView.setPadding(0, 0, 0, 0);
                    } else if (accumulated < -scrollThreshold || (accumulated < -scrollThreshold / 4 && firstVisibleItem < 2)) {
                        hideHeader();
                    }
                }
                // Stored even on the first call, which is what enables accumulation from the
                // second call on.
                lastScrollY = recyclerViewOffset;
            }
        };
        listView.setOnScrollChangeListener(scrollListener);
        listView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstItem, int lastItem) {
                onTriggerReport(2201, firstItem, lastItem);
            }
        }, 500);
    }


    /**
     * Approximates the absolute offset as the hidden part of the first child plus the cached
     * heights of all earlier positions; positions never measured count as 0, so after a jump the
     * value can fall short. Example: first visible position 2, cached heights 300 and 250, child
     * top -40 gives 40 + 300 + 250 = 590.
     */
    private int computeScrollOffset(RecyclerView recyclerView, int firstVisibleItem) {
        int recyclerViewOffset = 0;
        if (heightCache == null) {
            heightCache = new Hashtable<>();
        }
        //可见元素
        View firstItem = recyclerView.getChildAt(0);
        if (firstItem != null) {
            recyclerViewOffset = -(firstItem.getTop());
            // Caches the first child's height on every call, so positions passed one by one are
            // all known when later calls sum them.
            heightCache.put(firstVisibleItem, firstItem.getHeight());
            for (int i = 0; i < firstVisibleItem; i++) {
                recyclerViewOffset += heightCache.get(i) != null ? heightCache.get(i) : 0;
            }
        }
        return recyclerViewOffset;
    }

    private void onTriggerReport(int eventId, int firstItem, int lastItem) {

    }


    /**
     * Refresh callback; it reloads from page 1 like the initial load.
     */
    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before the view id is read.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
    }

    /**
     * Writes the product-type search cache through SearchCacheAgent when the screen stops, after
     * saveSearchHistory has added the keyword in onCreate.
     */
    @Override
    protected void onStop() {
        SearchCacheAgent.getInstance().saveSuggestCache(getApplicationContext(), SearchCacheAgent.CacheType.PRODUCT.name());
        super.onStop();
    }

    private void saveSearchHistory(String word) {
        SearchCacheAgent.getInstance().addSearchItem(getApplicationContext(), word, SearchCacheAgent.CacheType.PRODUCT.name());
    }

    /**
     * 列表加载数据
     *
     * @param requestType 请求类型（0 刷新，1 加载更多）
     */
    public void loadPage(int requestType) {
        // A refresh resets to page 1 and shows the loading view; it removes the no-more footer
        // only if the footer layout has children, and reopens pull-up so paging resumes after an
        // earlier pauseAutoLoading.
        if (requestType == 0) {
            if(headerShown){
                clearSuggest();
            }
            showLoading();
            page = 1;
            if(listView.getAdapter()!=null&&listView.getAdapter().getFooterLayout()!=null
                    &&listView.getAdapter().getFooterLayout().getChildCount()>0) {
                listView.removeFooterView(noMoreFootView);
            }
            listView.reopenPullUp();
        }
        // Page size is 20; a load-more request uses the page number already advanced by the
        // previous result.
        ReqItemSearchParam reqParam = new ReqItemSearchParam();
        reqParam.setLimit(20);
        reqParam.setPage(page);
        reqParam.setShopCateId(shopCateId);
        // Only the first selected tag is sent; with none selected the tag name stays unset.
        if(selectedTags!=null&&!selectedTags.isEmpty()){
            reqParam.setShopTagName(selectedTags.get(0));
        }
        requestSearch(reqParam, requestType);
    }

    /**
     * Handles both request types: a null or empty result on refresh shows the empty view and
     * clears the adapter, while on load-more it adds the no-more footer and pauses auto-loading
     * when at most one footer layout is counted.
     */
    public void onSearchResult(int requestType, RespSearchItemResult result) {
        requesting = false;
        hideLoading();
        if (result == null) {
            if (requestType == 0) {
                showEmpty();
                productAdapter.clearData();
                listView.onAutoLoadingFinish();
            } else if (listView.getAdapter() != null && listView.getAdapter().getFooterLayoutCount() <= 1) {
                listView.addFooterView(noMoreFootView);
                listView.pauseAutoLoading();
            }
        } else {
            // Advanced for any non-null result before its contents are checked; e.g. after the
            // first refresh page becomes 2, which the next load-more requests.
            page++;
            if (result.viewContainer != null && result.viewContainer.size() != 0) {
                if (requestType == 0) {
                    productAdapter.setNewData(result.viewContainer);
                    setFootVisible(result.singleCardFlood);
                    // A first page of 4 items or fewer is treated as the end, so the footers are
                    // replaced by the no-more view and auto-loading is paused.
                    if (result.viewContainer.size() <= 4 && listView.getAdapter() != null && listView.getAdapter().getFooterLayoutCount() <= 1) {
                        listView.removeAllFooterView();
                        listView.addFooterView(noMoreFootView);
                        listView.pauseAutoLoading();
                    }
                    listView.onAutoLoadingFinish();
                    // Tags are seeded only when the list is empty, so chip reordering survives
                    // later refreshes.
                    if (historyTags==null || historyTags.isEmpty()) {
                        if (result.navigations != null && result.navigations.sellerTags != null && result.navigations.sellerTags.size() != 0) {
                            historyTags = result.navigations.sellerTags;
                        } else {
                            historyTags.clear();
                        }
                    }
                    // A synthetic ACTION_CANCEL ends any touch sequence in progress before the
                    // list jumps back to the top.
                    listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0,0,0));
                    resetTopMargin();
                    // With no tags at all the strip is cleared and the spacer shrinks to 51dp;
                    // otherwise the strip is rebuilt and the spacer is 95dp.
                    if(historyTags.size() ==0&&selectedTags.size()==0){
                        clearSuggest();
                        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(),51)));
                    }else{
                        refreshSuggest();
                        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(),95)));
                    }
                    listView.setSelection(0);
                } else {
                    // Load-more appends to the existing items without touching the tag strip or
                    // header.
                    productAdapter.addData(result.viewContainer);
                    listView.onAutoLoadingFinish();
                }
            } else {
                if (requestType == 0) {
                    showEmpty();
                    productAdapter.clearData();
                    listView.onAutoLoadingFinish();
                } else if (listView.getAdapter() != null && listView.getAdapter().getFooterLayoutCount() <= 1) {
                    listView.removeAllFooterView();
                    listView.addFooterView(noMoreFootView);
                    listView.pauseAutoLoading();
                }
            }
            requesting = false;
            showList();
        }
    }

    /**
     * Success, even with a null body, goes to onSearchResult with the request type captured here.
     * Failure clears requesting, shows the error view on refresh or a toast on load-more, and puts
     * the list back into its load-more state in both cases.
     */
    private void requestSearch(final ReqItemSearchParam reqParam, final int requestorType) {
        ReqItemSearchParam.Builder builder = new ReqItemSearchParam.Builder();
        builder.setParam(reqParam);
        // Only a refresh calls clearExpouseFilter on the list before sending.
        if(requestorType==0&&listView!=null) {
            listView.clearExpouseFilter();
        }
        ThorManager.getInstance().getService(SearchService.class)
                .searchItems(builder.create(), new ThorLifecycleCallback<RespSearchItemResult>(this) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable RespSearchItemResult respSearchItemResult) {
                        handleResult(status, respSearchItemResult);
                    }

                    public void handleResult(@NonNull ThorStatus status, @Nullable RespSearchItemResult result) {
                        onSearchResult(requestorType, result);
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException error) {
                        requesting = false;
                        if (requestorType == 0) {
                            showError(error);
                            listView.showLoadMore();
                        } else if (requestorType == 1) {
                            ToastManager.appDefaultToast(Globals.getApplication(), error);
                            listView.showLoadMore();
                        }
                    }
                });
    }

    /**
     * Hides the list behind the loading view; hideLoading and showList undo this after a result,
     * while showError and showEmpty keep the list hidden.
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showLoading();
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingInfoView.setVisibility(View.GONE);
    }

    /**
     * Both branches hide the tag strip and divider; network errors use the view's default error
     * display, other errors the no-result drawable.
     */
    private void showError(ThorException e) {
        listView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        if (e.isNetworkError()) {
            suggestScrollView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            loadingInfoView.showError(e);
        } else {
            suggestScrollView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            loadingInfoView.showError(e, R.drawable.wdb_search_no_search_result);
        }
    }

    /**
     * The reload button is hidden because an empty result has nothing to retry.
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        if(loadingInfoView.mReloadBtn.getVisibility() == View.VISIBLE){
            loadingInfoView.mReloadBtn.setVisibility(View.GONE);
        }
        loadingInfoView.showMessage("没有找到合适的商品\n换一个条件试试吧", R.drawable.wdb_search_no_search_result);
    }

    /**
     * Does nothing while an animation runs or when the bar is already moved; otherwise it animates
     * topLayout's top margin from 0 to -50dp over 100ms.
     */
    public void showHeader(){
        if((headerAnimator == null || !headerAnimator.isRunning()) && !headerShown){
            headerShown = true;
            // 动画，顶部栏上边距从0到-50dp
            headerAnimator = ValueAnimator.ofFloat(0, -DensityUtil.dip2px(SearchCategoryActivity.this, 50));
            headerAnimator.setDuration(100L);
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                    lp.setMargins(0, (int)value, 0, 0);
                    topLayout.setLayoutParams(lp);
                }
            });
            headerAnimator.start();
        }
    }

    /**
     * Mirror of showHeader, animating the margin from -50dp back to 0 over 100ms; it is skipped
     * while any header animation is still running.
     */
    public void hideHeader(){
        if((headerAnimator == null || !headerAnimator.isRunning()) && headerShown){
            headerShown = false;
            // 动画，顶部栏上边距从-50dp到0
            headerAnimator = ValueAnimator.ofFloat(-DensityUtil.dip2px(SearchCategoryActivity.this, 50), 0);
            headerAnimator.setDuration(100L);
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                    lp.setMargins(0, (int)value, 0, 0);
                    topLayout.setLayoutParams(lp);
                }
            });
            headerAnimator.start();
        }
    }

    /**
     * Snaps the margin to 0 without animation after a refresh; if an animation is running it does
     * nothing, and headerShown stays set.
     */
    public void resetTopMargin(){
        if((headerAnimator == null || !headerAnimator.isRunning()) && headerShown){
            headerShown = false;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            topLayout.setLayoutParams(lp);
        }
    }

    /**
     * Empties and hides the whole strip, including the scroll view, which refreshSuggest's own
     * reset leaves as it is.
     */
    public void clearSuggest(){
        suggestContainer.removeAllViews();
        suggestContainer.setVisibility(View.GONE);
        suggestScrollView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the strip with selected chips first, then history chips not already selected, up to
     * 10 in all. Example: 1 selected and 15 history tags show 1 + 9 chips. Container, scroll view
     * and divider become visible only if a loop body runs.
     */
    public void refreshSuggest(){
        suggestContainer.removeAllViews();
        suggestContainer.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        View view;
        for(int cnt = 0; cnt < selectedTags.size(); cnt++){
            suggestContainer.setVisibility(View.VISIBLE);
            suggestScrollView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            final String tag = selectedTags.get(cnt);
            view = createTagView(tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting moves the tag to the front of history, then rebuilds the strip
                    // and reloads page 1; confirm "0" marks this as a removal in the click event.
                    if(!requesting){
                        requesting = true;
                        if(selectedTags!=null&&selectedTags.contains(tag)){
                            selectedTags.remove(tag);
                            historyTags.add(0,tag);
                        }
                        productAdapter.setTags(selectedTags);
                        refreshSuggest();
                        loadPage(0);
                        scrolling = false;
                        Map<String, String> map = new HashMap<>();
                        map.put("labelName", tag);
                        map.put("confirm", "0");
                        WDUT.commitClickEvent("SS_label", map);
                    }
                }
            });
            suggestContainer.addView(view);
        }
        int historyVisible = 0;
        // History entries equal to a selected tag are skipped without counting toward the limit of
        // 10.
        for(int cnt = 0; cnt < historyTags.size() && selectedTags.size()+historyVisible < 10; cnt++){
            suggestScrollView.setVisibility(View.VISIBLE);
            suggestContainer.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            final String tag = historyTags.get(cnt);
            if(!selectedTags.contains(tag)) {
                historyVisible++;
                view = createTagView(tag);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting replaces any current choice, which goes back to the front of
                        // history, and removes the clicked tag from history; confirm "1" marks a
                        // selection.
                        if (!requesting) {
                            requesting = true;
                            if (!selectedTags.isEmpty()) {
                                historyTags.add(0, selectedTags.get(0));
                                selectedTags.clear();
                            }
                            selectedTags.add(0,tag);
                            productAdapter.setTags(selectedTags);
                            if (historyTags.contains(tag)) {
                                historyTags.remove(tag);
                            }
                            refreshSuggest();
                            loadPage(0);
                            scrolling = false;
                            Map<String, String> map = new HashMap<>();
                            map.put("labelName", tag);
                            map.put("confirm", "1");
                            WDUT.commitClickEvent("SS_label", map);
                        }
                    }
                });
                suggestContainer.addView(view);
            }
        }
        // Posted so the scroll runs after the new chips are laid out; HorizontalScrollView clamps
        // x -2000 to 0, the start of the strip.
        suggestScrollView.post(new Runnable() {
            @Override
            public void run() {
                suggestScrollView.smoothScrollTo(-2000, 0);
            }
        });
    }

    /**
     * Both styles cut the text to 6 characters and share the right margin. Selected chips get red
     * text, a 6dp indicator on the right and 8dp side padding; unselected ones get 12dp padding,
     * centered text and the history color state list.
     */
    private View createTagView(final String tag) {
        TextView label = new TextView(this);
        label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        if(selectedTags.contains(tag)){
            int marginRight = getResources().getDimensionPixelSize(R.dimen.wdb_search_dp03);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, marginRight, 0);
            label.setLayoutParams(params);
            label.setText(tag);
            label.setTextColor(getResources().getColor(R.color.wdb_search_red00));
            label.setTextSize(12);
            label.setPadding(DensityUtil.dip2px(this, 8),DensityUtil.dip2px(this, 6),DensityUtil.dip2px(this, 8),DensityUtil.dip2px(this, 6));
            Drawable selected = getResources().getDrawable(R.drawable.wdb_search_selected);
            selected.setBounds(0, 0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
            label.setCompoundDrawables(null, null, selected, null);
            label.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_bg_search_nav_tips_selected));
        }else {
            int marginRight = getResources().getDimensionPixelSize(R.dimen.wdb_search_dp03);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, marginRight, 0);
            label.setLayoutParams(params);
            label.setText(tag);
            label.setTextColor(getResources().getColorStateList(R.color.wdb_search_history_textview));
            label.setTextSize(12);
            label.setPadding(DensityUtil.dip2px(this, 12),DensityUtil.dip2px(this, 6),DensityUtil.dip2px(this, 12),DensityUtil.dip2px(this, 6));
            label.setGravity(Gravity.CENTER);
            label.setFocusable(true);
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_bg_search_nav_tips_unselected));
        }
        return label;
    }



    @Override
    public void onPullDownToRefresh() {

    }

    /**
     * Pull-up loads the next page.
     */
    @Override
    public void onPullUpToRefresh() {
        loadPage(1);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * The base context is replaced by the one the presenter builds from it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(presenter.createContext(newBase));
    }

    /**
     * Exceptions thrown by the base back handling are printed rather than propagated.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * A nonzero id from the presenter replaces the requested theme; zero keeps the caller's id.
     */
    @Override
    public void setTheme(int resId) {
        int realResId = presenter.getTheme(resId);
        if (realResId != 0) {
            resId = realResId;
        }
        super.setTheme(resId);
    }

    /**
     * The presenter sees the intent before the launch; the three-argument overload below does the
     * same.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
