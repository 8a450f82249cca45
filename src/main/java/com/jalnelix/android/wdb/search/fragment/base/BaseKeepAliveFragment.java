/*
 * Base fragment that inflates its root view once, via onCreateView2, and returns the cached view
 * on every later onCreateView, detaching it from its parent in onDestroyView. The first
 * onViewCreated goes to onViewCreated2 and any later one to onViewRecreated, and isInited reports
 * whether that first setup has run. Visibility changes are passed to onVisible and onInVisible.
 * getSafeActivity falls back to an activity weakly held since onActivityCreated.
 */
package com.jalnelix.android.wdb.search.fragment.base;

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

    /**
     * Protected so subclasses can reach the cached view directly; it is null until the first
     * onCreateView.
     */
    protected View rootView;
    private WeakReference<FragmentActivity> activityRef;
    protected boolean userVisible;
    private boolean viewCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInVisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInVisible() {

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Built only once; later calls hand back the same view that onDestroyView detached.
            rootView = onCreateView2(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (!viewCreated) {
            // The first call runs the one-time setup; later ones reuse the cached view through
            // onViewRecreated.
            onViewCreated2(view, savedInstanceState);
            viewCreated = true;
        } else {
            onViewRecreated(view, savedInstanceState);
        }
    }

    /**
     * Stays true after the view is destroyed and reattached, because the cached view keeps its
     * setup.
     */
    public boolean isInited() {
        return viewCreated;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the cached view be placed in a new container next time.
        ViewUtil.removeFromParent(rootView);
    }

    public View onCreateView2(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onViewCreated2(View view,
            Bundle savedInstanceState) {
        // Overrides should call super so DefaultFragment's onViewCreated still runs.
        super.onViewCreated(view,savedInstanceState);
    }

    public void onViewRecreated(View view,
            Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityRef = new WeakReference<FragmentActivity>(getActivity());
    }

    /**
     * 获取依附的activity对象。如果{@link #getActivity()}为空，则返回{@link #activityRef}中的对象
     */
    public final FragmentActivity getSafeActivity() {
        FragmentActivity safeActivity = null;
        // Falls back to the weakly held activity when getActivity returns null. The result is
        // still null if onActivityCreated never ran or the activity has been collected.
        if ((safeActivity = super.getActivity()) == null) {
            if (activityRef != null) {
                safeActivity = activityRef.get();
            }
        }
        return safeActivity;
    }
}
