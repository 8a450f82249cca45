/*
 * Serializable suggestion entry whose type field takes one of the TYPE_ constants. Equality and
 * hashing key on name, type, vsm and dict together, so two entries count as equal only when all
 * four are set; otherwise reference identity applies.
 */
package com.jalnelix.android.wdb.search.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议
 */

public class SearchSuggestBean implements Serializable {
    /**
     * 圈子
     */
    public static final String TYPE_CIRCLE = "circle";
    /**
     * 话题
     */
    public static final String TYPE_TOPIC = "topic";
    /**
     * 相关搜索
     */
    public static final String TYPE_SUGGEST = "normal";
    /**
     * 热搜榜
     */
    public static final String TYPE_RANK = "rank";
    /**
     * 历史记录
     */
    public static final String TYPE_HISTORY = "history";

    public String vsm;
    /**
     * Initialised to an empty list rather than null, so a bean built in code has a usable list.
     */
    public List<String> tags = new ArrayList<>();
    public long materialId;
    public String materialKey;
    public String type;
    public String id;
    public String name;
    public String jumpUrl;
    public String soldDesc;
    public String dict;

    /**
     * Equal to itself, or when this bean's name, type, vsm and dict are all non-null and each
     * matches the other's; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        // Starts as the identity check, so a non-bean, or a bean with any of its four keys null,
        // falls back to reference equality.
        boolean result = this == o;
        if (o instanceof SearchSuggestBean) {
            SearchSuggestBean temp = (SearchSuggestBean) o;
            // Only this bean's four fields are checked for null. A null field on the other bean
            // just makes a comparison false: name "a" against null gives false.
            if (name != null && type != null && vsm != null && dict != null) {
                result = name.equals(temp.name) && type.equals(temp.type)
                        && vsm.equals(temp.vsm) && dict.equals(temp.dict);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Keeps the identity hash whenever a key field is null, which matches equals, since equals
        // then also uses reference identity.
        int result = super.hashCode();
        if (name != null && type != null && vsm != null && dict != null) {
            // Standard 17/31 mix over the same four fields that equals compares, so beans that are
            // equal always share a hash.
            result = 17;
            result = 31 * result + name.hashCode();
            result = 31 * result + type.hashCode();
            result = 31 * result + vsm.hashCode();
            result = 31 * result + dict.hashCode();
        }
        return result;
    }
}
