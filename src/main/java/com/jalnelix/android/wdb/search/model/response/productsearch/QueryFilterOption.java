/*
 * SearchItem subtype holding a shortcut bar of filter options. Each option folds its raw type into
 * one of two groups and builds a string key from key, group and value. Options also compare and
 * hash by content.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class QueryFilterOption extends SearchItem implements Serializable {

    public List<Option> filterShortcutBar;

    public static class Option implements Serializable {

        /**
         * 两种类型的type
         */
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;


        public String key;

        public int type;

        /*
        * 当前是否选中
        */
        public boolean isSelect;
        public String value;
        public String selectedText;
        public String text;

        /*
        * 过滤器 key
        */
        public String getKey() {
            // Concatenates key, grouped type and value: key "k", type 0 and value "v" give "k1v".
            // A null key or value appears as "null".
            return key + getType() + value;
        }

        /*
        * 获取类型
        */
        public int getType() {
            // Raw types 0 and 1 both map to TYPE_1; any other value, negatives included, maps to
            // TYPE_2.
            if (type == 0 || type == 1) {
                return TYPE_1;
            } else {
                return TYPE_2;
            }
        }

        /*
        * 是否是好店风格类型
        */
        public boolean isGoodTag() {
            // True for exactly the raw types that getType maps to TYPE_1.
            return type == 0 || type == 1;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a subclass instance is never equal to a
            // plain Option.
            if (o == null || getClass() != o.getClass()) return false;

            Option option = (Option) o;

            // Uses the raw type, not getType, so types 0 and 1 are unequal here even though getKey
            // groups them. isSelect is ignored.
            if (type != option.type) return false;
            if (key != null ? !key.equals(option.key) : option.key != null)
                return false;
            if (value != null ? !value.equals(option.value) : option.value != null)
                return false;
            if (text != null ? !text.equals(option.text) : option.text != null)
                return false;
            return selectedText != null ? selectedText.equals(option.selectedText) : option.selectedText == null;

        }

        /**
         * Hashes the same five fields that equals compares, so equal options share a hash.
         */
        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (text != null ? text.hashCode() : 0);
            result = 31 * result + (selectedText != null ? selectedText.hashCode() : 0);
            result = 31 * result + type;
            return result;
        }
    }
}
