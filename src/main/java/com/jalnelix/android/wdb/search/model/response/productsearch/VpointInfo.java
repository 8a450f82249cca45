/*
 * Serializable pair of strings, vpoint and deduction, both kept as text.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

//点卡信息 运费险
public class VpointInfo implements Serializable {
    public String vpoint;
    public String deduction;
}
