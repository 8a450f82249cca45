package com.jalnelix.android.wdb.search.model.response.productsearch

import java.io.Serializable

/**
 * The keyword's info card: a title and, when present, the detail it shows and opens. All fields
 * may be absent from the response.
 */
class WaInfoView : Serializable {
    var viewType: Int? = null
    var title: String? = null
    var waDetailInfo: WaDetailInfo? = null

    /**
     * type 1 or 2 picks the preview icon; jumpUrl is opened on click.
     */
    class WaDetailInfo : Serializable {
        var type: Int? = null
        var name: String? = null
        var pic: String? = null
        var shopName: String? = null
        var tagList: List<FeatureTag>? = null
        var waAttributes: WaAttributes? = null
        var enjoyText: String? = null
        var guide: String? = null
        var jumpUrl: String? = null
    }

    class WaAttributes : Serializable {
        var type: String? = null
        var size: String? = null
        var attribute: String? = null
    }
}
