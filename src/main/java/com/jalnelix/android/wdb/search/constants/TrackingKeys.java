package com.jalnelix.android.wdb.search.constants;

/**
 * Where a search started, handed to SearchNewActivity.startSearch as the tracking key. The values
 * match the search sources of unnamed.SearchSourceTags.
 */
public final class TrackingKeys {

    /** 联想推荐词 */
    public static final String recommendKey = "suggestion";

    /** 历史搜索词 */
    public static final String historyKey = "history";

    /** 联想词下的标签 */
    public static final String tagKey = "tag";

    private TrackingKeys() {
    }
}
