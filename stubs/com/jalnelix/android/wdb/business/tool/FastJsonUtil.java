/*
 * Stand-in for the maker's fastjson wrapper (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class FastJsonUtil {

    /** Parses the JSON text into the referenced type; null for empty or unparsable text. */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
