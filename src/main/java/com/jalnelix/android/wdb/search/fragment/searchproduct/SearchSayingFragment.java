/*
 * Shows the saying search results as a two-column staggered feed, and switches to a recommended
 * feed when the search returns nothing or fails on its first page. onCreateView2 gets the
 * activity-scoped view model and sizes the tab bar, title and header behaviors before
 * onViewCreated2 attaches the adapter. loadPage sends the first or a next page to loadSayings or
 * loadRecFeed. Both loaders share currentPage, and useRecFeed decides which one serves later
 * pages. On a first page, bindHeader rebuilds the topic, star or topic-card header and its theme.
 * reportTrigger turns the visible adapter range into one exposure event for each data item.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.behavior.MainTabbarBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchHeaderBehavior;
import com.jalnelix.android.wdb.search.behavior.SearchTitleBehavior;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchBaseFragment;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonAuthorInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.RecFeedModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.saying.CommonFeedResult;
import com.jalnelix.android.wdb.search.model.response.saying.RecFeedResult;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.SearchNewBanner;
import com.jalnelix.android.wdb.search.view.StarInfoView;
import com.jalnelix.android.wdb.search.view.StarTopicCard;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ExposureTracker;
import unnamed.FamiliarAdapter;
import unnamed.SearchCardViewModel;
import unnamed.StaggeredItemDecoration;

/**
 * The view and behavior fields are filled in initViews and read later by bindHeader,
 * setRefreshable and applyTheme, so they are valid only after onCreateView2 has run.
 */
public class SearchSayingFragment extends SearchBaseFragment {
    private WdImageView          bgImage;
    private View                 searchTab;
    private View                 placeholder;
    private MainTabbarBehavior   tabbarBehavior;
    private SearchTitleBehavior  titleBehavior;
    private FamiliarAdapter      adapter;
    private SearchCardViewModel  viewModel;
    /**
     * A 1-based page number sent as "page". A next-page request raises it first and a failed one
     * lowers it again, so a retry asks for the same page. Example: page 3 fails, currentPage goes
     * back to 2, and the next load-more asks for 3 again.
     */
    private int currentPage;
    /**
     * The number of items asked for on each saying page and on each later recommended page, set to
     * 16 in the constructor.
     */
    private int feedPageSize;

    // set once the search returned nothing and the recommended feed is shown instead
    private boolean useRecFeed  = false;

    /**
     * Paging starts at page 1 with 16 items per request. loadSayings and loadRecFeed reset
     * currentPage to 1 again on every first-page load.
     */
    public SearchSayingFragment() {
        this.currentPage = 1;
        this.feedPageSize = 16;

    }

