/*
 * SearchItem subtype carrying one filter's value, text, selected-state text and internal key.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class FilterOption extends SearchItem implements  Serializable{
        public String value;
        public String selectedText;
        public String text;
        public String key;    //内部属性
}
