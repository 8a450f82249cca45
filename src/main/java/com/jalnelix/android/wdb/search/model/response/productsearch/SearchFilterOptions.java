/*
 * Serializable container for six independent filter option lists, each made of KeyValue entries:
 * brands, intel points, intel prices, services, filter tags and feature services. The getters and
 * setters pass the list references through as they are, with no copy. A caller that edits a
 * returned list therefore changes this object, and a null list means that option group was not
 * supplied.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 品牌,竞对增效,WD好服务的筛选器对象
 */
public class SearchFilterOptions implements Serializable {

    public ArrayList<KeyValue> brands;
    public ArrayList<KeyValue> intelPoints;
    public ArrayList<KeyValue> intelPrices;
    public ArrayList<KeyValue> wdServices;
    public ArrayList<KeyValue> filterTags;
    /**
     * Read and written only through the public field, since there is no getter or setter for it.
     */
    public ArrayList<KeyValue> featureServices;

    public ArrayList<KeyValue> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<KeyValue> brands) {
        this.brands = brands;
    }

    public ArrayList<KeyValue> getIntelPoints() {
        return intelPoints;
    }

    public void setIntelPoints(ArrayList<KeyValue> intelPoints) {
        this.intelPoints = intelPoints;
    }

    public ArrayList<KeyValue> getIntelPrices() {
        return intelPrices;
    }

    public void setIntelPrices(ArrayList<KeyValue> intelPrices) {
        this.intelPrices = intelPrices;
    }

    public ArrayList<KeyValue> getWdServices() {
        return wdServices;
    }

    public void setWdServices(ArrayList<KeyValue> wdServices) {
        this.wdServices = wdServices;
    }

    public ArrayList<KeyValue> getFilterTags() {
        return filterTags;
    }

    public void setFilterTags(ArrayList<KeyValue> filterTags) {
        this.filterTags = filterTags;
    }
}