    /**
     * initViewModel must run before initViews, because initViews reads spanCount from the view
     * model. The layout is inflated with a null parent, so its root's XML layout params are not
     * applied.
     */
    public View onCreateView2(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.initViewModel();
        View inflate = layoutInflater.inflate(R.layout.wdb_search_result_content, null);
        this.initViews(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated2(View view, Bundle bundle) {
        super.onViewCreated2(view, bundle);
        // The adapter receives the keyword string as it stands when the view is created.
        this.adapter = new FamiliarAdapter(filterInfo.keyword);
        this.recyclerView.setAdapter(this.adapter);
        // Two spans in orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so items fill
        // two columns that scroll vertically.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.recyclerView.setItemDecoration(new StaggeredItemDecoration(this.getContext()));
        this.tabView.setCurrentPosition(SearchTabConfig.SAYING_TAB);
        // Called last, after the adapter, layout manager and tab position are all set up.
        onRetry(null);
    }

    private void initViews(View view) {
        this.headerContainer = view.findViewById(R.id.header_container);
        this.bgImage = view.findViewById(R.id.bg_img);
        this.searchTab = view.findViewById(R.id.search_tab);
        View searchTitle = view.findViewById(R.id.searchbar);
        View headerArea = view.findViewById(R.id.header_area);
        this.placeholder = view.findViewById(R.id.placeholder);
        // Below API 19, spanCount stays 0, so no extra offset is added to the tab margin or the
        // title height. From API 19 on, the offset comes from the shared view model.
        int spanCount = 0;
        if (Build.VERSION.SDK_INT >= 19) {/*4.4*/
            spanCount = this.viewModel.getSpanCount();
        }
        // Each behavior is read from CoordinatorLayout params, so header_area, search_tab and
        // searchbar must be CoordinatorLayout children with these behavior classes attached, or
        // the casts fail.
        this.headerBehavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerArea.getLayoutParams()).getBehavior();
        CoordinatorLayout.LayoutParams tabLP = (CoordinatorLayout.LayoutParams) this.searchTab.getLayoutParams();
        // The tab is moved down by spanCount before its margin is handed to the behaviors, so all
        // three see the shifted value. Example: a margin of 44 with spanCount 24 becomes 68.
        tabLP.topMargin += spanCount;
        this.tabbarBehavior = (MainTabbarBehavior) tabLP.getBehavior();
        this.tabbarBehavior.setScrollRange(tabLP.height, tabLP.topMargin, false);

        CoordinatorLayout.LayoutParams searchTitleLP = (CoordinatorLayout.LayoutParams) searchTitle.getLayoutParams();
        searchTitleLP.height += spanCount;
        this.titleBehavior = (SearchTitleBehavior) searchTitleLP.getBehavior();

        // The title and header behaviors get the same tab height and shifted margin as the tab
        // bar, so their scroll ranges line up. The placeholder below is then set to the tab height
        // plus the enlarged title height, so list content starts beneath both.
        this.titleBehavior.setTransition(tabLP.height, tabLP.topMargin, false);
        this.headerBehavior.updateScrollRange(tabLP.height, spanCount, false);

        ((LinearLayout.LayoutParams) this.placeholder.getLayoutParams()).height = tabLP.height + searchTitleLP.height;
    }

    /**
     * Sends exposure events for the data items between two adapter positions. Each known type code
     * picks the fields and event form to send, and an item whose type matches no case sends
     * nothing while the loop moves on.
     */
    @Override
    public void reportTrigger(int eventID, int firstPosition, int lastPosition) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Adapter positions include header views, so firstPosition and lastPosition are shifted by
        // the header count to get data indices. The start is clamped to 0 so visible headers are
        // skipped. Example: 1 header, firstPosition=0, lastPosition=4 reports data indices 0..3.
        int index = Math.max(firstPosition - this.adapter.getHeaderLayoutCount(), 0);
        while (true) {
            // lastIndex is the same on every pass; the loop ends through the else branch once
            // index passes it or the data size.
            int lastIndex = lastPosition - this.adapter.getHeaderLayoutCount();
            // Stops at the data size as well as at lastPosition, so a range reaching past the loaded
            // items (such as a footer) reports nothing for those positions.
            if (index <= lastIndex && index < this.adapter.getData().size()) {
                // The map is cleared for each item, so keys from the previous item do not carry
                // over into this event.
                hashMap.clear();
                hashMap.put("keyWord", filterInfo.keyword);
                BaseFeedBean baseFeedBean = this.adapter.getData().get(index);
                String nickName;
                switch (baseFeedBean.getType()) {
                    // Type 61 is cast to RecFeedModel and reported as a video click with scene
                    // "0". The search video types 123 and 124 use scene "1".
                    case 61:
                        RecFeedModel recFeedModel = (RecFeedModel) baseFeedBean;
                        if (recFeedModel.content != null) {
                            hashMap.put("videoId", recFeedModel.content.vid);
                            hashMap.put("feedId", recFeedModel.content.feedId);
                        }
                        hashMap.put("positionIndex", String.valueOf(index));
                        if (!TextUtils.isEmpty(recFeedModel.adsk)) {
                            hashMap.put("adsk", recFeedModel.adsk);
                        }
                        if (!TextUtils.isEmpty(recFeedModel.spoor)) {
                            hashMap.put("spoor", recFeedModel.spoor);
                        }
                        hashMap.put("scene", "0");
                        ExposureTracker.trackExposure(eventID, hashMap, "SS_results", "video_click");

                        break;
                    // Type 101 reads item and experience ids from content.buyerExper and sends
                    // them through the two-argument trackExposure, without a page or control name.
                    case 101:
                        RecFeedModel experienceFeedModel = (RecFeedModel) baseFeedBean;
                        if (experienceFeedModel.content != null && experienceFeedModel.content.buyerExper != null) {
                            hashMap.put("itemId", experienceFeedModel.content.buyerExper.itemId);
                            hashMap.put("experienceId", experienceFeedModel.content.buyerExper.id);
                        }
                        if (experienceFeedModel.content != null) {
                            hashMap.put("feedId", experienceFeedModel.content.feedId);
                        }
                        hashMap.put("positionIndex", String.valueOf(index));
                        if (!TextUtils.isEmpty(experienceFeedModel.adsk)) {
                            hashMap.put("adsk", experienceFeedModel.adsk);
                        }
                        if (!TextUtils.isEmpty(experienceFeedModel.spoor)) {
                            hashMap.put("spoor", experienceFeedModel.spoor);
                        }
                        ExposureTracker.trackExposure(eventID, hashMap);
                        break;
                    // Type 121 is an author card. nickName comes from creatorTalent.info and is ""
                    // when there is no author or no talent info. An author card also sends a
                    // separate event for its video list.
                    case 121:
                        CommonFeedModel commonFeedModel = (CommonFeedModel) baseFeedBean;
                        CommonAuthorInfo authorInfo = commonFeedModel.authorInfo;
                        if (authorInfo != null) {
                            hashMap.put("userId", authorInfo.id);
                            nickName = authorInfo.creatorTalent != null ? authorInfo.creatorTalent.info : "";
                        } else {
                            nickName = "";
                        }
                        if (commonFeedModel.content != null) {
                            hashMap.put("feedId", commonFeedModel.content.feedId);
                        }
                        hashMap.put("positionIndex", String.valueOf(index));
                        // "type" is "1" for a collected feed and "0" otherwise, and is_redV is "1"
                        // only when nickName is non-empty.
                        hashMap.put("type", commonFeedModel.isCollected ? "1" : "0");
                        hashMap.put("is_redV", TextUtils.isEmpty(nickName) ? "0" : "1");
                        if (!TextUtils.isEmpty(nickName)) {
                            hashMap.put("tag", nickName);
                        }
                        ExposureTracker.trackExposure(eventID, hashMap, "SS_results", "author_card");
                        reportAuthorVideos(commonFeedModel.videoContentList, authorInfo != null ? authorInfo.id : null, nickName);

                        break;
                    // Unlike type 101, type 122 reads its shop, item and experience ids from the
                    // model's own shopInfo and buyerExper fields, not from content.
                    case 122:
                        CommonFeedModel experienceCardModel = (CommonFeedModel) baseFeedBean;
                        if (experienceCardModel.shopInfo != null) {
                            hashMap.put("shopId", experienceCardModel.shopInfo.shopId);
                        }

                        if (experienceCardModel.buyerExper != null) {
                            hashMap.put("itemId", experienceCardModel.buyerExper.itemId);
                            hashMap.put("experienceId", experienceCardModel.buyerExper.id);
                        }
                        hashMap.put("positionIndex", String.valueOf(index));

                        if (experienceCardModel.content != null) {
                            hashMap.put("feedId", experienceCardModel.content.feedId);
                        }
                        if (!TextUtils.isEmpty(experienceCardModel.adsk)) {
                            hashMap.put("adsk", experienceCardModel.adsk);
                        }
                        if (!TextUtils.isEmpty(experienceCardModel.spoor)) {
                            hashMap.put("spoor", experienceCardModel.spoor);
                        }
                        ExposureTracker.trackExposure(eventID, hashMap);

                        break;
                    // Types 123 and 124 share one branch. Only "type" tells them apart: "61" for
                    // 123 and "0" for 124.
                    case 123:
                    case 124:
                        CommonFeedModel videoFeedModel = (CommonFeedModel) baseFeedBean;
                        if (videoFeedModel.content != null) {
                            hashMap.put("videoId", videoFeedModel.content.vid);
                            hashMap.put("feedId", videoFeedModel.content.feedId);
                        }
                        hashMap.put("positionIndex", String.valueOf(index));
                        hashMap.put("type", baseFeedBean.getType() == 123 ? "61" : "0");
                        if (!TextUtils.isEmpty(videoFeedModel.adsk)) {
                            hashMap.put("adsk", videoFeedModel.adsk);
                        }
                        if (!TextUtils.isEmpty(videoFeedModel.spoor)) {
                            hashMap.put("spoor", videoFeedModel.spoor);
                        }
                        hashMap.put("scene", "1");
                        ExposureTracker.trackExposure(eventID, hashMap, "SS_results", "video_click");

                        break;
                    // A topic card sends no positionIndex, adsk or spoor. tagId goes through
                    // String.valueOf, so a null topicInfo is the only case that leaves out both
                    // topic keys.
                    case 134:
                        CommonFeedModel topicFeedModel = (CommonFeedModel) baseFeedBean;
                        if (topicFeedModel.topicInfo != null) {
                            hashMap.put("topicId", String.valueOf(topicFeedModel.topicInfo.tagId));
                            hashMap.put("topicName", topicFeedModel.topicInfo.title);
                        }
                        ExposureTracker.trackExposure(eventID, hashMap, "SS_results", "topic_card");
                        break;
                }
                // Moves to the next data index. The loop returns through the else branch once the
                // range or the data ends.
                index++;
            } else {
                return;
            }
        }
    }

