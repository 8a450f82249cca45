/*
 * Shows a paged list of users matching a keyword passed in the launch parameters. Pages are loaded
 * from FaithService.searchAllUser and appended as the user pulls up. onCreate reads the keyword
 * first; initViews then wires the list, adapter and exposure reporting, and posts the first
 * refresh. loadData keeps the page counter, and its callback either replaces the list (or shows
 * the error text) on refresh, or appends on load-more. Visible items are reported once each
 * through UTUtil, using a flag stored on each model. The remaining overrides pass lifecycle, theme
 * and activity-start events to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.model.response.saying.CommonFeedResult;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.fetch.FrescoPauseHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.GridSpacingItemDecoration;

public class AllUserActivity extends DefaultActivity implements OnRefreshListener {
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private WdRecyclerView recyclerView;
    private TextView errorText;
    private GridSpacingItemDecoration adapter;
    private String keyword;
    /**
     * One-based page of the last request. It is reset to 1 on refresh, advanced on load-more, and
     * stepped back when a load-more fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_all_user);
        // The keyword must be read before initViews, because the adapter is built with it.
        loadKeyword();
        initViews();
    }

    private void loadKeyword() {
        if (mParams != null) {
            keyword = (String) mParams.get("keyword");
        }
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(0);
    }

    @Override
    public void onPullUpToRefresh() {
        loadData(1);
    }

    private void initViews() {
        errorText = (TextView) findViewById(R.id.error_text);
        recyclerView = (WdRecyclerView) findViewById(R.id.my_recycler);
        // Only pull-from-end is enabled, so the first page comes from the posted refresh below,
        // not from a pull-down gesture.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setOnRefreshListener(this);
        recyclerView.openPreLoading(8);
        adapter = new GridSpacingItemDecoration(this,keyword);
        recyclerView.setAdapter(adapter);
        // Ranges of visible positions reported by the list are passed to reportExposure.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int start, int end) {
                reportExposure(start, end);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posting defers the first load until the view has been laid out, and it reuses the
        // refresh path so that page starts at 1.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onPullDownToRefresh();
            }
        });
    }

    /**
     * Walks positions start to end and reports each model not yet flagged, setting hasExposure so
     * that scrolling back does not report it twice. Nothing is reported when end is not below the
     * data size. Example: start 2, end 5 and ten items give reports for 2, 3, 4 and 5, each with
     * its position stored on the model.
     */
    private void reportExposure(int start, int end) {
        // One map is reused for every item; buildExposureMap clears it before each fill.
        NullMap<String, String> paramsMap = new NullMap<>();
        while (adapter.getData().size() > end && start <= end) {
            CommonFeedModel model = adapter.getFeedItem(start);
            if (model != null && !model.hasExposure) {
                model.position = start;
                paramsMap = buildExposureMap(paramsMap, model);
                model.hasExposure = true;
                UTUtil.commitItemExposure(2201, paramsMap, "search_user_list");
            }
            start++;
        }
    }

    /**
     * Clears and refills the given map with the model's position and card type. For type 121 with
     * author info, it also adds the author id and a type of 1 or 0 taken from isCollected. Returns
     * the same map instance it was given.
     */
    public static NullMap<String, String> buildExposureMap(NullMap<String, String> paramsMap, CommonFeedModel model) {
        paramsMap.clear();
        paramsMap.put("position", model.position + "");
        paramsMap.put("cardType", model.getType() + "");
        if (121 == model.getType()) {
            if (model != null && model.authorInfo != null) {
                paramsMap.put("userId", model.authorInfo.id);
                paramsMap.put("type", model.isCollected ? "1" : "0");
            }
        }
        return paramsMap;
    }

    /**
     * refreshMode 0 restarts at page 1, and any other value loads the next page. Each request asks
     * for 16 items.
     */
    private void loadData(final int refreshMode) {
        // Without a keyword, no request is sent and the error text is shown instead.
        if (TextUtils.isEmpty(keyword)){
            showError(null);
            return;
        }
        if (refreshMode == 0) {
            page = 1;
        } else {
            page++;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", page);
        param.put("limit", 16);
        param.put("isSearch", 1);
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).searchAllUser(param, new ThorCallback<CommonFeedResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CommonFeedResult o) {
                handleResult(thorStatus, (CommonFeedResult) o);
            }

            @Override
            public void onFailure(ThorException e) {
                recyclerView.onRefreshComplete();
                // A failed refresh shows the error text. A failed load-more steps page back, so
                // the next pull-up asks for the same page again; for example, page 3 fails and
                // page returns to 2.
                if (refreshMode == 0) {
                    showError(e);
                } else {
                    page--;
                }
            }

            public void handleResult(ThorStatus thorStatus, CommonFeedResult respUserSearchResult) {
                recyclerView.onRefreshComplete();
                if (refreshMode == 0) {
                    // An empty first page is shown as the error text rather than as an empty list.
                    if (respUserSearchResult == null || respUserSearchResult.viewContainer == null || respUserSearchResult.viewContainer.isEmpty()) {
                        showError(null);
                    } else {
                        adapter.setNewData(respUserSearchResult.viewContainer);
                        showList();
                    }
                } else {
                    if (respUserSearchResult == null || respUserSearchResult.viewContainer == null || respUserSearchResult.viewContainer.isEmpty()) {
                        // An empty later page stops auto loading and is treated as the end of
                        // results.
                        recyclerView.pauseAutoLoading();
                    } else {
                        adapter.addData(respUserSearchResult.viewContainer);
                    }
                }
            }
        });

    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Shows the same fixed message for every cause, including a missing keyword.
     */
    protected  void showError(ThorException throwable) {
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.wdb_search_user_error));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through PluginPresenter before the activity is attached.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int i = pluginPresenter.getTheme(resid);
        // A theme of 0 from PluginPresenter means no replacement, so the requested theme is kept.
        super.setTheme(i == 0 ? resid : i);
    }

    public String spm() {
        return "all_user";
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
