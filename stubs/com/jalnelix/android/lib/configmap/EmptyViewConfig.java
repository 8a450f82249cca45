/*
 * Stand-in for the maker's empty/error view texts.
 */
package com.jalnelix.android.lib.configmap;

public class EmptyViewConfig {
    private static final EmptyViewConfig CONFIG = new EmptyViewConfig();

    /** Shown in a page's error view when a load fails for lack of network. */
    public String networkErrorText = "网络不给力，请检查网络后重试";
    /** Toast when the network is down. */
    public String networkErrorHint = "网络异常，请检查网络设置";
    /** Toast when a request fails. */
    public String requestErrorHint = "请求失败，请稍后重试";

    public static EmptyViewConfig getConfig() {
        return CONFIG;
    }
}