    /**
     * Sends one event 2201 that lists all of an author's videos, with ids joined by underscores.
     * Example: feed ids f1 and f2 give "f1_f2". A null or empty list sends nothing, which also
     * ensures deleteCharAt always has a trailing underscore to remove.
     */
    private void reportAuthorVideos(List<CommonFeedModel.VideoListBean> list, String userId, String talentTag) {
        if (list != null && !list.isEmpty()) {
            HashMap<String, String> hashMap = new HashMap<>();
            // userId may be null when the card had no author; HashMap accepts null values.
            hashMap.put("userId", userId);
            hashMap.put("is_redV", TextUtils.isEmpty(talentTag) ? "0" : "1");
            if (!TextUtils.isEmpty(talentTag)) {
                hashMap.put("tag", talentTag);
            }
            StringBuilder feedIds = new StringBuilder();
            StringBuilder videoIds = new StringBuilder();
            for (CommonFeedModel.VideoListBean videoListBean : list) {
                feedIds.append(videoListBean.feedId);
                feedIds.append("_");
                videoIds.append(videoListBean.vid);
                videoIds.append("_");
            }
            // Removes the single trailing "_" added after the last id in the loop.
            feedIds.deleteCharAt(feedIds.length() - 1);
            videoIds.deleteCharAt(videoIds.length() - 1);
            hashMap.put("feedId", feedIds.toString());
            hashMap.put("videoId", videoIds.toString());
            ExposureTracker.trackExposure(2201, hashMap, "SS_results", "author_video");
        }
    }

