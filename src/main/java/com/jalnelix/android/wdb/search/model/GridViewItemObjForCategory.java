package com.jalnelix.android.wdb.search.model;

import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;

/**
 * Tag of a filter grid button: the group type (feature, attribute, service, brand, location) and
 * the option it shows.
 */
public class GridViewItemObjForCategory {
    private int type;
    private KeyValue keyValue;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public KeyValue getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(KeyValue keyValue) {
        this.keyValue = keyValue;
    }
}
