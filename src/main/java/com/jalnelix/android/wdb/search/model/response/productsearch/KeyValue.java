package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * A filter option: key is sent to the server, value is the text shown. Two options are equal when
 * key and value are equal, so a selection list still finds an option parsed from a later
 * response.
 */
public class KeyValue implements Serializable {
    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyValue)) {
            return false;
        }
        KeyValue other = (KeyValue) o;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }
}
