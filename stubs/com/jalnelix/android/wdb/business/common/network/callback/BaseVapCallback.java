// Stand-in for the host's VAP callback base class: onResponse gets the answer parsed into T,
// onError the failure status. The default onError only logs.
package com.jalnelix.android.wdb.business.common.network.callback;

import android.util.Log;

import com.jalnelix.vap.android.Status;

public abstract class BaseVapCallback<T> {

    public abstract void onResponse(T response);

    public void onError(Status status) {
        Log.w("BaseVapCallback", "VAP call failed: " + (status == null ? null : status.getCode() + " " + status.getDescription()));
    }
}
