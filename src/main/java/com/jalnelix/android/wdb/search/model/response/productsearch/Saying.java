/*
 * Serializable record for one saying: its id, text, a long creation time, shop id and an author
 * holding only a user id.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class Saying implements Serializable {
    public String id;
    public String text;
    public long createTime;
    public String shopId;
    public AuthorInfo authorInfo;

    public static class AuthorInfo implements Serializable {
        public String userId;
    }
}
