// Stand-in for the maker's VAP network library: the error status a VAP call reports to
// BaseVapCallback.onError (the server's code and description).
package com.jalnelix.vap.android;

public class Status {
    private final int code;
    private final String description;

    public Status(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
