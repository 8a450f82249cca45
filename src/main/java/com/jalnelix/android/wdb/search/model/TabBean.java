/*
 * Serializable tab descriptor that pairs a key and a display name with the Class object passed to
 * its constructor.
 */
package com.jalnelix.android.wdb.search.model;

import java.io.Serializable;

public class TabBean implements Serializable {
    public String key;
    public String name;
    public Class clazz;

    public TabBean(String key, String name, Class clazz) {
        this.key = key;
        this.name = name;
        this.clazz = clazz;
    }
}
