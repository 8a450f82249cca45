/*
 * SearchItem subtype that adds only a list of correction word strings.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class CorrectWordsBean extends SearchItem implements Serializable {
    public List<String> correctWords;
}
