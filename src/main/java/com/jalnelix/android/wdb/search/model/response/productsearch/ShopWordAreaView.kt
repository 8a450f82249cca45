/*
 * Serializable shop area grouping four optional views: contents, banner, shop info wrapping a
 * RelateShopDO, and items holding a SearchItemDO list; the two nested views each carry their own
 * view type.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch

import java.io.Serializable

class ShopWordAreaView : Serializable{

    var topShopContentsView :SearchContentItemDO? = null
    var topShopBannerView : SearchBannerViewDO? = null
    var topShopInfoView : TopShopInfoView? = null
    var topShopItemsView : TopShopItemsView? = null

    class TopShopInfoView: Serializable {
        var viewType :Int? = null
        var shopInfo : RelateShopDO? = null
    }

    class TopShopItemsView : Serializable{
        var viewType :Int? = null
        var items: List<SearchItemDO>? = null
    }

}
