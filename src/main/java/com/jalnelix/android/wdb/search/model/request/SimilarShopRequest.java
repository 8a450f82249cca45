/*
 * Carries the parameters that SimilarShopService.getSimilarShops sends: the similar-items value,
 * the keyword, and the page and its size as numbers. Each value is set by its setter or directly
 * through the public field.
 */
package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

/**
 * Request of the similar-shop search (SimilarShopService): simItems names the similar shops.
 */
public class SimilarShopRequest implements Serializable {
    public String simItems;
    public String keyWord;
    public int page;
    public int limit;

    public void setSimItems(String simItems) {
        this.simItems = simItems;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
