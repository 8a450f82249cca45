/*
 * Runs a search-input screen in which the edit field's text decides what fills the content area
 * below it: a history fragment when the text is empty, and a suggestion fragment otherwise.
 * Submitting turns the typed keyword, or a preset shadow word when nothing is typed, into one of
 * three things: a jump URL, a static H5 page, or a search-result route. In onCreate, initFragment
 * and findViews must run before initKeyET, because initKeyET already calls replaceFragment and
 * writes to mSearchET. Exposure and click events go through WDUT. Lifecycle, theme, context and
 * activity-start calls are also forwarded to a PluginPresenter or ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.fenvolin.compat.BaseApplication;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.fragment.process.SearchHistoryFragment;
import com.jalnelix.android.wdb.search.fragment.process.SearchSuggestionFragment;
import com.jalnelix.android.wdb.search.view.process.HistoryProcessHeadView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.SearchSourceTags;
import unnamed.SearchTracker;
import unnamed.SearchNavigator;

public class SearchNewActivity extends DefaultActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * These action strings are passed to replaceFragment to choose which fragment fills the
     * suggest_content container.
     */
    public static final String ACTION_REPLACE_TO_SUGGESTION = "replace_to_suggestion";
    public static final String ACTION_REPLACE_TO_HISTORY = "replace_to_history";
    private EditText mSearchET;
    private TextView mSearchBut;
    private ImageView mCleanSearchView;
    /**
     * This is the fallback hint used when no shadowWord param is present; initDefHint must set it
     * before initTab reads it.
     */
    private String mHintString;
    private View mSuggestContent;
    /**
     * Both fragments are created once in initFragment and reused, so replaceFragment swaps the
     * same instances in and out instead of building new ones.
     */
    private SearchSuggestionFragment mSearchSuggestionFragment;
    private SearchHistoryFragment mSearchHistoryFragment;
    // shadowWord文案
    private String shadowWord;
    // 当shadowWord不为空时跳转的页面地址
    private String jumpUrl;
    // 当shadowWord不为空时的物料KEY
    private String materialKey;
    // 当shadowWord不为空时的物料ID
    private String materialId;
    //来源
    private String from;
    /**
     * The presenter is built as a field initializer, so it already exists when attachBaseContext
     * runs, which happens before onCreate.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_pager);
        // The fragments must exist and the views must be found before initKeyET and initTab, which
        // both end in replaceFragment and read mSearchET.
        initFragment();
        findViews();
        initDefHint();
        initClick();
        initKeyET();
        initTab();
        // This call is balanced by HistoryProcessHeadView.decreaseNum in onDestroy.
        HistoryProcessHeadView.increaseNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mParams is made non-null here; keyword and shadow-word values read in onCreate are
        // not read again from the new intent.
        if (mParams == null) {
            mParams = new ArrayMap<>();
        }
    }

    private void initFragment() {
        SearchTabConfig.getInstance().init(SearchNewActivity.this);
        mSearchHistoryFragment = new SearchHistoryFragment();
        mSearchSuggestionFragment = new SearchSuggestionFragment();
    }

    private void initContent() {
        if (!TextUtils.isEmpty(mSearchET.getText().toString())) {
            replaceFragment(ACTION_REPLACE_TO_SUGGESTION);
        } else {
            replaceFragment(ACTION_REPLACE_TO_HISTORY);
        }
    }

    private void updateContent() {
        if (!TextUtils.isEmpty(mSearchET.getText().toString())) {
            replaceFragment(ACTION_REPLACE_TO_SUGGESTION);
        } else {
            // Passing false means an already added history fragment is replaced rather than
            // refreshed.
            replaceFragment(ACTION_REPLACE_TO_HISTORY, false);
        }
    }

    private void initKeyET() {
        // The cast means a non-String "keyword" value would throw ClassCastException; a missing
        // key leaves the field untouched.
        String keyword = (String)mParams.get("keyword");
        if (keyword != null) {
            mSearchET.setText(keyword);
            // This moves the cursor to the end, so for "shoes" the selection becomes 5.
            mSearchET.setSelection(mSearchET.getText().length());
        }

        if (keyword == null || keyword.isEmpty()) {
            replaceFragment(ACTION_REPLACE_TO_HISTORY);
        } else {
            replaceFragment(ACTION_REPLACE_TO_SUGGESTION);
        }
    }

    private void initClick() {
        findViewById(R.id.back).setOnClickListener(mBackListener);
        mCleanSearchView.setOnClickListener(this);
        mSearchBut.setOnClickListener(this);
        // The watcher is registered before initKeyET runs, so the setText call there also fires
        // afterTextChanged.
        mSearchET.addTextChangedListener(this);
        mSearchET.setOnEditorActionListener(this);
    }

    private void initTab() {
        // These values are kept for clickSearch: when the input is empty, shadowWord becomes the
        // search term, and jumpUrl, materialKey and materialId go into the click event.
        shadowWord = (String)mParams.get("shadowWord");
        materialKey = (String)mParams.get("materialKey");
        materialId = (String)mParams.get("materialId");
        jumpUrl = (String)mParams.get("jumpUrl");
        from = (String)mParams.get("from");

        // A non-empty shadow word replaces the hint and sends an extra SS_confirm exposure; the
        // SS_show exposure below is sent in both cases.
        if (!TextUtils.isEmpty(shadowWord)) {
            mSearchET.setHint(shadowWord);
            Map<String, String> ext = new HashMap<>();
            ext.put("materialKey", materialKey);
            ext.put("actionName", "rs_search");
            ext.put("materialId", materialId);
            ext.put("shadowWord", shadowWord);
            ext.put("from", from);
            WDUT.trackExposure(ext, WDUT.getCurPage(), "SS_confirm");
        } else {
            mSearchET.setHint(mHintString);
        }
        Map<String, String> ext = new HashMap<>();
        ext.put("from", from);
        WDUT.trackExposure(ext, WDUT.getCurPage(), "SS_show");
        // This runs after the hint is set and chooses the fragment from the text currently in
        // mSearchET.
        initContent();
    }

    private void findViews() {
        mSearchET = (EditText) findViewById(R.id.search_keyword);
        mSearchBut = (TextView) findViewById(R.id.search);
        mCleanSearchView = (ImageView) findViewById(R.id.search_x);
        mSuggestContent = findView(R.id.suggest_content);
        VIcon vicon = (VIcon) findViewById(R.id.back_vicon);
        vicon.setSize(24f);
        vicon.setColor(Color.BLACK);
        vicon.setIconData("&#xe72e;");
    }

    private void hideInputMethod() {
        // Any exception is printed and swallowed, so a failure to hide the keyboard never escapes
        // into the touch or search handlers.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the keyboard are requested on every resume, so coming back from a result
        // screen reopens the keyboard on the field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            mSearchET.requestFocus();
            imm.showSoftInput(mSearchET, 0);
        }

        SearchTracker.reportPageProperty(this, new HashMap<String, String>(2));
    }

    private void initDefHint() {
        mHintString = "输入关键词";
    }

    @Override
    public void finish() {
        // The keyboard is hidden using the decor view's window token after super.finish, and then
        // ActivityStore is notified.
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        ActivityStore.detectAppTask(this);
    }

    public String getInputKeyword() {
        Editable etEditable = mSearchET.getEditableText();
        // The result is "" when there is no Editable; otherwise processKeyword trims it and
        // collapses runs of spaces.
        return etEditable == null ? "" : processKeyword(etEditable.toString());
    }

    private String processKeyword(String keyword) {
        // The regex matches only the space character, so "  red   shoe " becomes "red shoe", while
        // tabs are kept.
        return keyword.trim().replaceAll("( )+", " ");
    }

    private void onCleanSearch() {
        mSearchET.setText("");
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean res = false;
        // The Search or Next IME action submits with isClick false, which reports position "1";
        // returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_NEXT ) {
            clickSearch(SearchSourceTags.INPUT, false);
            res = true;
        }
        return res;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit swaps the content: empty text shows history (refreshed if already added), and
        // any other text reloads or adds suggestions.
        if (TextUtils.isEmpty(s.toString())) {
            replaceFragment(ACTION_REPLACE_TO_HISTORY);
        } else {
            replaceFragment(ACTION_REPLACE_TO_SUGGESTION);
        }
        // INVISIBLE keeps the clear button's layout space, so the field does not shift as text
        // appears and disappears.
        mCleanSearchView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            // The search button submits with isClick true, which reports position "0".
            clickSearch(SearchSourceTags.INPUT, true);
        } else if (id == R.id.search_x) {
            onCleanSearch();
        }
    }


    /**
     * The suggestion fragment is reloaded whenever it is already added. The history fragment is
     * refreshed only when it is added and needUpdate is true; in every other case it goes through
     * replace again.
     */
    private void replaceFragment(String action, boolean needUpdate) {
        if (ACTION_REPLACE_TO_SUGGESTION.equals(action)) {
            mSearchSuggestionFragment.setSearchType(SearchTabConfig.ALL_TAB);
            if (mSearchSuggestionFragment.isAdded()) {
                mSearchSuggestionFragment.reloadSuggestions();
            } else {
                replace(mSearchSuggestionFragment);
            }

        } else if (ACTION_REPLACE_TO_HISTORY.equals(action)) {
            mSearchHistoryFragment.setSearchTag(SearchTabConfig.ALL_TAB);
            if (mSearchHistoryFragment.isAdded() && needUpdate) {
                mSearchHistoryFragment.refresh();
            } else {
                replace(mSearchHistoryFragment);
            }
        }
    }

    private void replaceFragment(String action) {
        replaceFragment(action, true);
    }


    private void replace(Fragment fragment) {
        // If the state is saved, the fragment keeps whatever arguments it already had.
        if (!fragment.isStateSaved()) {
            // arguments can only be set while the fragment state is not saved
            fragment.setArguments(getArguments());
        }
        // The transaction is skipped once the manager is destroyed; commitAllowingStateLoss lets
        // it still run after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.suggest_content, fragment).commitAllowingStateLoss();
        }
    }

    private Bundle getArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("searchType", false);
        return arguments;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first and its result is returned unchanged; hiding the keyboard is
        // only a side effect.
        boolean res = super.dispatchTouchEvent(ev);
        try {
            // An up or move event that isIn places inside mSuggestContent hides the keyboard, so
            // touching or scrolling the list dismisses it.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (isIn(mSuggestContent, ev) || isIn(mSuggestContent, ev)) {
                    hideInputMethod();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private boolean isIn(View view, MotionEvent event) {
        int[] location = new int[2];
        float x = event.getX();
        float y = event.getY();
        view.getLocationOnScreen(location);
        // The bounds are strict, so edges are excluded; for a view at (0, 200) with height 800, y
        // must lie strictly between 200 and 1000.
        return y > location[1] && y < location[1] + view.getHeight() && x > location[0] && x < location[0] + view.getWidth();
    }


    public void goSearch(String keyword, int position, String mSearchSource) {
        // A search-result activity sitting just below this one is finished before the next page
        // opens.
        finishLastSearchResultActivity();
        // Text is opened as an H5 page only when it starts with "http" and checkUrl also matches;
        // everything else is routed to search results with ALL_TAB and the from param.
        if ((keyword.startsWith("http") || keyword.startsWith("https")) && SearchNewActivity.this.checkUrl(keyword)) {
            HybridClient.toStaticH5(this, keyword);
        } else {
            SearchNavigator.routeToSearchResult(this, keyword, position,
                    SearchTabConfig.ALL_TAB, mSearchSource, from);
        }
    }

    private boolean checkUrl(String url) {
        Pattern p2 = Pattern.compile("^(http|https)://*([?|#|/|:].*)?$");
        return p2.matcher(url).matches();
    }


    private void clickSearch(String mSearchSource, boolean isClick) {
        // If both the keyword and the shadow word are empty, the user gets a toast and the method
        // returns. Otherwise the click event is sent first, and then the method opens jumpUrl,
        // searches the keyword, or searches the shadow word, in that order of preference.
        String keyword = getInputKeyword();
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(shadowWord)) {
            ToastManager.appDefaultToast(this, this.getString(R.string.wdb_search_input_keyword));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", TextUtils.isEmpty(keyword) ? shadowWord : keyword);
        params.put("position", isClick ? "0" : "1");
        params.put("from", from);
        // Type "1" marks a shadow-word submit and carries the material fields; type "0" marks a
        // typed keyword.
        if (TextUtils.isEmpty(keyword)) {
            params.put("type","1");
            params.put("materialKey",materialKey);
            params.put("materialId",materialId);
            params.put("jumpUrl",jumpUrl);
        } else {
            params.put("type","0");
        }
        WDUT.commitClickEvent("SS_confirm", params);
        try {
            hideInputMethod();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // jumpUrl is used only when nothing is typed and a shadow word exists; a shadow word
        // without a jumpUrl falls through to a search tagged SHADOW_WORD.
        if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(shadowWord) && !TextUtils.isEmpty(jumpUrl)){
            Nav.from(this).toUri(jumpUrl);
        }else if (!TextUtils.isEmpty(keyword)) {
            goSearch(keyword, -1,mSearchSource);
        } else {
            goSearch(shadowWord, -1,SearchSourceTags.SHADOW_WORD);
        }
    }

    /**
     * The method returns when the application is not a BaseApplication or its launched-activity
     * list is empty.
     */
    private void finishLastSearchResultActivity() {
        if (!(getApplication() instanceof BaseApplication) ||
                CollectionUtil.isEmpty(((BaseApplication) getApplication()).getLaunchedActivityList())) {
            return;
        }

        List<WeakReference<Activity>> activities = ((BaseApplication) getApplication()).getLaunchedActivityList();
        int size = activities.size();
        // With fewer than two entries, no activity sits below this one.
        if (size < 2) {
            return;
        }
        // The entry just before the last is checked; for a list [main, result, search], index 1 is
        // finished. A cleared reference gives null, which fails instanceof.
        if (activities.get(size - 2).get() instanceof SearchResultActivity) {
            activities.get(size - 2).get().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HistoryProcessHeadView.decreaseNum();
        mPluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter before the activity uses it.
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A returned 0 means the presenter has no override, so the requested resid is kept.
        int theme = mPluginPresenter.getTheme(resid);
        super.setTheme(theme != 0 ? theme : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // ActivityStore is told that another activity is being started from this one.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
