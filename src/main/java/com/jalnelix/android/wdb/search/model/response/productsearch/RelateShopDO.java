/*
 * Plain Serializable record for a related shop: logo, user and shop ids, follow state, name,
 * feature tags, a numeric fan count and its display text.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class RelateShopDO implements Serializable {

    public String shopLogo;
    public String userId;
    public String shopId;
    public boolean isFollowed;
    public String shopName;
    public  List<FeatureTag> tagList;
    public long fansCount;
    public String fansCountInfo;

    public Extend extend;
}
