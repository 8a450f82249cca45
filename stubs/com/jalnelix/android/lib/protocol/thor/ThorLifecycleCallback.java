// Stand-in for the maker's Thor protocol library: a callback bound to an owner (activity, fragment
// or view). The result reaches onSuccessWithLifecycle / onFailureWithLifecycle only while the owner
// is alive; once it is gone (finished or destroyed activity, fragment no longer added, view whose
// activity is gone) the result is dropped.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {
    private final WeakReference<Object> owner;

    public ThorLifecycleCallback(Activity activity) {
        owner = new WeakReference<Object>(activity);
    }

    public ThorLifecycleCallback(Fragment fragment) {
        owner = new WeakReference<Object>(fragment);
    }

    public ThorLifecycleCallback(View view) {
        owner = new WeakReference<Object>(view);
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T result);

    public abstract void onFailureWithLifecycle(ThorException e);

    @Override
    public void onSuccess(ThorStatus status, T result) {
        if (isOwnerAlive()) {
            onSuccessWithLifecycle(status, result);
        }
    }

    @Override
    public void onFailure(ThorException e) {
        if (isOwnerAlive()) {
            onFailureWithLifecycle(e);
        }
    }

    private boolean isOwnerAlive() {
        Object o = owner.get();
        if (o instanceof Activity) {
            return isAlive((Activity) o);
        }
        if (o instanceof Fragment) {
            Fragment f = (Fragment) o;
            return f.isAdded() && f.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED
                    && isAlive(f.getActivity());
        }
        if (o instanceof View) {
            Context c = ((View) o).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return !(c instanceof Activity) || isAlive((Activity) c);
        }
        return false;
    }

    private static boolean isAlive(Activity a) {
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }
}
