/*
 * Serializable holder of multi and single image strings and a jump URL.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class OperationVO implements Serializable{
    public String multiImg;
    public String singleImg;
    public String jumpUrl;
}
