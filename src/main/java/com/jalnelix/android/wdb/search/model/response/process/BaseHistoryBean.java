/*
 * Serializable base whose getType simply returns the viewType field that subclasses set.
 */
package com.jalnelix.android.wdb.search.model.response.process;

import java.io.Serializable;

public class BaseHistoryBean implements Serializable {
    public int viewType;


    public int getType() {
        return viewType;
    }
}
