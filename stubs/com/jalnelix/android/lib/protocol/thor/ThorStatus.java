// Stand-in for the maker's Thor protocol library: the status that comes with a successful answer.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
    private final int code;
    private final String message;

    public ThorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ThorStatus{" + code + ", " + message + "}";
    }
}
