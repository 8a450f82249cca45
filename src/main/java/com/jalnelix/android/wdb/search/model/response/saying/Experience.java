/*
 * Carries one experience post's author id, post id, title, cover image and description, and
 * extends SearchItem so it can sit in lists of search entries.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;

import java.io.Serializable;

/**
 * 服务器返回的experience数据 和 视图数据 使用一片内存
 * <p>
 */
public class Experience extends SearchItem implements Serializable {
    public String authorId;
    public String id;
    public String title;
    //首图
    public String pic;
    public String description;

}
