/*
 * Serializable content block: view type, a FeedContentBean list and hitType, initially 1.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch

import java.io.Serializable

class SearchContentItemDO : Serializable{
    var viewType :Int? = null
    var contents :List<FeedContentBean>? = null
    var hitType : Int = 1
}
