/*
 * Serializable navigation entry with an int type, a title and a list of values.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class Navigation  implements  Serializable{
    public int type;
    public String title;
    public List<String> values;
}
