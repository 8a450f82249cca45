/*
 * Serializable record holding only the head image URL of one review author.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * 宝贝评价 的 用户头像
 */

public class SayingAuthor implements Serializable {

    public String userHeadUrl;

}
