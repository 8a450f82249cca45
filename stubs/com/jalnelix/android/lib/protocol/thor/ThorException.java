// Stand-in for the maker's Thor protocol library: the error a Thor call reports to its callback,
// with the server's (or the client's) code and description.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final int code;
    private final String description;

    public ThorException(ThorCode code) {
        this(code.getCode(), code.getDescription());
    }

    public ThorException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNetworkError() {
        return code == ThorCode.NETWORK_ERROR.getCode();
    }
}
