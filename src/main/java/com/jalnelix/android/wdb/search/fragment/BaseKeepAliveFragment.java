/*
 * Base fragment that builds its root view once and returns that same view each time the fragment's
 * view is created again, so the widgets and their state outlive view destruction. Subclasses build
 * the view in createContentView, do first-time setup in onFirstViewCreated and later work in
 * onViewRecreated. They also get onVisible and onInvisible as the user-visible hint changes.
 */
package com.jalnelix.android.wdb.search.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.base.DefaultFragment;
import com.jalnelix.android.wdb.search.view.ViewUtil;

import java.lang.ref.WeakReference;

public class BaseKeepAliveFragment extends DefaultFragment {

    private View rootView;
    private WeakReference<FragmentActivity> activityRef;
    protected boolean userVisible;
    private boolean viewCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint is read back after super, so both branches follow the value actually stored.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view; later calls return the same instance, which
        // onDestroyView has detached from its old parent.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // viewCreated tells the first creation apart from later reattachment of the cached view.
        if (!viewCreated) {
            onFirstViewCreated(view, savedInstanceState);
            viewCreated = true;
        } else {
            onViewRecreated(view, savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets it be added to a new container when the view is created
        // again.
        ViewUtil.removeFromParent(rootView);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onFirstViewCreated(View view,
            Bundle savedInstanceState) {
        // Overrides should call super so DefaultFragment's onViewCreated still runs, because the
        // final onViewCreated above does not call it itself.
        super.onViewCreated(view,savedInstanceState);
    }

    public void onViewRecreated(View view,
            Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A weak reference does not keep the activity from being garbage-collected.
        activityRef = new WeakReference<FragmentActivity>(getActivity());
    }
}
