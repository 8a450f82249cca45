/*
 * Serializable experience entry with an id, content, type, recommendation reason and bought count,
 * plus a nested creator holding user id, nickname and avatar.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class ItemExperienceBean implements Serializable {
    public long id;
    public String content;
    public int type;
    public Creator creator;
    public String recommendReason;
    public int buyItemNum;

    public static class Creator implements Serializable {
        public String userHeadUrl;
        public String userNickName;
        public String userId;
    }
}
