/*
 * Serializable response holding recommended keywords, each with a display color string and a jump
 * URL.
 */
package com.jalnelix.android.wdb.search.model.response.process;

import java.io.Serializable;
import java.util.List;

public class ProcessResult implements Serializable {
    public List<RecommendKeyword> recommendWords;

    public static class RecommendKeyword implements Serializable {
        public String keyword;
        public String color;
        public String jumpUrl;
    }
}
