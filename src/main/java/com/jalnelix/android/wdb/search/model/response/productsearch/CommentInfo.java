/*
 * Serializable comment summary holding a tag list, an int comment type and a title.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable{
    /*
     * 标签列表
     */
    public List<String> tagList;
    public int commentType;
    public String title;
}
