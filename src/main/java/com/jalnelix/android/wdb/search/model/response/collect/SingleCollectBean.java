/*
 * Serializable collection folder in search results: id, name, hidden flag, creator, item count,
 * the shops it holds and a recommendation reason, all as public fields.
 */
package com.jalnelix.android.wdb.search.model.response.collect;

import java.io.Serializable;
import java.util.List;

public class SingleCollectBean implements Serializable {

    /**
     * 收藏夹ID
     */
    public String groupId;

    /**
     * 收藏夹名称
     */
    public String groupName;

    /**
     * 是否隐藏
     */
    public int hide;

    /**
     * 作者信息
     */
    public FeedCreaterInfo creator;

    /**
     * 收藏夹下宝贝数目
     */
    public int eleNum;

    /**
     *  店铺信息
     */
    public List<HomeTagShopBean> shops;

    /**
     * 搜索推荐词
     */
    public String recommendReason;
}
