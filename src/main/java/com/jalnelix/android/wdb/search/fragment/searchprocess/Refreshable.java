package com.jalnelix.android.wdb.search.fragment.searchprocess;

/**
 * A page of the search process that can reload its content in place.
 */
public interface Refreshable {

    void refresh();
}
