/*
 * Searches collection folders by keyword and shows them in a paged list. The base fragment's
 * paging calls loadPage, which requests the page in pageIndex. On page 1 the callback replaces the
 * adapter data, on later pages it appends, and it advances pageIndex only when items arrive. A
 * suggestion header shows the server's search description, and scroll direction slides the header
 * area in or out through the shared animator and animating flag.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.CollectAdapter;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.model.request.CollectSearchRequest;
import com.jalnelix.android.wdb.search.model.response.collect.SingleCollectModel;
import com.jalnelix.swipeback.util.DensityUtil;

@Deprecated
public class SearchCollectFragment extends SearchBaseFragment {

    private CollectAdapter adapter;

    /**
     * Inflated once per view creation; showSearchDesc moves it in or out of the list headers, so
     * its text view is reused across pages.
     */
    private View suggestView;

    public View onCreateView2(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout root's own layout params are ignored.
        return inflater.inflate(R.layout.wdb_search_fragment_search_collect, null);
    }

    @Override
    public void onViewCreated2(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        adapter = new CollectAdapter();
        suggestView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_view_collect_suggest, null);
        recyclerView.setAdapter(adapter);

        // Gives the top spacer a fixed 80dp height before it is added as a header.
        headerSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(Globals.getApplication(), 80)));
        recyclerView.addHeaderView(headerSpacer);

        onRefresh();
    }

    @Override
    public void onViewRecreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void reportEvent(int start, int end, int count) {

    }

    @Override
    protected void loadPage(int startOffset) {
        // Paired with onVisibilityChanged(true) at the end of both callbacks, so it brackets every
        // request.
        onVisibilityChanged(false);
        // Only the first page shows the full loading state; later pages rely on the list's
        // auto-loading footer.
        if (pageIndex == 1) {
            showLoadingState();
        }
        CollectSearchRequest request = new CollectSearchRequest();
        request.setKeyword(filterInfo.keyword);
        request.setPage(String.valueOf(pageIndex));
        // Requests up to 32 items for the 1-based page number held in pageIndex.
        request.setLimit("32");
        SearchService searchService = ThorManager.getInstance().getService(SearchService.class);
        searchService.searchCollect(request, new ThorCallback<SingleCollectModel>() {
            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable SingleCollectModel singleCollectModel) {
                handleCollectResult(thorStatus, singleCollectModel);
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                // A failed first page swaps the list for the error state. A failed later page
                // keeps the loaded items, ends the loading footer and shows a toast. pageIndex is
                // not advanced, so the next attempt asks for the same page.
                if (pageIndex == 1) {
                    showError(e);
                } else {
                    recyclerView.onAutoLoadingFinish();
                    ToastManager.appDefaultToast(Globals.getApplication(), e);
                }
                onVisibilityChanged(true);
            }

            public void handleCollectResult(@NonNull ThorStatus thorStatus, @Nullable SingleCollectModel singleCollectModel) {
                hideLoadingState();
                // A page counts as a result only when it holds at least one collection; only then
                // does pageIndex move on.
                if (singleCollectModel != null && singleCollectModel.collectViews != null && singleCollectModel.collectViews.size() != 0) {
                    if (pageIndex == 1) {
                        adapter.setNewData(singleCollectModel.collectViews);
                        showSearchDesc(singleCollectModel.searchDesc);
                    } else {
                        adapter.addData(singleCollectModel.collectViews);
                    }
                    pageIndex++;
                    recyclerView.onAutoLoadingFinish();
                    showContent();
                } else if (pageIndex == 1) {
                    showNoResult();
                    adapter.clearData();
                    recyclerView.onAutoLoadingFinish();
                } else {
                    //不超过4个时，去掉自动加载并加上底部视图
                    if ((singleCollectModel == null || singleCollectModel.collectViews == null || singleCollectModel.collectViews.size() <= 4) && recyclerView.getAdapter() != null && recyclerView.getAdapter().getFooterLayoutCount() <= 1) {
                        recyclerView.removeAllFooterView();
                        recyclerView.addFooterView(footView);
                        recyclerView.pauseAutoLoading();
                    }
                    showContent();
                }
                onVisibilityChanged(true);
            }
        });
    }

    /**
     * Shows the description in quotes as a header. Text longer than 8 characters is cut to its
     * first 7 plus "...", so "abcdefghij" becomes "abcdefg...", while 8 characters are shown
     * whole. An empty or null description removes the header.
     */
    public void showSearchDesc(String searchDesc) {
        if (!TextUtils.isEmpty(searchDesc)) {
            String showDesc;
            if (searchDesc.length() > 8) {
                showDesc = searchDesc.substring(0, 7) + "...";
            } else {
                showDesc = searchDesc;
            }
            ((TextView) suggestView.findViewById(R.id.tv_suggest)).setText("\"" + showDesc + "\"");
            // Removing before adding keeps a single copy of the suggestion header. It is re-added
            // only while the adapter reports at most two header layouts.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getHeaderLayoutCount() <= 2) {
                recyclerView.removeHeadView(suggestView);
                recyclerView.addHeaderView(suggestView);
            }
        } else {
            recyclerView.removeHeadView(suggestView);
        }
    }

    @Override
    public void onScrollDown() {
        // Hides the header only when no animation is running and it is not already hidden; a
        // scroll arriving mid-animation is dropped, not queued. animating records the target
        // state, set before the animation starts.
        if (animator == null || !animator.isRunning()) {
            if (!animating) {
                animating = true;
                // Slides the header offset from 0 to -134dp over 100ms.
                animator = ValueAnimator.ofFloat(0, -DensityUtil.dip2px(Globals.getApplication(), 134));
                animator.setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float v = (float) animation.getAnimatedValue();
                        setHeaderOffset(v);
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    public void onScrollUp() {
        // Mirror of onScrollDown: runs only when the header is hidden and no animation is running,
        // sliding the offset from -134dp back to 0.
        if (animator == null || !animator.isRunning()) {
            if (animating) {
                animating = false;
                animator = ValueAnimator.ofFloat(-DensityUtil.dip2px(Globals.getApplication(), 134), 0);
                animator.setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float v = (float) animation.getAnimatedValue();
                        setHeaderOffset(v);
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    protected void showNoResult() {
        // Reuses the loading view for the empty state and hides its reload button, so only the
        // message, image and bottom button show.
        loadingView.setVisibility(View.VISIBLE);
        footButton.setVisibility(View.VISIBLE);
        if (loadingView.mReloadBtn.getVisibility() == View.VISIBLE) {
            loadingView.mReloadBtn.setVisibility(View.GONE);
        }
        loadingView.showMessage("没有找到合适的收藏夹\n换一个条件试试吧", R.drawable.wdb_search_no_search_result);
    }
}
