/*
 * Shows the user's recent searches as tappable chips above a three-page pager of
 * SearchSortItemFragment lists, and clears the history after a confirmation dialog. History
 * arrives asynchronously from the PRODUCT cache of SearchCacheAgent. The loaded cache is kept in a
 * field that the chip drawing and the divider logic both read. The boolean "searchType" argument
 * marks a shop search, which hides the pager and the divider. The three pages report through one
 * shared callback that updates all of them at once.
 */
package com.jalnelix.android.wdb.search.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.fragment.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.business.common.base.ClearFragmentPagerAdapter;
import com.jalnelix.android.wdb.search.view.FlowLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.activity.SearchNewActivity;
import com.jalnelix.android.wdb.search.constants.TrackingKeys;
import com.jalnelix.android.wdb.search.model.response.SearchProcessItemResult;
import com.jalnelix.android.wdb.search.model.response.SearchSuggestBean;
import com.jalnelix.android.wdb.search.util.CacheCallbacks;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.view.ProcessSubTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SearchHistoryFragment extends BaseKeepAliveFragment implements View.OnClickListener {

    private View topBar;
    private LinearLayout clearButton;
    private FlowLayout historyFlow;
    /**
     * Rebuilt on every showHistory call, with one view per chip.
     */
    private TextView[] historyViews;
    /**
     * Null until the first cache load returns, and treated like an empty cache until then.
     */
    private LruCache<String, SearchSuggestBean> cache;
    private ProcessSubTabView tabView;
    private ForbidSlideViewPager viewPager;
    /**
     * Index of the selected page, kept in step with the tab view by the page listener.
     */
    private int currentPage;
    private View divider;

    /**
     * Read from the "searchType" argument. When true, the pager and divider are hidden and history
     * clicks are labelled shop.
     */
    private boolean shopSearch = false;

    private SearchSortItemFragment recommendFragment;
    private SearchSortItemFragment categoryFragment;
    private SearchSortItemFragment hotFragment;

    public View onCreateView2(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wdb_search_fragment_search_history, null);
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);

        topBar = view.findViewById(R.id.search_top);
        clearButton = (LinearLayout) view.findViewById(R.id.search_history_clear_image);
        clearButton.setOnClickListener(this);
        historyFlow = (FlowLayout) view.findViewById(R.id.search_history_item);

        tabView = (ProcessSubTabView) view.findViewById(R.id.tab_view);
        viewPager = (ForbidSlideViewPager) view.findViewById(R.id.viewpager);
        divider = view.findViewById(R.id.divider);
        // Runs before any cache has loaded, so the divider starts hidden.
        updateDividerVisibility();

        setupPager();

        loadArguments();
    }

    @Override
    public void onViewRecreated(View view, Bundle savedInstanceState) {
        super.onViewRecreated(view, savedInstanceState);
        loadArguments();
    }

    /**
     * Requires the fragment's arguments to be set, because getArguments() is used without a null
     * check.
     */
    private void loadArguments() {
        shopSearch = getArguments().getBoolean("searchType");
        loadHistory();
    }

    public void loadHistory() {
        final String key = SearchCacheAgent.CacheType.PRODUCT.name();
        // The cache can arrive after this method returns, so the tab visibility set below may
        // apply before the chips are drawn.
        SearchCacheAgent.getInstance().getCaches(getContext(), key, new CacheCallbacks.CacheListener<LruCache<String, SearchSuggestBean>>() {
            @Override
            public void onCacheLoaded(LruCache<String, SearchSuggestBean> obj) {
                cache = obj;
                showHistory();
            }
        });
        setTabVisible(!shopSearch);
    }

    private void setTabVisible(boolean visible) {
        if (visible) {
            tabView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        updateDividerVisibility();
    }

    /**
     * Builds three pages in a fixed order: recommend (type 1), category (type 0) and hot (type 2).
     * Each page gets the same number as its page_type argument and its sort type, so page index
     * and type differ; for example, page 1 has type 0.
     */
    private void setupPager() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        ClearFragmentPagerAdapter adapter = new ClearFragmentPagerAdapter(getChildFragmentManager());
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                tabView.setCurrentPosition(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        recommendFragment = new SearchSortItemFragment();
        Bundle recommendBundle = new Bundle();
        recommendBundle.putInt("page_type", 1);
        recommendFragment.setArguments(recommendBundle);
        recommendFragment.setSortType(1);
        fragments.add(recommendFragment);
        titles.add("推荐");

        categoryFragment = new SearchSortItemFragment();
        Bundle categoryBundle = new Bundle();
        categoryBundle.putInt("page_type", 0);
        categoryFragment.setArguments(categoryBundle);
        categoryFragment.setSortType(0);
        fragments.add(categoryFragment);
        titles.add("分类");

        hotFragment = new SearchSortItemFragment();
        Bundle hotBundle = new Bundle();
        hotBundle.putInt("page_type", 2);
        hotFragment.setArguments(hotBundle);
        hotFragment.setSortType(2);
        fragments.add(hotFragment);
        titles.add("热门");

        adapter.setFragments(fragments);
        adapter.setTitleList(titles);
        adapter.clearCacheFragments();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        // A limit of 3 covers every other page, so all three pages stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // All three pages share resultCallback, so a result fetched by any one of them is shown on
        // every page.
        categoryFragment.setCallback(resultCallback);
        recommendFragment.setCallback(resultCallback);
        hotFragment.setCallback(resultCallback);

        // Tab taps move the pager, and the pager listener moves the tab back, which keeps both
        // selections in step.
        tabView.setSelectTabListener(new ProcessSubTabView.SelectTabListener() {
            @Override
            public void onSelectTab(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }
    /**
     * Created on the first tap of the clear button and reused after that; its confirm listener
     * calls clearHistory.
     */
    private CommonDialog clearDialog;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_history_clear_image) {
            if(clearDialog==null){
                clearDialog = CommonDialog.newInstance()
                        .isShowLeftButton(true)
                        .setLeftButtonTextById(getActivity(),R.string.wdb_search_cancel)
                        .setBodyText("确定删除全部历史记录?")
                        .setCommonButtonTextById(getActivity(),R.string.wdb_search_free_food_taste_sign_up_confirm)
                        .setCommonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearHistory();
                            }
                        });
            }
            clearDialog.showDialog(getActivity());
        }
    }
    /**
     * Clears the stored history and logs the delete event with type item. It then reloads the
     * cache to redraw the history, skipping the reload when the host is not a SearchNewActivity.
     */
    private void clearHistory(){
        SearchCacheAgent.getInstance().clearSuggestCache(getActivity2(), "PRODUCT");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type","item");
        WDUT.commitClickEvent("SS_his_delete", map);
        if (getActivity()!=null&&getActivity() instanceof SearchNewActivity) {
            loadHistory();
        }
        ToastManager.appDefaultToast(getActivity2(), getString(R.string.wdb_search_clear_recently_search_finish));
    }

    /**
     * Returns every cache entry with the most recently used first, or an empty list when no cache
     * has loaded yet.
     */
    private List<SearchSuggestBean> getHistoryList() {
        List<SearchSuggestBean> history = new ArrayList<>();
        if (cache == null || cache.size() < 1) {
            return history;
        }
        LinkedHashMap<String, SearchSuggestBean> snapshot = (LinkedHashMap<String, SearchSuggestBean>) (cache.snapshot());
        int size = snapshot.size();

        // newest entries come last in the snapshot, so walk it backwards
        List<Map.Entry<String, SearchSuggestBean>> list = new ArrayList<>(snapshot.entrySet());
        ListIterator<Map.Entry<String, SearchSuggestBean>> iterator = list.listIterator(size);
        while (iterator.hasPrevious()) {
            Map.Entry<String, SearchSuggestBean> entry = iterator.previous();
            history.add(entry.getValue());
        }
        return history;
    }

    /**
     * Hides the history area when the cache is empty. Otherwise it redraws the chips from scratch,
     * newest first and at most 10; for example, 14 entries give 10 chips and 4 entries give 4.
     */
    public void showHistory() {
        if (cache == null || cache.size() <= 0) {
            historyFlow.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        } else {
            final List<SearchSuggestBean> history = getHistoryList();
            historyFlow.setVisibility(View.VISIBLE);
            historyFlow.removeAllViews();

            topBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);

            int size =0;
            if (cache.size() > 10) {
                size = 10;
            } else {
                size = history.size();
            }

            LayoutInflater inflater = LayoutInflater.from(Globals.getApplication());

            historyViews = new TextView[size];
            for (int i = 0; i < size; ++i) {
                final int position = i;
                historyViews[i] = (TextView) inflater.inflate(R.layout.wdb_search_history_model_item, null);
                // Captured per chip so that each listener searches its own word at its own
                // position.
                final String name = history.get(i).name;
                final String type = history.get(i).type;
                historyViews[i].setText(name);

                historyViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("hisWord", name);
                        if (shopSearch) {
                            map.put("type", "shop");
                        } else {
                            map.put("type", "item");
                        }
                        WDUT.commitClickEvent("SS_his", map);
                        ((SearchNewActivity) getActivity()).goSearch(name, position, TrackingKeys.historyKey);
                    }
                });
                historyFlow.addView(historyViews[i]);
            }
        }
        // Called in both branches so the divider follows the cache after every redraw.
        updateDividerVisibility();
    }

    /**
     * The divider shows only for a non-shop search that has at least one history entry.
     */
    private void updateDividerVisibility() {
        if (shopSearch) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (cache == null || cache.size() == 0) {
                divider.setVisibility(View.GONE);
            }
        }
    }


    /**
     * One callback serves all three pages. A non-null result replaces the loading state on every
     * page with the same data, a null result shows an OTHER_ERROR on each page, and a failure
     * passes the same exception to each page.
     */
    private ThorCallback<SearchProcessItemResult> resultCallback = new ThorCallback<SearchProcessItemResult>() {
        @Override
        public void onSuccess(ThorStatus status, SearchProcessItemResult searchProcessItemResult) {
            if (searchProcessItemResult != null) {
                categoryFragment.hideLoading();
                categoryFragment.showResult(searchProcessItemResult);

                recommendFragment.hideLoading();
                recommendFragment.showResult(searchProcessItemResult);

                hotFragment.hideLoading();
                hotFragment.showResult(searchProcessItemResult);
            } else {
                categoryFragment.showError(new ThorException(ThorCode.OTHER_ERROR));

                recommendFragment.showError(new ThorException(ThorCode.OTHER_ERROR));

                hotFragment.showError(new ThorException(ThorCode.OTHER_ERROR));
            }
        }
        @Override
        public void onFailure(ThorException exception) {
            categoryFragment.showError(exception);

            recommendFragment.showError(exception);

            hotFragment.showError(exception);
        }
    };
}
