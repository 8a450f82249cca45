// Stand-in for the maker's Thor protocol library: the client-side error codes.
package com.jalnelix.android.lib.protocol.thor;

public enum ThorCode {
    /** The server could not be reached (the in-process server failed to start). */
    NETWORK_ERROR(-2, "网络异常，请稍后重试"),
    OTHER_ERROR(-1, "请求失败，请稍后重试"),
    /** The answer could not be read into the callback's type. */
    PARSE_ERROR(-3, "数据解析失败"),
    ACCOUNT_ERROR_NEED_LOGIN(2, "请先登录");

    private final int code;
    private final String description;

    ThorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
