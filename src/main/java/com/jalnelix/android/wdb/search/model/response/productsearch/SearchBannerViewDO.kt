/*
 * Serializable banner block: view type, material id and Banner entries, each pairing a jump URL
 * with a picture.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch

import java.io.Serializable

class SearchBannerViewDO : Serializable{
    var viewType: Int? = null
    var materialId : Int? = null
    var bannerList : List<Banner>? = null


    class Banner : Serializable {
        var jumpUrl: String?= null
        var pic: String?= null
    }
}
