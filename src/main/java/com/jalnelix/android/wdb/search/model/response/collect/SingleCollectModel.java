/*
 * Serializable search response: the search description and the collection folders found for one
 * page.
 */
package com.jalnelix.android.wdb.search.model.response.collect;

import java.io.Serializable;
import java.util.List;

public class SingleCollectModel implements Serializable {

    /**
     * 搜索关键字
     */
    public String searchDesc;

    /**
     * 结果集合
     */
    public List<SingleCollectBean> collectViews;
}
