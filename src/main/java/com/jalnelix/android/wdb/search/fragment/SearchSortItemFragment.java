/*
 * Shows one sorted list of search category results in a RecyclerView, using a 3-column grid when
 * sortType is 0 and a linear list otherwise. The caller must call setSortType before the view is
 * created, because onViewCreated reads it to choose the layout and to decide whether to fetch.
 * loadData requests the "item" category from SearchService, but it does not display the result. It
 * passes success and failure to the callback given through setCallback, and that callback's owner
 * must call showResult, hideLoading or showError. The last result is cached in a static field, so
 * every instance shares it and can redisplay it without a new request.
 */
package com.jalnelix.android.wdb.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.ui.ScrollableHelper;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.SearchResultAdapter;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.android.wdb.search.model.request.SearchCategoryRequest;
import com.jalnelix.android.wdb.search.model.response.SearchProcessItemResult;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.GridItemDecoration;

/**
 * 处理排序的recyclerview
 */

public class SearchSortItemFragment extends Fragment implements ScrollableHelper.ScrollableContainer{

    private RecyclerView recyclerView;

    private SearchResultAdapter adapter;

    private int sortType;

    private LoadingInfoView loadingView;

    private ThorCallback<SearchProcessItemResult> callback;

    /**
     * Static, so a result stored by any instance is the one every other instance shows on refresh
     * or view creation. For example, a sortType 0 fragment receives data, and a sortType 1
     * fragment created later shows the same data as a linear list.
     */
    private static SearchProcessItemResult lastResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wdb_search_process_item, null);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(Globals.getApplication()));
        loadingView = (LoadingInfoView) view.findViewById(R.id.load_view);
        loadingView.setVisibility(View.GONE);
        // The error view's retry fetches again only when nothing is cached. Otherwise it
        // redisplays the cached result without a request.
        loadingView.setRefreshListener(new LoadingInfoView.RefreshListener() {
            @Override
            public void onRefresh() {
                if(lastResult == null) {
                    loadData();
                } else {
                    showResult(lastResult);
                }
            }
        });
        return view;
    }

    public void setCallback(ThorCallback<SearchProcessItemResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the linear manager set in onCreateView. Any sortType other than 0 to 2 keeps
        // that linear manager.
        switch (sortType) {
            case 0:
                recyclerView.setLayoutManager(new GridLayoutManager(Globals.getApplication(), 3));
                GridItemDecoration itemDecoration = new GridItemDecoration(3, 3);
                itemDecoration.setIncludeEdge(false);
                recyclerView.addItemDecoration(itemDecoration);
                break;
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(Globals.getApplication()));
                break;
            case 2:
                recyclerView.setLayoutManager(new LinearLayoutManager(Globals.getApplication()));
                break;
            default:
                break;
        }
        // The adapter exists only from here on, so showResult must not be called before
        // onViewCreated has run.
        adapter = new SearchResultAdapter((Activity) getContext());
        recyclerView.setAdapter(adapter);
        // Only sortType 0 starts a request. The other sort types only show the spinner while
        // nothing is cached, and they rely on showResult being called later.
        if(sortType == 0) {
            loadData();
        } else if(lastResult == null){
            showLoading();
        }
        // Runs in every case, so lastResult is passed to the adapter even when it is still null.
        showResult(lastResult);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void showResult(SearchProcessItemResult result) {
        // The cache is updated before the switch, so a sortType outside 0 to 2 still stores the
        // result even though it skips the adapter update.
        lastResult = result;
        switch (sortType) {
            case 0:
                adapter.setData(0, result);
                break;
            case 1:
                adapter.setData(1, result);
                break;
            case 2:
                adapter.setData(2, result);
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public void loadData() {
        // With a cached result, a reload keeps the current content on screen instead of covering
        // it with the spinner.
        if(lastResult == null) {
            showLoading();
        }
        SearchCategoryRequest request = new SearchCategoryRequest();
        request.setType("item");
        ((SearchService)ThorManager.getInstance().getService(SearchService.class)).getSearchCategory(request, new ThorLifecycleCallback<SearchProcessItemResult>(this) {
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable SearchProcessItemResult result) {
                deliverResult(status,result);
            }

            public void deliverResult(@NonNull ThorStatus status, @Nullable SearchProcessItemResult result) {
                // If no callback has been set, the response is dropped and lastResult is left
                // unchanged.
                if(callback != null) {
                    callback.onSuccess(status, result);
                }
            }

            public void onFailureWithLifecycle(@NonNull ThorException exception) {
                if(callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    public void showError(ThorException e) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(e);
    }
}
