/*
 * Serializable tag with an id, display name, colour string and image URL.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

// 标签
public class TagView implements Serializable {
    public String id;
    public String name;
    public String color;
    public String imgUrl;
}
