/*
 * Serializable response holding three lists: categories, recommendations and hot entries, each
 * item a small public-field class. The lists start empty, so the getters return non-null lists
 * unless a setter is given null.
 */
package com.jalnelix.android.wdb.search.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchProcessItemResult implements Serializable{

    /**
     * The setters store the reference they are given without copying, so the caller and this
     * object share the same list.
     */
    ArrayList<CategoryItem> categoryList = new ArrayList<>();
    ArrayList<RecommendItem> recList = new ArrayList<>();
    ArrayList<HotItem> hotList = new ArrayList<>();

    public ArrayList<CategoryItem> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CategoryItem> categoryList) {
        this.categoryList = categoryList;
    }

    public ArrayList<RecommendItem> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<RecommendItem> recList) {
        this.recList = recList;
    }

    public ArrayList<HotItem> getHotList() {
        return hotList;
    }

    public void setHotList(ArrayList<HotItem> hotList) {
        this.hotList = hotList;
    }

    public static class CategoryItem implements Serializable{
        public String cateId;
        public String name;
        public String pic;
        public String url;
    }

    public static class RecommendItem implements Serializable{
        public String name;
        public String url;
        public boolean activity;
        public boolean highlight;
    }

    public static class HotItem implements Serializable{
        public String name;
        public String flag;
    }
}
