/*
 * Item title held as separate prefix and suffix strings.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

public class TitleInfo {
    // 宝贝标题
    public String prefix;
    public String suffix;
}
