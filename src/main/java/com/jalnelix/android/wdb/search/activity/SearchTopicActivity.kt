/*
 * Shows a paged list of topics for an optional keyword, fetched through FaithService.getTopicList
 * and shown by TopicAdapter in a pull-to-refresh recycler view. Creation, pull-down and the
 * loading layout's retry call requestTopics with refreshPage, which resets currentPage to 1 and
 * replaces the list. Pull-up passes firstPage, so the same call appends the page at currentPage.
 * currentPage is shared state that advances only after a non-empty response. Lifecycle, theme and
 * activity-start overrides forward to a PluginPresenter and record navigation in ActivityStore.
 */
package com.jalnelix.android.wdb.search.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.fenvolin.Globals
import com.jalnelix.androd.lib.toast.ToastManager
import com.jalnelix.android.lib.protocol.thor.ThorCallback
import com.jalnelix.android.lib.protocol.thor.ThorException
import com.jalnelix.android.lib.protocol.thor.ThorManager
import com.jalnelix.android.lib.protocol.thor.ThorStatus
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.business.common.base.DefaultActivity
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.saying.TopicRes
import com.jalnelix.android.wdb.search.thor.FaithService
import com.jalnelix.android.wdb.search.view.FootViewFactory
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView
import com.vidan.android.navtomain.ActivityStore
import com.qualator.framework.bundle.PluginPresenter
import unnamed.SearchTracker
import unnamed.TopicAdapter

/**
 * Implements OnRefreshListener so the recycler view's pull-down and pull-up gestures reach this
 * activity.
 */
