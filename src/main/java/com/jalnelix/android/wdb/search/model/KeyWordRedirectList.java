/*
 * Serializable payload that pairs a long currentTime with a list of keyword redirect entries; each
 * entry holds a material id and key, a redirect URL, its keywords and a boolean mode.
 */
package com.jalnelix.android.wdb.search.model;

import java.io.Serializable;
import java.util.List;

public class KeyWordRedirectList implements Serializable {

    public long currentTime;

    public static class KeyWordRedirectBean implements Serializable {
        public long materialId;

        public String materialKey;

        public String redirectUrl;

        public List<String> keyWords;

        public boolean mode;
    }

    public List<KeyWordRedirectBean> keyWordRedirectList;
}
