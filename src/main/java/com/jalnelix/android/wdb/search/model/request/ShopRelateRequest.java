package com.jalnelix.android.wdb.search.model.request;

import java.io.Serializable;

/**
 * Request of the shop-relate search (search.shopRelate): the shop's goods for a keyword, one page.
 */
public class ShopRelateRequest implements Serializable {
    public String sellerId;
    public String keyWord;
    public String adsk;
    public int page;
    public int limit;

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
