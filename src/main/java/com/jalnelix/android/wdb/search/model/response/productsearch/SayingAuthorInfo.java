/*
 * Groups one Saying with a long saying count and a list of SayingAuthor head-image entries.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

/**
 * 宝贝评价
 */

public class SayingAuthorInfo implements Serializable {


    public Saying saying;
    public long sayingNum;
    public List<SayingAuthor> sayingAuthors;

}
