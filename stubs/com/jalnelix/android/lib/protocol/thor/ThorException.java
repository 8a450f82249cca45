/*
 * PLACEHOLDER (the network helper owns this class; on merge take its version): stand-in for the
 * maker's Thor protocol library's error, with only what the UI stand-ins read.
 */
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final boolean networkError;
    private final String description;

    public ThorException(boolean networkError, String description) {
        super(description);
        this.networkError = networkError;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNetworkError() {
        return networkError;
    }
}