    /**
     * The view model is scoped to the activity, so every caller of the same activity's provider
     * gets the same instance. getActivity() must be non-null here, which holds while the view is
     * being created.
     */
    private void initViewModel() {
        this.viewModel = new ViewModelProvider(getActivity()).get(SearchCardViewModel.class);
    }


    /**
     * pageIndex 0 restarts the saying search and clears the recommended-feed fallback. Any other
     * value loads the next page from the source chosen by useRecFeed. Mode 0 means first page and
     * mode 1 means next page in both loaders.
     */
    @Override
    public void loadPage(int pageIndex) {
        updateFootprint(pageIndex);
        if (pageIndex == 0) {
            loadSayings(0);
        } else {
            if (this.useRecFeed) {
                loadRecFeed(1);
            } else {
                loadSayings(1);
            }
        }
    }

    /**
     * Mode 0 resets the page to 1, clears useRecFeed, refreshes the keyword and shows the loading
     * state. Mode 1 only advances the page. The request carries the base search params plus page
     * and limit.
     */
    private void loadSayings(final int mode) {
        if (mode == 0) {
            this.currentPage = 1;
            this.useRecFeed = false;
            // The keyword is read again from the activity on each first-page load, so a new query
            // replaces the one held in filterInfo.
            if (getContext() instanceof KeywordCallback) {
                filterInfo.keyword = ((KeywordCallback) getActivity()).getKeyword();
            }
            showLoadingState();
        } else {
            this.currentPage++;
        }

        Map<String, Object> params = buildRequestParams();
        params.put("page", this.currentPage);
        params.put("limit", this.feedPageSize);
        FaithService thor = ThorManager.getInstance().getService(FaithService.class);
        thor.searchExperience(params, new ThorCallback<CommonFeedResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CommonFeedResult o) {
                handleResult(thorStatus, (CommonFeedResult) o);
            }
            public void handleResult(ThorStatus thorStatus, CommonFeedResult commonFeedResult) {
                SearchSayingFragment.this.reload();
                // On the first page the header is rebuilt from this result before its list is
                // checked. A result with no items can still show a topic or star header above the
                // recommended feed; a null result clears the header like an empty one.
                if (mode == 0) {
                    // A null result is replaced by an empty CommonFeedResult, so bindHeader never
                    // receives null and clears the header.
                    SearchSayingFragment.this.bindHeader(commonFeedResult != null ? commonFeedResult : new CommonFeedResult());

                    if (commonFeedResult == null || commonFeedResult.viewContainer == null || commonFeedResult.viewContainer.isEmpty()) {
                        // useRecFeed is set before the recommended request, so load-more calls
                        // made from now on go to loadRecFeed.
                        SearchSayingFragment.this.useRecFeed = true;
                        SearchSayingFragment.this.loadRecFeed(0);
                        SearchSayingFragment.this.openRedPacketDialog();
                    } else {
                        SearchSayingFragment.this.recyclerView.onRefreshComplete();
                        SearchSayingFragment.this.recyclerView.callReport();
                        SearchSayingFragment.this.adapter.setFeedData(commonFeedResult.viewContainer);
                        SearchSayingFragment.this.showContent();
                    }
                } else {
                    SearchSayingFragment.this.recyclerView.onRefreshComplete();
                    // On a later page, a non-null result is appended. A null result pauses
                    // auto-loading, so the list stops asking for more pages.
                    if (commonFeedResult != null) {
                        SearchSayingFragment.this.adapter.appendFeedData(commonFeedResult.viewContainer);
                    } else {
                        SearchSayingFragment.this.recyclerView.pauseAutoLoading();
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A failure on a later page steps the page back and leaves the footer's load-more
                // for a retry. Only the first page picks a state: 10003
                // shows the empty view, a need-login code shows the request error, and any other
                // code falls back to the recommended feed.
                if (mode == 0) {
                    // The noContent exposure is sent on every first-page failure, just as it is
                    // for an empty first-page result.
                    SearchSayingFragment.this.openRedPacketDialog();
                    if (10003 == e.getCode()) {
                        SearchSayingFragment.this.recyclerView.onRefreshComplete();
                        SearchSayingFragment.this.showEmpty();
                    } else if (e.getCode() == ThorCode.ACCOUNT_ERROR_NEED_LOGIN.getCode()) {
                        SearchSayingFragment.this.recyclerView.onRefreshComplete();
                        SearchSayingFragment.this.showRequestError(e);
                    } else {
                        SearchSayingFragment.this.useRecFeed = true;
                        SearchSayingFragment.this.loadRecFeed(0);
                    }
                } else {
                    SearchSayingFragment.this.currentPage--;
                    SearchSayingFragment.this.recyclerView.showLoadMore();
                }
            }
        });
    }

