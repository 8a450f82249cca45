/*
 * Serializable wrapper that holds a list of MineFunctionBean entries.
 */
package com.jalnelix.android.wdb.search.model.response.mine;

import java.io.Serializable;
import java.util.List;

public class MineFunctionListBean implements Serializable {

    public List<MineFunctionBean> functionList;
}