class SearchTopicActivity : DefaultActivity(), OnRefreshListener {
    var adapter: TopicAdapter? = null
        private set
    /**
     * refreshPage and firstPage are only markers that requestTopics compares against; the page
     * number sent to the server is always currentPage.
     */
    private var refreshPage = 0 // 刷新使用第一页
    private val firstPage = 1
    private var currentPage = 1
    private lateinit var footView: TextView
    private var keyword: String? = null
    private lateinit var title: String
    private val pageSize = 20
    /**
     * Built with the instance because attachBaseContext, which runs before onCreate, already calls
     * it.
     */
    private var pluginPresenter = PluginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        pluginPresenter.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wdb_search_activity_topic)
        // A retry from the error or empty view always reloads as a refresh, starting again at page
        // 1.
        findViewById<WDLoadingLayout>(R.id.loading_view).setOnRetryListener(object : WDLoadingLayout.OnRetryListener{
            override fun onRetry(obj: Any?) {
                requestTopics(refreshPage)
            }
        })
        // keyword may be null; the request map then holds a null keyword and the adapter gets null
        // too.
        keyword = mParams["keyword"] as String?
        title = (mParams["title"] as String?) ?: "全部话题"
        findViewById<CommonTitlebar>(R.id.title_bar).setTitle(title)
        findViewById<CommonTitlebar>(R.id.title_bar).setDivider(8)
        adapter = TopicAdapter(this, keyword)
        findViewById<WdRecyclerView>(R.id.recycler_view).adapter = adapter
        // BOTH turns on pull-down refresh and pull-up load-more, which map to onPullDownToRefresh
        // and onPullUpToRefresh below.
        findViewById<WdRecyclerView>(R.id.recycler_view).mode = WdPullToRefreshBase.Mode.BOTH
        findViewById<WdRecyclerView>(R.id.recycler_view).removeDefaultItemDecoration()
        footView = FootViewFactory.createFootView(this)
        // Reports exposure of the visible item range first..last through SearchTracker, with the
        // adapter as the data source.
        findViewById<WdRecyclerView>(R.id.recycler_view).setTriggerRecycleToReportListener(object :
                TriggerRecycleToReport {
            override fun triggerReport(first: Int, last: Int) {
                SearchTracker.trackTopicExposure(
                    2201,
                    first,
                    last,
                    adapter,
                    this@SearchTopicActivity
                )
            }

        }, 500)
        findViewById<WdRecyclerView>(R.id.recycler_view).setOnRefreshListener(this)
        // The first load uses the refresh path, so an empty or failed first response shows the
        // loading layout's empty or error state.
        requestTopics(refreshPage)
    }

    private fun requestTopics(page: Int) {
        // Example: after two successful loads currentPage is 3; a pull-down sets it back to 1 so
        // page 1 is requested and replaces the list.
        if (page == refreshPage) {
            currentPage = 1
        }
        val param = HashMap<String, Any?>()
        param["keyword"] = keyword
        // The page argument is never sent; it only picks between the refresh and append branches
        // in the callbacks.
        param["page"] = currentPage
        param["limit"] = pageSize
        ThorManager.getInstance().getService(FaithService::class.java)
            .getTopicList(param, object : ThorCallback<TopicRes>() {
                override fun onSuccess(status: ThorStatus, obj: TopicRes?) {
                    handleResult(status, obj)
                }

                override fun onFailure(e: ThorException) {
                    // Ends the pull indicator before either branch, so a failed request never
                    // leaves it spinning.
                    findViewById<WdRecyclerView>(R.id.recycler_view).onRefreshComplete()
                    // A failed refresh replaces the content with an error view, while a failed
                    // load-more keeps the loaded items and only shows a toast.
                    if (page == refreshPage) {
                        showLoadError(e)
                        findViewById<WdRecyclerView>(R.id.recycler_view).showLoadMore()
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), e)
                        findViewById<WdRecyclerView>(R.id.recycler_view).showLoadMore()
                    }
                }

                private fun handleResult(status: ThorStatus, topicRes: TopicRes?) {
                    findViewById<WdRecyclerView>(R.id.recycler_view).onRefreshComplete()
                    if (page == refreshPage) {
                        findViewById<WdRecyclerView>(R.id.recycler_view).callReport()
                        // On an empty refresh the old items are cleared and currentPage stays 1,
                        // so a retry asks for page 1 again.
                        if (topicRes == null || topicRes.viewContainer == null || topicRes.viewContainer.isEmpty()) {
                            findViewById<WDLoadingLayout>(R.id.loading_view).showEmpty()
                            adapter?.clearData()
                            findViewById<WdRecyclerView>(R.id.recycler_view).onAutoLoadingFinish()
                        } else {
                            adapter?.setNewData(topicRes.viewContainer)
                            findViewById<WdRecyclerView>(R.id.recycler_view).onAutoLoadingFinish()
                            findViewById<WDLoadingLayout>(R.id.loading_view).showNormal()
                            // After page 1 loads, currentPage becomes 2, which the next pull-up
                            // requests.
                            currentPage ++
                        }

                    } else {
                        // An empty load-more means no further pages, so auto loading pauses and
                        // currentPage is not advanced.
                        if (topicRes == null || topicRes.viewContainer == null || topicRes.viewContainer.isEmpty()) {
                            findViewById<WdRecyclerView>(R.id.recycler_view).pauseAutoLoading()
                            // The end footer is added only while at most one footer exists, so
                            // repeated empty load-more responses do not stack several footView
                            // copies.
                            if (findViewById<WdRecyclerView>(R.id.recycler_view).adapter != null && findViewById<WdRecyclerView>(R.id.recycler_view).adapter.footerLayoutCount <= 1) {
                                findViewById<WdRecyclerView>(R.id.recycler_view).removeAllFooterView()
                                findViewById<WdRecyclerView>(R.id.recycler_view).addFooterView(footView)
                                findViewById<WdRecyclerView>(R.id.recycler_view).pauseAutoLoading()
                            }
                        } else {
                            // A non-empty load-more appends to the existing items instead of
                            // replacing them.
                            adapter?.addData(topicRes.viewContainer)
                            findViewById<WdRecyclerView>(R.id.recycler_view).onAutoLoadingFinish()
                            findViewById<WDLoadingLayout>(R.id.loading_view).showNormal()
                            currentPage ++
                        }
                    }
                }

            })
    }

    private fun showLoadError(e: ThorException) {
        // Network errors show only the description; other errors also show the no-result drawable.
        if (e.isNetworkError) {
            findViewById<WDLoadingLayout>(R.id.loading_view).showError(e.description)
        } else {
            findViewById<WDLoadingLayout>(R.id.loading_view).showError(
                e.description,
                R.drawable.wdb_search_no_search_result
            )
        }
    }

    override fun onPullDownToRefresh() {
        requestTopics(refreshPage)
    }

    override fun onPullUpToRefresh() {
        // firstPage (1) differs from refreshPage (0), so requestTopics takes the append branch and
        // requests the stored currentPage.
        requestTopics(firstPage)
    }

    override fun onResume() {
        super.onResume()
        // Holds at most two entries, keyword and title.
        val properties = HashMap<String, String>(4)
        // keyword is left out when null; title always has a value because onCreate defaults it.
        if(keyword!=null){
            properties["keyword"] = keyword!!
        }
        properties["title"] = title
        WDUT.appendPageProperty(this, properties)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by the presenter before the activity attaches to it.
        super.attachBaseContext(pluginPresenter.createContext(newBase))
    }

    override fun finish() {
        super.finish()
        ActivityStore.detectAppTask(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        pluginPresenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pluginPresenter.onPause()
    }

    override fun setTheme(resid: Int) {
        // The presenter's theme id wins when it is nonzero; 0 means no mapping, so the requested
        // resid is applied.
        val id = pluginPresenter.getTheme(resid)
        if (id != 0) {
            super.setTheme(id)
        } else {
            super.setTheme(resid)
        }
    }

    override fun startActivities(intents: Array<Intent?>?, options: Bundle?) {
        super.startActivities(intents, options)
        ActivityStore.recordStartNext(this)
    }

    /**
     * The intent goes to the presenter first, then the start is recorded in ActivityStore after it
     * has been issued.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode)
        ActivityStore.recordStartNext(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivityIfNeeded(intent: Intent, requestCode: Int, options: Bundle?): Boolean {
        // The start is recorded before the call, so it is recorded even when super returns false.
        ActivityStore.recordStartNext(this)
        return super.startActivityIfNeeded(intent, requestCode, options)
    }
}
