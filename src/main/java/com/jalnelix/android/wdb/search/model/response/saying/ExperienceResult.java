/*
 * Wraps one page of praise list rows with a total count, a last-page flag and an optional ranking
 * block.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.io.Serializable;
import java.util.List;

/**
 * 点赞返回结果类
 * <p>
 */
public class ExperienceResult implements Serializable {
    public long totalCount;
    /**
     * True marks this page as the final one.
     */
    public boolean lastPage;
    public List<ExperienceItem> viewContainer;
    public RankView rankView;

    /**
     * Carries its own view type and item list, apart from the row list.
     */
    public static class RankView implements Serializable{
        public int viewType;
        public List<SearchItemDO> items;
    }

}
