/*
 * Serializable holder of a keyword with a URL and a boolean mode.
 */
package com.jalnelix.android.wdb.search.model;

import java.io.Serializable;

public class SearchIntercept implements Serializable {
    public String url;
    public boolean mode;
    public String keyword;
}