    /**
     * Pages the recommended feed on the shared currentPage. The request holds only page and limit,
     * without buildRequestParams, so the keyword and filters are not sent.
     */
    private void loadRecFeed(final int mode) {
        if (mode == 0) {
            this.currentPage = 1;
        } else {
            this.currentPage++;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("page", this.currentPage);
        // The first recommended page asks for 20 items, and later pages ask for feedPageSize (16).
        params.put("limit", mode == 0 ? 20 : this.feedPageSize);
        FaithService thor = ThorManager.getInstance().getService(FaithService.class);
        thor.recPraiseContent(params, new ThorCallback<RecFeedResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RecFeedResult o) {
                handleResult(thorStatus, (RecFeedResult) o);
            }
            public void handleResult(ThorStatus thorStatus, RecFeedResult recFeedResult) {
                // Refresh is completed first for both modes, before the result is checked.
                SearchSayingFragment.this.recyclerView.onRefreshComplete();
                if (recFeedResult != null) {
                    // Called only on a non-null result, with true for the first page and false for
                    // later pages.
                    recFeedResult.parseFeedList(mode == 0);
                }
                if (mode == 0) {
                    if (recFeedResult == null || recFeedResult.viewContainer == null || recFeedResult.viewContainer.isEmpty()) {
                        // useRecFeed stays true even when the recommended feed is empty, so later
                        // loadPage calls with a non-zero index still go to this loader.
                        SearchSayingFragment.this.useRecFeed = true;
                        SearchSayingFragment.this.showEmpty();
                    } else {
                        SearchSayingFragment.this.adapter.setFeedData(recFeedResult.viewContainer);
                        SearchSayingFragment.this.showContent();
                    }
                } else {
                    if (recFeedResult != null) {
                        SearchSayingFragment.this.adapter.appendFeedData(recFeedResult.viewContainer);
                    } else {
                        SearchSayingFragment.this.recyclerView.pauseAutoLoading();
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A first-page failure shows the empty view. A later-page failure steps the page
                // back and shows load-more, the same way loadSayings does.
                if (mode == 0) {
                    SearchSayingFragment.this.showEmpty();
                } else {
                    SearchSayingFragment.this.currentPage--;
                    SearchSayingFragment.this.recyclerView.showLoadMore();
                }
            }
        });
    }

    /**
     * Selects the saying tab again when the view is recreated, matching onViewCreated2.
     */
    @Override
    public void onViewRecreated(View view, Bundle bundle) {
        super.onViewRecreated(view, bundle);
        this.tabView.setCurrentPosition(SearchTabConfig.SAYING_TAB);
    }

    /**
     * Removes every header child after index 0, so the first child stays and old header views are
     * dropped. This runs before the isAdded check, so a detached fragment still has its header
     * cleared. Only the first non-empty source is shown, in this order: topicViews, then starView,
     * then starTopicActivityView.
     */
    private void bindHeader(CommonFeedResult commonFeedResult) {
        while (this.headerContainer.getChildCount() > 1) {
            this.headerContainer.removeViewAt(1);
        }
        this.headerBehavior.refreshScrollState();
        if (!isAdded()) {
            return;
        }
        View view = null;

        // themed is true when topicBackGroundView has a banner URL or a start color, even if no
        // header is built.
        boolean themed = commonFeedResult.topicBackGroundView != null && (!TextUtils.isEmpty(commonFeedResult.topicBackGroundView.bannerUrl) || !TextUtils.isEmpty(commonFeedResult.topicBackGroundView.mainStartBgColor));
        boolean hasHeader = false;
        if (commonFeedResult.topicViews != null && !commonFeedResult.topicViews.isEmpty()) {
            View banner = createTopicBanner(commonFeedResult.topicViews, themed);
            this.headerContainer.addView(banner);
            hasHeader = true;
        } else if (commonFeedResult.starView != null) {
            StarInfoView starInfoView = new StarInfoView(getContext());
            // For a star result, the banner from starView.topicBanner is added only if it exists.
            // StarInfoView is told whether a banner sits above it.
            view = createTopicBanner(commonFeedResult.starView.topicBanner, themed);
            if (view != null) {
                this.headerContainer.addView(view);
            }
            starInfoView.setStarInfo(commonFeedResult.starView, filterInfo, themed, view != null);
            this.headerContainer.addView(starInfoView);
            hasHeader = true;
        } else if (commonFeedResult.starTopicActivityView != null) {
            StarTopicCard starTopicCard = new StarTopicCard(getContext());
            starTopicCard.setData(commonFeedResult.starTopicActivityView);
            this.headerContainer.addView(starTopicCard);
            final boolean cardVisible = themed;
            // Posted so it runs after layout, when headerContainer.getHeight() includes the new
            // card.
            this.headerContainer.post(() -> setRefreshable(cardVisible));

            hasHeader = true;
            // Gives the background image a default white-to-light-gray placeholder for the topic
            // card. dip2px of 0 gives a corner radius of 0.
            int[] colors = new int[2];
            try {
                colors[0] = Color.parseColor("#ffffff");
                colors[1] = Color.parseColor("#f8f8f8");
                final GradientDrawable createGradientDrawable = createGradientDrawable(colors, AppUtil.DensityUtil.dip2px(getContext(), 0.0f));
                this.bgImage.setPlaceHolderImg(createGradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The themed background applies only when a header exists. Without a header themed is
        // forced to false, so setBackgroundFade never gets a theme without a header.
        if (hasHeader) {
            if (themed) {
                this.bgImage.setVisibility(View.VISIBLE);
                applyTheme(true, commonFeedResult.topicBackGroundView);
                if (!TextUtils.isEmpty(commonFeedResult.topicBackGroundView.bannerUrl)) {
                    this.bgImage.load(commonFeedResult.topicBackGroundView.bannerUrl);
                }
                if (!TextUtils.isEmpty(commonFeedResult.topicBackGroundView.mainStartBgColor)) {
                    try {
                        // The end color is parsed as well. A missing or malformed color makes
                        // parseColor throw, which is caught, so the gradient placeholder is
                        // skipped but the banner still loads.
                        int[] colors = {Color.parseColor(commonFeedResult.topicBackGroundView.mainStartBgColor), Color.parseColor(commonFeedResult.topicBackGroundView.mainEndBgColor)};
                        final GradientDrawable gradient = createGradientDrawable(colors, AppUtil.DensityUtil.dip2px(getContext(), 0.0f));
                        this.bgImage.setPlaceHolderImg(gradient);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A 12dp strip with the top-rect background is added under a themed header, after
                // the header views.
                view = new View(getContext());
                view.setBackgroundResource(R.drawable.wdb_search_bg_top_rect);
                this.headerContainer.addView(view, new LinearLayout.LayoutParams(-1, AppUtil.DensityUtil.dip2px(getContext(), 12.0f)));
            } else {
                this.bgImage.setVisibility(View.GONE);
                applyTheme(false, null);
            }
        } else {
            this.bgImage.setVisibility(View.GONE);
            applyTheme(false, null);
            themed = false;
        }
        this.headerBehavior.setBackgroundFade(hasHeader, themed);
    }

    /**
     * The title transition offset is the header height minus 130dp. Example: a 400px header at
     * density 3 gives 400 - 390 = 10. A visible card also hands titleBehavior to the tab bar and
     * hides the foreground view; getView() must still be non-null when this posted call runs.
     */
    private void setRefreshable(boolean cardVisible) {
        this.titleBehavior.setTransition(0, this.headerContainer.getHeight() - AppUtil.DensityUtil.dip2px(getContext(), 130.0F), cardVisible);
        this.titleBehavior.setGradualFade(cardVisible);
        if (cardVisible) {
            this.tabbarBehavior.titleBehavior = this.titleBehavior;
            getView().findViewById(R.id.foreground).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a rectangle with a linear gradient across the given colors, using the given corner
     * radius in pixels and a gradient center at (0.75, 0.75).
     */
    private GradientDrawable createGradientDrawable(int[] colors, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColors(colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setGradientCenter(0.75f, 0.75f);
        return gradientDrawable;
    }

    /**
     * Returns null for a null or empty list, so callers must check for null before adding the
     * banner. The banner is built with the application context, not the fragment's context.
     */
    private View createTopicBanner(List<SearchItem> topicViews, boolean hasCover) {
        View searchNewBanner = null;
        if (topicViews != null && !topicViews.isEmpty()) {
            searchNewBanner = new SearchNewBanner(AppUtil.getAppContext());
            ((SearchNewBanner) searchNewBanner).setTopicView(topicViews, filterInfo, hasCover);
        }
        return searchNewBanner;
    }

    /**
     * Keeps the base empty handling and then replaces the loading layout's empty message with a
     * fixed text.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        this.loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorContent("啊哦～非常抱歉，没有找到相关结果"));
    }

    /**
     * Commits item exposure 2201 on SS_results with noContent set to "1"; nothing else happens
     * here.
     */
    private void openRedPacketDialog() {
        NullMap extMap = new NullMap();
        extMap.put("noContent", "1");
        UTUtil.commitItemExposure(2201, extMap, "SS_results");
    }

    /**
     * Themed mode makes the tab and placeholder backgrounds transparent (color 0) and applies the
     * theme's tab colors. Missing colors are written into themeData itself as white and white at
     * 0x99 alpha. A bad color string is caught, which leaves the previous colors in place.
     * Unthemed mode restores white backgrounds, detaches the fragment as the state listener and
     * calls onStateChanged(0) to reset the title state.
     */
    private void applyTheme(boolean useTheme, RespSearchItemResult.ThemeData themeData) {
        this.searchTab.setBackgroundColor(useTheme ? 0 : Color.WHITE);
        this.placeholder.setBackgroundColor(useTheme ? 0 : Color.WHITE);
        if (useTheme && themeData != null) {
            if (themeData.tabSelectedColor == null) {
                themeData.tabSelectedColor = "#FFFFFFFF";
            }
            if (themeData.tabUnselectedColor == null) {
                themeData.tabUnselectedColor = "#99FFFFFF";
            }
            try {
                this.titleBehavior.setActiveColor(Color.parseColor(themeData.tabSelectedColor));
                this.tabbarBehavior.setTabColor(Color.parseColor(themeData.tabSelectedColor), Color.parseColor(themeData.tabUnselectedColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.tabbarBehavior.setThemeEnabled(useTheme);
        this.titleBehavior.setLightTheme(useTheme);
        if (useTheme) {
            this.titleBehavior.setOnStateChangeListener(this);
        } else {
            this.titleBehavior.setOnStateChangeListener(null);
            onStateChanged(0);
        }
    }
}
