/*
 * Serializable request holding a target id and the author's user id.
 */
package com.jalnelix.android.wdb.search.model.request.community;

import java.io.Serializable;

public class PraiseRequest implements Serializable {
    public String id;
    // 用户id
    public String authorId;
}
