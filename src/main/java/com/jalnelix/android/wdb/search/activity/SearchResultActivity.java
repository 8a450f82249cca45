/*
 * Shows search results for one or more keywords inside a tab fragment picked from the launch
 * parameters. onCreate builds one fragment per configured tab by reflection, reads filter info and
 * keywords from the inherited mParams, draws the keywords as chips, shows the chosen tab's
 * fragment, records the search and may redirect through a keyword rule. The keywords list,
 * currentTag and fragmentList are shared state. Chips are rebuilt from keywords,
 * mFilterInfo.keyword is rebuilt from the chip text, and every tab lookup turns currentTag into a
 * clamped index into fragmentList. Touch and key events are offered to the current fragment, while
 * plugin lifecycle, theme and activity starts also pass through mPluginPresenter and
 * ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.common.internal.Objects;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.sybeza.SybeZa;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil.DensityUtil;
import com.jalnelix.android.wdb.business.tool.ClickUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.KeyWordRedirectList;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.SearchIntercept;
import com.jalnelix.android.wdb.search.model.TabBean;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.search.util.SearchCacheManager;
import com.jalnelix.android.wdb.search.view.process.HistoryProcessHeadView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.FootprintManager;
import unnamed.InputEventHandler;
import unnamed.ListUtils;
import unnamed.SearchCardViewModel;
import unnamed.SearchTracker;

public class SearchResultActivity extends DefaultActivity implements View.OnClickListener, SearchBaseFragment.KeywordCallback {
    /**
     * Public; initStatusBar makes it taller by the status bar height, and isInScroll tests touches
     * against its screen bounds.
     */
    public RelativeLayout titleBar;

    private HorizontalScrollView horizontal;
    private LinearLayout keywordsContent;
    private ImageView mCleanSearchView;
    private List<SearchBaseFragment> fragmentList;
    private SearchFilterInfo mFilterInfo;
    private List<SearchIntercept> searchIntercepts;
    /**
     * Created as a field so it already exists when attachBaseContext runs, which is before
     * onCreate.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    private static final String TAG_FRAGMNET = "fragment";

    /**
     * Set only on the plain single-keyword chip; tapping it reopens search input with the current
     * text.
     */
    private View.OnClickListener goToSearchNewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToSearchNewPage();
        }
    };


    /**
     * Sends the joined chip text and the current tab tag, marked as coming from "searchResult", to
     * the new-search route, then resets the current fragment.
     */
    private void goToSearchNewPage() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("keyword", getSearchText());
        paramsMap.put("tab", currentTag);
        fillFrom(paramsMap);

        WDBRoute.searchNew(this, paramsMap);
        getCurrentFragment().reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plugin presenter starts before super.onCreate, and no saved state is handed to the
        // super class.
        mPluginPresenter.onCreate();
        super.onCreate(null);
        setContentView(R.layout.wdb_search_activity_search_result);

        FootprintManager.getInstance().resetFootprintId();

        // Order matters: the view model must exist before initStatusBar, views before the click
        // setup, and fragments before initTab.
        initVM();
        initViews();
        initStatusBar();
        initViewClick();
        initFragment();
        // Must come before initKeywords, whose fallback reads mFilterInfo.keyword.
        mFilterInfo = getFilterInfo();
        initKeywords();
        setKeywords();
        // This runs after setKeywords and overrides the visibility chosen there: the clear button
        // is hidden with its space kept when the joined text is empty, and shown otherwise.
        mCleanSearchView.setVisibility(TextUtils.isEmpty(mFilterInfo.keyword) ? View.INVISIBLE : View.VISIBLE);
        initTab();

        // Records the joined text, so keywords "shoe" and "red" are saved as "shoe red".
        saveSuggestData(mFilterInfo.keyword);
        initPageProperties();

        // Runs last, so any redirect happens after the page is built; it may finish this activity.
        judgeIntercept();

        // Paired with decreaseNum in onDestroy.
        HistoryProcessHeadView.increaseNum();
    }

    private SearchCardViewModel mViewModel;

    private void initVM() {
        // Scoped to this activity; initStatusBar passes it the title bar sizes.
        mViewModel = new ViewModelProvider(this).get(SearchCardViewModel.class);
    }

    private List<String> keywords = new ArrayList<>();

    /**
     * A "keywords" parameter is split on "~", so "shoe~red" gives two chips; otherwise the single
     * filter keyword is used, even if it is empty or null.
     */
    private void initKeywords() {
        Map params = mParams;
        if (params != null && params.containsKey("keywords")) {
            String keywords = (String) params.get("keywords");
            String[] keys = keywords.split("~");
            this.keywords.addAll(Arrays.asList(keys));
        } else {
            keywords.add(mFilterInfo.keyword);
        }
    }

    /**
     * Unless shouldNotIntercept is "1", walks the cached redirect rules and acts only on the first
     * rule whose keyWords match the current keyword. It opens that rule's redirectUrl with keyWord
     * appended.
     */
    private void judgeIntercept() {
        String shouldNotIntercept = (String) mParams.get("shouldNotIntercept");//拦截标志_1表示不需要拦截
        KeyWordRedirectList list = SearchCacheManager.getInstance().getData();
        if (list != null && !ListUtils.isEmpty(list.keyWordRedirectList) && !"1".equals(shouldNotIntercept)) {
            for (KeyWordRedirectList.KeyWordRedirectBean bean : list.keyWordRedirectList)
                if (judgeKeyword(bean.keyWords, mFilterInfo.keyword)) {
                    Uri.Builder builder = Uri.parse(bean.redirectUrl).buildUpon();
                    try {
                        builder.appendQueryParameter("keyWord", mFilterInfo.keyword);//附带的参数
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Nav.from(this).toUri(builder.build().toString());
                    // With mode set, this results page closes after navigating; otherwise it stays
                    // beneath the target.
                    if (bean.mode) {
                        finish();
                    }
                    break;
                }
        }

    }

    /**
     * Empty until initTab reads the "tab" parameter; an unknown tag still resolves through the
     * clamping in getFragmentByPosition.
     */
    private String currentTag = "";

    //处理多个Keywords
    private void setKeywords() {
        // Rebuilds the chips from scratch. One keyword gives a plain chip and shows the clear
        // button. Several give closable chips and remove the clear button. On an empty list
        // nothing is drawn and mFilterInfo.keyword keeps its old value.
        keywordsContent.removeAllViews();
        if (!keywords.isEmpty()) {
            if (keywords.size() == 1) {
                keywordsContent.addView(getSearchView(keywords.get(0), false, 0));
                mCleanSearchView.setVisibility(View.VISIBLE);
            } else {
                for (int i = 0; i < keywords.size(); i++) {
                    keywordsContent.addView(getSearchView(keywords.get(i), true, i));
                }
                mCleanSearchView.setVisibility(View.GONE);
            }
            // Keyword becomes the space-joined chip text, e.g. ["shoe", "red"] gives "shoe red".
            mFilterInfo.keyword = getSearchText();
        }
    }

    private String getSearchText() {
        // A space is added only once the builder holds text, so an empty first chip adds no
        // leading space.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keywordsContent.getChildCount(); i++) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(((TextView) keywordsContent.getChildAt(i)).getText());
        }
        return stringBuilder.toString();
    }

    /**
     * Builds one chip 27dp high. Closable chips get a tag background, 10dp side padding, a close
     * icon on the right, and a 6dp left gap except at position 0. Plain chips are transparent with
     * a 10dp left margin.
     */
    private View getSearchView(final String keyword, boolean showIcon, final int position) {
        TextView textView = new TextView(this);
        textView.setTextColor(0xFF373C43);
        textView.setText(keyword);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 27));
        if (showIcon) {
            textView.setBackgroundResource(R.drawable.wdb_search_bg_input_text_tag);
            textView.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
            int padding = DensityUtil.dip2px(this, 10);
            textView.setPadding(padding, 0, padding, 0);
            Drawable drawableRight = getResources().getDrawable(R.drawable.wdb_search_input_text_tag_close);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawableRight, null);
            int left = position != 0 ? DensityUtil.dip2px(this, 6) : 0;
            layoutParams.setMargins(left, 0, 0, 0);
        } else {
            layoutParams.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        textView.setLayoutParams(layoutParams);
        if (!showIcon) {
            textView.setOnClickListener(goToSearchNewOnClickListener);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first equal string, then redraws the chips, flags every fragment
                    // for reload and reloads the current one at page 0. Dropping to one keyword
                    // turns the remaining chip plain.
                    keywords.remove(keyword);
                    setKeywords();
                    setAllFragmentRefresh();
                    refreshCurrentFragment();
                }
            });
        }
        return textView;

    }

    /**
     * True when any non-empty rule key matches; a null or empty list never matches. Empty keys are
     * skipped even though the single-key check treats two empty strings as equal.
     */
    private boolean judgeKeyword(List<String> keywords, String keyword) {
        if (keywords == null || keywords.size() <= 0) {
            return false;
        }
        for (String key : keywords) {
            if (judgeKeyword(key, keyword) && !TextUtils.isEmpty(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on null-safe equality, or when both strings are empty. Otherwise the key is used as
     * a regex that must match the whole keyword: "sho.*" matches "shoes", but "sho" does not. A
     * bad pattern or a null keyword throws inside the try, and the result is false.
     */
    private boolean judgeKeyword(String key, String keyword) {
        if (Objects.equal(key, keyword) || (TextUtils.isEmpty(key) && TextUtils.isEmpty(keyword))) {
            return true;
        } else {
            try {
                if (!TextUtils.isEmpty(key) && Pattern.matches(key, keyword)) {//表示正则表达式
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Reports tab name, source and keyword only when they are present. search_wfr and from are
     * copied as they are, null included. It runs after initTab, so currentTag is already set.
     */
    private void initPageProperties() {
        HashMap<String, String> props = new HashMap<>(5);
        props.put("tabName", currentTag);
        Map params = mParams;
        if (params != null && !TextUtils.isEmpty((String) params.get("source"))) {
            props.put("source", (String) params.get("source"));
        }
        if (mFilterInfo != null && !TextUtils.isEmpty(mFilterInfo.keyword)) {
            props.put("keyWord", mFilterInfo.keyword);
        }
        props.put("search_wfr", (String) mParams.get("search_wfr"));
        props.put("from", (String) mParams.get("from"));
        SearchTracker.reportPageProperty(this, props);
    }

    /**
     * Shows the tab named by the "tab" parameter and reports it as first_tabName.
     */
    private void initTab() {
        String position = getPosition();
        setTargetFragment(position);
        HashMap<String, String> props = new HashMap<>(2);
        props.put("first_tabName", position);
        SearchTracker.reportPageProperty(this, props);
    }


    @NonNull
    private String getPosition() {
        // A missing tab becomes "", never null.
        String tab = (String) mParams.get("tab");
        return tab == null ? "" : tab;
    }

    /**
     * 搜索成功之后，自动保存suggest
     */
    private void saveSuggestData(String value) {
        // A failure in matchKeyword is swallowed, so the cache entry is still added; onStop writes
        // the cache out.
        try {
            SybeZa.INSTANCE.getDelegate().matchKeyword(this, value);
        } catch (Exception e) {
        }
        SearchCacheAgent.getInstance().addSearchItem(this, value, SearchCacheAgent.CacheType.PRODUCT.name());
    }

    @Override
    public void onStop() {
        // Writes the product suggest cache whenever the page stops, before super.onStop.
        SearchCacheAgent.getInstance().saveSuggestCache(this, SearchCacheAgent.CacheType.PRODUCT.name());

        super.onStop();
    }

    /**
     * Reuses or creates mFilterInfo. With parameters present it is cleared and refilled from the
     * map; without them it is returned unchanged.
     */
    private SearchFilterInfo getFilterInfo() {
        if (mFilterInfo == null)
            mFilterInfo = new SearchFilterInfo();
        if (mParams != null) {
            mFilterInfo.clearData();
            Map params = mParams;
            Map<String, String> stringMap = params;
            mFilterInfo.setDataFromMap(mParams);
        }
        return mFilterInfo;
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.top);
        horizontal = (HorizontalScrollView) findViewById(R.id.horizontal);
        keywordsContent = (LinearLayout) findViewById(R.id.search_keywords_content);
        mCleanSearchView = (ImageView) findViewById(R.id.search_x);
    }

    private void initStatusBar() {
        // The title bar grows by the status bar height, e.g. 132px plus 72px gives 204px. The view
        // model receives both the status bar height and the new bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = WDBStatusBarUtils.getStatusBarHeight(AppUtil.getAppContext());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.height = layoutParams.height + statusBarHeight;
            mViewModel.setPositionAndSpan(statusBarHeight, layoutParams.height);
        }

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击，防止点击穿透到下层视图
            }
        });
    }

    private void initFragment() {
        // Makes one fragment per TabBean through its public no-argument constructor, in map
        // iteration order. getFragmentByPosition indexes this list with positions from
        // SearchTabConfig. A class that fails or is not a SearchBaseFragment is skipped, which
        // shifts the later tabs down by one.
        fragmentList = new ArrayList<>();
        Map<String, TabBean> tabList = SearchTabConfig.getInstance().getTabList();
        for (TabBean tabBean : tabList.values()) {
            try {
                Constructor constructor = tabBean.clazz.getConstructor();
                if (constructor != null) {
                    constructor.setAccessible(true);
                    Object object = constructor.newInstance();
                    if (object instanceof SearchBaseFragment) {
                        fragmentList.add((SearchBaseFragment) object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initViewClick() {
        // Back uses the inherited mBackListener, and the clear button goes to onClick.
        findViewById(R.id.back).setOnClickListener(mBackListener);
        mCleanSearchView.setOnClickListener(this);

        // A single tap on the chip strip opens the new-search page, while the touch listener
        // returns the detector's result to the scroll view.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                goToSearchNewPage();
                return super.onSingleTapUp(e);
            }
        });

        horizontal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    public void setTargetFragment(String tag) {
        // currentTag is set before the finishing check, so later lookups use the new tag even when
        // nothing is shown.
        currentTag = tag;
        if (isFinishing()) {
            return;
        }
        int position = SearchTabConfig.getInstance().getPosition(tag);
        SearchBaseFragment fragment = getFragmentByPosition(position);
        // Replaces under one fixed tag; commitAllowingStateLoss does not throw if state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, TAG_FRAGMNET).commitAllowingStateLoss();
        // A status bar style of 1 selects the dark translucent bar, and any other value the light
        // one.
        if (getFragmentByPosition(position).getStatusBarStyle() == 1) {
            WDBStatusBarUtils.setDarkThemeTranslucent(this, 0);
        } else {
            WDBStatusBarUtils.setLightThemeTranslucent(this, 0);
        }
    }

    /**
     * Slide-back is allowed only while the current fragment reports itself active.
     */
    public boolean supportSlideBack() {
        InputEventHandler fragment = getCurrentFragment();
        return fragment.isActive();
    }

    /**
     * Set only on ACTION_DOWN, so the move and up events of a gesture keep the result of its down
     * event.
     */
    boolean isIn = false;
    int titleHeight;
    /**
     * Reused buffer; getViewRawXY returns this same array every time.
     */
    int[] location = new int[2];

    //判断当前触摸点是否在标题滑动操作栏内
    private boolean isInScroll(MotionEvent motionEvent) {
        // Uses raw screen Y strictly inside the bar: with top 0 and height 132, a down at 50
        // counts as inside, and that gesture is not offered to the fragment.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int[] points = getViewRawXY(titleBar);
            isIn = points[1] < motionEvent.getRawY() && points[1] + titleHeight > motionEvent.getRawY();
        }
        return isIn;
    }

    private int[] getViewRawXY(View view) {
        // Before layout the height is 0, so 44dp is used instead.
        titleHeight = view.getHeight();
        if (titleHeight == 0) {
            titleHeight = DensityUtils.dip2px(this, 44);
        }
        view.getLocationOnScreen(location);
        return location;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment's answer is ignored; normal dispatch always follows.
        if (!isInScroll(ev)) {
            getCurrentFragment().onMotionEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment may consume the key event; only otherwise does default handling run.
        return getCurrentFragment().onKeyEvent(event)
                || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same precedence for key-down codes.
        return getCurrentFragment().onKeyEventCode(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        // Every fragment is flagged for reload, but only initialized ones are told at once. An
        // exception stops the loop, so later fragments are skipped, and it is only printed.
        try {
            super.changeLoginStatusNotify(status);
            for (int i = 0; i < fragmentList.size(); i++) {
                SearchBaseFragment page = fragmentList.get(i);
                page.pendingReload = true;
                if (page.isInited()) {
                    page.changeLoginStatusNotify(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InputEventHandler getCurrentFragment() {
        // The tab position comes from currentTag on every call; nothing is cached.
        return getFragmentByPosition(getSelectedTabPosition());
    }

    /**
     * 按位置获取fragment，越界时取边界值
     */
    private SearchBaseFragment getFragmentByPosition(int position) {
        // Clamps the index: -1 becomes 0, and 5 with three fragments becomes 2. With an empty list
        // the index ends at -1 and get throws.
        if (position < 0) {
            position = 0;
        }
        if (position > fragmentList.size() - 1) {
            position = fragmentList.size() - 1;
        }
        return fragmentList.get(position);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come too fast are dropped. The clear button opens search input with an empty
        // keyword on the same tab, and this page stays open.
        if (!ClickUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.search_x) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("keyword", "");
                paramsMap.put("tab", currentTag);
                fillFrom(paramsMap);

                WDBRoute.searchNew(this, paramsMap);
            }
        }
    }

    private void fillFrom(Map<String, String> paramsMap) {
        // Marks the route as coming from the results page.
        paramsMap.put("from", "searchResult");
    }

    /**
     * Public entry for switching tabs; it goes through setTargetFragment.
     */
    public void goToTab(String position) {
        setTargetFragment(position);
    }

    public void addKeywords(String keyword) {
        // Duplicates are ignored. Otherwise the chip is appended, all fragments are flagged and
        // the current one reloads at page 0.
        if (!keywords.contains(keyword)) {
            keywords.add(keyword);
            setKeywords();
            setAllFragmentRefresh();
            refreshCurrentFragment();
            // Posted so the scroll happens after the new chip is laid out; the scroll view clamps
            // MAX_VALUE to its right end.
            horizontal.post(new Runnable() {
                @Override
                public void run() {
                    horizontal.smoothScrollTo(Integer.MAX_VALUE, 0);
                }
            });
        }
    }

    /**
     * Unlike addKeywords there is no duplicate check; the result is always a single plain chip.
     */
    public void replaceKeywords(String keyword) {
        keywords.clear();
        keywords.add(keyword);
        setKeywords();
        setAllFragmentRefresh();
        refreshCurrentFragment();
        horizontal.post(new Runnable() {
            @Override
            public void run() {
                horizontal.smoothScrollTo(Integer.MAX_VALUE, 0);
            }
        });
    }

    private void refreshCurrentFragment() {
        SearchBaseFragment fragment = getFragmentByPosition(getSelectedTabPosition());
        // Only the visible fragment reloads now; the others rely on their pendingReload flag.
        fragment.loadPage(0);
    }

    private void setAllFragmentRefresh() {
        // Indices run from 0 to size-1, so the clamping never changes them.
        for (int i = 0; i < fragmentList.size(); i++) {
            getFragmentByPosition(i).pendingReload = true;
        }
    }

    @Override
    public String getKeyword() {
        return mFilterInfo.keyword;
    }

    private int getSelectedTabPosition() {
        // Tag-to-index mapping comes from SearchTabConfig; it is clamped only when used.
        return SearchTabConfig.getInstance().getPosition(currentTag);
    }

    @Override
    protected void onDestroy() {
        // Undoes the counter from onCreate and resets the footprint id again; the plugin presenter
        // is released last.
        super.onDestroy();
        HistoryProcessHeadView.decreaseNum();
        FootprintManager.getInstance().resetFootprintId();
        mPluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by one the plugin presenter builds from it.
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        // The task check runs after the finish request.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    // 优先使用插件对应的theme
    @Override
    public void setTheme(int resId) {
        // Zero means the plugin has no theme for this resource, so the requested one is used.
        int redirectThemeId = mPluginPresenter.getTheme(resId);
        super.setTheme(redirectThemeId != 0 ? redirectThemeId : resId);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // The next start is recorded after the activities are launched.
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent first, and the start is recorded after launching.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // This form tells the presenter but records nothing in ActivityStore.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, @Nullable Bundle options) {
        // Here recording happens before the start, whatever it returns.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }


}
