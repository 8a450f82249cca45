/*
 * Serializable base whose getType and setType read and write the single mtype field.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class BaseProductBeen implements Serializable {
    public int mtype;

    public int getType() {
        return mtype;
    }

    public void setType(int type) {
        this.mtype = type;
    }

}
