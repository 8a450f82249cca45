/*
 * Serializable creator info for a collection folder: user id, avatar image URL and nickname.
 */
package com.jalnelix.android.wdb.search.model.response.collect;

import java.io.Serializable;

public class FeedCreaterInfo implements Serializable {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 头像
     */
    public String userHeadUrl;
    /**
     * 昵称
     */
    public String userNickName;
}
