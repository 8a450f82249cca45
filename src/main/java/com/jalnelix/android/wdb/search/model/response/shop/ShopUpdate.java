/*
 * Serializable list of updated items with their count, which is held as a string.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;
import java.util.List;

public class ShopUpdate implements Serializable{
    public String updateCount;
    public List<UpdateItem> updateItems;
}
