/*
 * Groups three optional views: a top banner, a WaInfoView and related content.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch

class SearchWaKeyWordDO {
    var topBannerView :SearchBannerViewDO? = null
    var waInfoView : WaInfoView? = null
    var waRelatedContentView : SearchContentItemDO? = null
}
