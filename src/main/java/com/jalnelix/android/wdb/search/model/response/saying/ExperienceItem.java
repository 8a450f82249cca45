/*
 * Pairs an item with an experience post and its praise data to form one row of a praise list;
 * ExperienceResult gathers these rows into a page.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.io.Serializable;

/**
 * 点赞列表项数据结构
 * <p>
 */
public class ExperienceItem extends SearchItem implements Serializable {

    public SearchItemDO item;
    public Experience experience;
    //点赞信息
    public PraiseInfo praiseInfo;
    // 其余点赞用户总数
    public long otherCount;

    /**
     * Nested per row; praiseNum is a long count, and praise stays false when the response leaves
     * it out.
     */
    public static class PraiseInfo implements Serializable {
        //当前用户是否已赞
        public boolean praise;
        //赞的人数
        public long praiseNum;
    }
}
