/*
 * Serializable holder of one seller tag's id, name and like count.
 */
package com.jalnelix.android.wdb.search.model.response;

import java.io.Serializable;

public class SellerTagInfo implements Serializable {
    public long tagId;
    public String tagName;
    //赞数量
    public int likedNum = 0;
}
