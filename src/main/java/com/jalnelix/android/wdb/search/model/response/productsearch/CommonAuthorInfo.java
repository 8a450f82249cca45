/*
 * Serializable author profile with an id, avatar URL, name, fan and feed counts, and an optional
 * nested talent info string.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class CommonAuthorInfo implements Serializable {

    public String id;
    public String headUrl;
    public String name;
    public long fansCount;
    public long totalFeedCount;
    public CreatorTalentInfo creatorTalent;

    public static class CreatorTalentInfo implements Serializable{
        public String info;
    }
}
