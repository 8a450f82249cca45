/*
 * Stand-in for the maker's null-safe map (business tool library): a HashMap that drops entries
 * whose key or value is null, so tracking arguments never carry nulls.
 */
package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

public class NullMap<K, V> extends HashMap<K, V> {

    public NullMap() {
        super();
    }

    public NullMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
