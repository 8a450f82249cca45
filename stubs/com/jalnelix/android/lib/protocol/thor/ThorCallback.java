// Stand-in for the maker's Thor protocol library: the result callback of a Thor call. The proxy
// made by ThorManager parses the answer into T and calls onSuccess, or calls onFailure.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {

    public abstract void onSuccess(ThorStatus status, T result);

    public abstract void onFailure(ThorException e);
}
