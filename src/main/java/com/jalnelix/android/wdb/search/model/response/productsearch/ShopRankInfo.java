/*
 * Serializable pair of a shop rank label name and its jump URL.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * "shopRankInfo":{
 * "name":"优质新店",
 * "jumpUrl":""
 * }
 */

public class ShopRankInfo implements Serializable {
    public String name;
    public String jumpUrl;
}
