/*
 * Serializable request holding recent keywords, an int tab and a refresh flag that defaults to
 * false.
 */
package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;
import java.util.List;

public class ProcessRequest implements Serializable {
    public List<String> recentKeywords;

    public int tab;

    public boolean refreshSearchFound = false;
}
