/*
 * Serializable tip entry with an id, title, description, content, a main picture, a picture list
 * and an item id.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class BuyerTipsBean implements Serializable {
    public String id;
    public String title;
    public String description;
    public String pic;
    public String content;

    public String itemId;
    public List<String> pics;
}
