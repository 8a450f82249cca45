/*
 * Builds a search-result card for one shop: a header with logo, name, info line, fan count and
 * follow button, then optional banner, horizontal product list and content sections appended to a
 * LinearLayout. The Factory inflates the layout and calls bindShopWordArea, which binds the header
 * and then appends each section whose data passes its size check. Follow state lives in isFollowed
 * and is shown by updateFollowState; a tap on the button passes a login check and toggleFollow,
 * and the network callback flips isFollowed on success. Clicks and binds report tracking events
 * whose shopId and cardType are read from the stored shopWordAreaView.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.utils.ScreenUtils
import com.jalnelix.androd.lib.toast.ToastManager
import com.jalnelix.android.lib.protocol.thor.ThorCallback
import com.jalnelix.android.lib.protocol.thor.ThorException
import com.jalnelix.android.lib.protocol.thor.ThorManager
import com.jalnelix.android.lib.protocol.thor.ThorStatus
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.ut.core.manager.UTPageManager
import com.jalnelix.android.lib.vicon.VIcon
import com.jalnelix.android.wdb.business.common.helper.LoginHelper
import com.jalnelix.android.wdb.business.tool.AppUtil
import com.jalnelix.android.wdb.business.tool.NullMap
import com.jalnelix.android.wdb.route.WDBRoute
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.response.SimpleResponse
import com.jalnelix.android.wdb.search.model.response.productsearch.RelateShopDO
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchBannerViewDO
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchContentItemDO
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO
import com.jalnelix.android.wdb.search.model.response.productsearch.ShopWordAreaView
import com.jalnelix.android.wdb.search.request.CollectUserRequest
import com.jalnelix.android.wdb.search.thor.FaithService
import com.jalnelix.android.wdb.search.view.SearchBannerView
import com.jalnelix.android.wdb.search.view.SearchContentView
import com.jalnelix.android.wdb.search.view.ViewUtil
import com.qualator.wdimage.imagelib.view.WdImageView
import org.json.JSONException
import org.json.JSONObject

/**
 * 店铺卡片
 */
class ShopCardViewHolder(itemView: View?) : BaseSearchHolder(itemView) {

    /**
     * Loaded with the shop logo in bindTopShopInfo.
     */
    private var shopLogoView: WdImageView? = null

    private var shopNameView: TextView? = null

    /**
     * Shows the shop's extend info text; it is hidden when the shop has no extend data.
     */
    private var showInfoView: TextView? = null

    /**
     * Shows fansCountInfo, or a generated fan-count label when that is empty.
     */
    private var recReasonView: TextView? = null

    /**
     * Loaded only when the first tag has type 110 and non-empty data.
     */
    private var shopIdentifierView: WdImageView? = null

    /**
     * Follow button background: receives the follow click and mirrors isFollowed through its
     * selected state.
     */
    private var collectBgView: View? = null

    /**
     * Follow button label. Its text also acts as a flag: while it equals the enter-shop tip
     * string, toggleFollow sends no request and updateFollowState leaves it unchanged.
     */
    private var collectTextView: TextView? = null

    /**
     * Id of the shop's user, sent as the followed user in both follow and unfollow requests and in
     * the follow click event.
     */
    private var userId: String? = null
    /**
     * 关注状态
     */
    private var isFollowed: Boolean = false
    /**
     * Search keyword from bindTopShopInfo, added to click events.
     */
    private var keyWord: String? = null
    /**
     * Data the card was built from; click handlers and trackers read shopId and cardType from it
     * rather than from copies.
     */
    private var shopWordAreaView: ShopWordAreaView? = null

    /**
     * Looks up the header views once; the safe call on itemView leaves every field null if no view
     * was given, so later non-null assertions would throw.
     */
    init {
        shopLogoView = this.itemView?.findViewById(R.id.shop_logo)
        shopNameView = this.itemView?.findViewById(R.id.shop_name)
        showInfoView = this.itemView?.findViewById(R.id.show_info)
        recReasonView = this.itemView?.findViewById(R.id.rec_reason)
        shopIdentifierView = this.itemView?.findViewById(R.id.shop_identifier)
        collectBgView = this.itemView?.findViewById(R.id.item_collect_bg)
        collectTextView = this.itemView?.findViewById(R.id.item_collect_txt)
    }

    /**
     * Entry point that returns a holder already filled with data.
     */
    companion object Factory {
        fun create(context: Context, shopWordAreaView: ShopWordAreaView, keyWord: String?): ShopCardViewHolder {
            // Inflated with a null parent, so the root view's own layout params from the XML are
            // not applied.
            val view = LayoutInflater.from(context).inflate(R.layout.wdb_search_feed_new_user, null)
            val vh = ShopCardViewHolder(view)
            vh.bindShopWordArea(shopWordAreaView, keyWord)
            return vh
        }
    }

    /**
     * Binds the header first, so userId, keyWord and the follow state are set before any section
     * is added. Sections are then appended to parent_container in the order banner, items,
     * contents. Banner and items need at least one entry; contents need at least three, so a
     * contents view with two entries is dropped.
     */
    fun bindShopWordArea(shopWordAreaView: ShopWordAreaView, keyWord: String?) {
        this.shopWordAreaView = shopWordAreaView
        val topShopInfo = shopWordAreaView.topShopInfoView
        if (topShopInfo != null) {
            topShopInfo.shopInfo?.let { this.bindTopShopInfo(it, keyWord) }
        }
        val topShopBanner = shopWordAreaView.topShopBannerView
        if (topShopBanner != null) {
            val bannerList = topShopBanner.bannerList
            if (bannerList != null && bannerList.size > 0) {
                addBannerView(topShopBanner)
            }
        }
        val topShopItemsView = shopWordAreaView.topShopItemsView
        if (topShopItemsView != null && topShopItemsView.items != null) {
            val items = topShopItemsView.items
            // The null check on the line above makes this assertion hold.
            if (items!!.size > 0) {
                addItemsView(topShopItemsView)
            }
        }
        val topShopContentsView = shopWordAreaView.topShopContentsView
        if (topShopContentsView != null) {
            val contents = topShopContentsView.contents
            if (contents != null && contents.size >= 3) {
                addContentView(topShopContentsView)
            }
        }
    }

    /**
     * Fills the header from the shop data and wires its listeners. It also records userId and
     * keyWord, which the follow request and click events use later, and reports one exposure event
     * for each call.
     */
    private fun bindTopShopInfo(rsdo: RelateShopDO, keyWord: String?) {
        itemView.visibility = View.VISIBLE
        this.userId = rsdo.userId
        this.keyWord = keyWord
        shopLogoView!!.load(rsdo.shopLogo)
        shopNameView!!.setText(rsdo.shopName)
        if (rsdo.extend != null) {
            // A color is applied only if it starts with "#"; a malformed value that still fails
            // parsing is caught, and the text keeps its default color.
            if (rsdo.extend.getColor() != null && rsdo.extend.getColor().startsWith("#")) {
                try {
                    showInfoView!!.setTextColor(Color.parseColor(rsdo.extend.getColor()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            showInfoView!!.setText(rsdo.extend.getShowInfo())
        } else {
            // With no extend info, the info line is removed and the fan-count label's left margin
            // is cleared, so it starts flush where the info text used to be.
            showInfoView!!.visibility = View.GONE
            if (recReasonView!!.layoutParams is LinearLayout.LayoutParams) {
                val params = recReasonView!!.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = 0
            }
        }

        if (!TextUtils.isEmpty(rsdo.fansCountInfo)) {
            recReasonView!!.setText(rsdo.fansCountInfo)
        } else {
            // Fallback label: the fan prefix followed by fansCount formatted by NumberFormatUtils.
            recReasonView!!.text = "粉丝${NumberFormatUtils.formatCount(rsdo.fansCount)}"
        }
        val tagList = rsdo.tagList
        if (tagList != null && tagList.size > 0) {
            val featureTag = tagList[0]
            // Only the first tag is inspected; any later tags are ignored.
            if (featureTag.type == 110) {
                val url = featureTag.data
                if (url.length > 0) {
                    shopIdentifierView?.load(featureTag.data)
                }
            }
        }

        isFollowed = rsdo.isFollowed
        // fromBind = true selects the bind-time label, where an already followed shop shows the
        // enter-shop tip instead of the followed text.
        updateFollowState(true)

        bindCollectClick()

        val subView = itemView.findViewById<View>(R.id.shop_info_layout_click)
        // Opens the shop on tab 0, then reports the click. actionType reads isFollowed from the
        // data object, not from this holder's field, so it does not reflect a follow or unfollow
        // made on this card.
        subView?.setOnClickListener {
            openShopDetail(0)
            var shopId: String? = null
            if (shopWordAreaView != null) {
                val topShopInfoView = shopWordAreaView!!.topShopInfoView
                if (topShopInfoView != null) {
                    val json = JSONObject()
                    try {
                        shopId = topShopInfoView.shopInfo?.shopId
                        json.put("shopId", shopId)
                        json.put("actionType", if (topShopInfoView.shopInfo?.isFollowed == true) "1" else "0")
                        json.put("keyWord", this.keyWord)
                        json.put("cardType", topShopInfoView.viewType.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    WDUT.trackClickEvent("itemShopCard", json)
                }
            }

        }

        trackShopExposure(rsdo)
    }

    /**
     * Reports one exposure for the header. If topShopInfoView is missing, the chained toString
     * yields the text "null" for cardType.
     */
    private fun trackShopExposure(rsdo: RelateShopDO) {
        val json = JSONObject()
        try {
            json.put("shopId", rsdo.shopId)
            json.put("state", if (rsdo.isFollowed) "1" else "0")
            json.put("cardType", shopWordAreaView?.topShopInfoView?.viewType.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackExposure(json, UTPageManager.getInstance().currentPageName, "itemShopCard")
    }

    /**
     * The follow button does nothing unless LoginHelper.checkLogin returns true.
     */
    private fun bindCollectClick() {
        collectBgView!!.setOnClickListener {
            val isLogin = LoginHelper.checkLogin(AppUtil.getAppContext(), null)
            if (!isLogin) {
                return@setOnClickListener
            }

            toggleFollow()
        }
    }

    /**
     * Chooses the button label from isFollowed. Example: a followed shop at bind time gets the
     * enter-shop tip; after a later follow success it gets the followed text. Once the label
     * equals the tip it is never rewritten. With the tip, the selected states are left unset and
     * the label itself opens the shop detail instead.
     */
    private fun updateFollowState(fromBind: Boolean) {
        val text = itemView.resources.getString(R.string.wdb_search_enter_shop_tip)
        var followTxt = if (isFollowed) "已关注" else "关注"

        if (fromBind) {
            followTxt = if (isFollowed) text else "关注"
        }

        if (collectTextView!!.text == null || text != collectTextView!!.text) {
            collectTextView!!.text = followTxt
            if (followTxt != text) {
                collectBgView!!.isSelected = isFollowed
                collectTextView!!.isSelected = isFollowed
            } else {
                collectTextView!!.setOnClickListener { openShopDetail(0) }
            }
        }
    }

    /**
     * Reports the click before anything else, so the event is sent even when no request follows.
     * followType "0" means the tap asks to unfollow, "1" to follow.
     */
    private fun toggleFollow() {
        val json = JSONObject()
        try {
            json.put("userId", userId)
            json.put("followType", if (isFollowed) "0" else "1")
            json.put("especiallyType", "0")
            json.put("keyWord", keyWord)
            json.put("cardType", shopWordAreaView?.topShopInfoView?.viewType.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WDUT.trackClickEvent("shop_follow", json)

        val text = itemView.resources.getString(R.string.wdb_search_enter_shop_tip)
        // While the label shows the enter-shop tip, no follow or unfollow request is sent.
        if (text != collectTextView!!.text) {
            if (isFollowed) {
                cancelFollowShop()
            } else {
                followShop()
            }
        }
    }

    /**
     * Opens shop detail for the shop in topShopInfoView with the given tab. Header and tip taps
     * pass 0 and the trailing "more" cell passes 2. The call does nothing when any link in that
     * chain is null.
     */
    private fun openShopDetail(tabId: Int) {
        if (shopWordAreaView != null) {
            val topShopInfoView = shopWordAreaView!!.topShopInfoView
            if (topShopInfoView != null) {
                val shopInfo = topShopInfoView.shopInfo
                if (shopInfo != null) {
                    val shopId = shopInfo.shopId
                    val param = NullMap<String, String>()
                    param["shop_id"] = shopId
                    param["tabId"] = tabId.toString()
                    WDBRoute.shopDetail(AppUtil.getAppContext(), param)
                }
            }
        }
    }

    /**
     * Sends the follow request. isFollowed and the button change only when the response is
     * non-null and success is true; a failed response and a transport failure both only show a
     * toast.
     */
    private fun followShop() {
        val request = CollectUserRequest()
        request.setFollowedUser(userId)
        val faithService = ThorManager.getInstance().getService(FaithService::class.java)
        faithService.collectUser(request, object : ThorCallback<SimpleResponse>() {
            override fun onSuccess(status: ThorStatus, o: SimpleResponse?) {
                handleCollectResult(status, o)
            }

            override fun onFailure(e: ThorException) {
                // Shows the exception's description as the error message.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.description)
            }

            private fun handleCollectResult(status: ThorStatus, response: SimpleResponse?) {
                if (response != null && response.success) {
                    isFollowed = true
                    updateFollowState(false)
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦")

                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败")

                }
            }
        })
    }

    /**
     * Mirror of followShop: on a successful response, isFollowed becomes false and the button is
     * refreshed with fromBind = false.
     */
    private fun cancelFollowShop() {
        val request = CollectUserRequest()
        request.setFollowedUser(userId)
        val faithService = ThorManager.getInstance().getService(FaithService::class.java)
        faithService.cancelCollectUser(request, object : ThorCallback<SimpleResponse>() {
            override fun onSuccess(status: ThorStatus, o: SimpleResponse?) {
                handleCancelResult(status, o)
            }

            override fun onFailure(e: ThorException) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.description)
            }

            private fun handleCancelResult(status: ThorStatus, response: SimpleResponse?) {
                if (response != null && response.success) {
                    isFollowed = false
                    updateFollowState(false)
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注成功")
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败")

                }
            }
        })
    }


    /**
     * Every added section goes into this view. The cast throws if parent_container is missing or
     * is not a LinearLayout.
     */
    private fun getParentContainer(): LinearLayout {
        val viewById = itemView.findViewById<View>(R.id.parent_container)
        return viewById as LinearLayout
    }


    /**
     * Builds a SearchBannerView with shopId, when known, and cardType as extra params plus its own
     * tracking name, then appends the built view to the container.
     */
    private fun addBannerView(sbvdo: SearchBannerViewDO) {
        val context = itemView.context
        val bannerView = SearchBannerView(context)
        val extParams = HashMap<String, String>()
        if (shopWordAreaView != null) {
            val viewDO = shopWordAreaView!!.topShopInfoView
            if (viewDO != null) {
                val shopInfo = viewDO.shopInfo
                if (shopInfo != null) {
                    val shopId = shopInfo.shopId
                    if (shopId != null) {
                        extParams.put("shopId", shopId)
                    }
                }
            }
        }
        extParams.put("cardType", shopWordAreaView?.topShopContentsView?.viewType.toString())
        bannerView.extraParams = extParams
        bannerView.trackArg1 = "itemShopBanner"

        val bannerUIView = bannerView.buildBannerView(sbvdo)
        getParentContainer().addView(bannerUIView)
    }

    /**
     * Adds a horizontal RecyclerView of products. With fewer than three items the list cannot
     * overscroll, gets no spacing decoration (gap 0), and is inset by itemGap on both sides
     * instead. With three or more, the 12-unit gap goes to the decoration and the list spans the
     * full width.
     */
    private fun addItemsView(view: ShopWordAreaView.TopShopItemsView) {
        val items = view.items
        if (items == null) {
            return
        }
        val context = itemView.context
        val itemContainer = RecyclerView(context)
        if (items.size < 3) {
            itemContainer.overScrollMode = View.OVER_SCROLL_NEVER
        }

        val itemGap = ViewUtil.getSize(12f)

        itemContainer.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        val gap = if (items.size > 2) itemGap else 0
        itemContainer.addItemDecoration(ItemSpacingDecoration(gap, gap))

        val adapter = ProductAdapter()
        itemContainer.adapter = adapter
        adapter.setItems(items)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        val params = LinearLayout.LayoutParams(-1, -2)
        if (items.size < 3) {
            params.leftMargin = itemGap
            params.rightMargin = itemGap
        }
        params.topMargin = ViewUtil.getSize(15f)
        itemContainer.layoutParams = params
        getParentContainer().addView(itemContainer)
    }

    /**
     * Like addBannerView, but it also passes the content's hitType and appends a
     * SearchContentView.
     */
    private fun addContentView(scido: SearchContentItemDO) {
        val context = itemView.context
        val contentView = SearchContentView(context)
        val extParams = HashMap<String, String>()
        if (shopWordAreaView != null) {
            val viewDO = shopWordAreaView!!.topShopInfoView
            if (viewDO != null) {
                val shopInfo = viewDO.shopInfo
                if (shopInfo != null) {
                    val shopId = shopInfo.shopId
                    if (shopId != null) {
                        extParams.put("shopId", shopId)
                    }
                }
            }
        }
        extParams.put("cardType", shopWordAreaView?.topShopContentsView?.viewType.toString())
        extParams.put("hitType", scido.hitType.toString())
        contentView.extraParams = extParams
        contentView.setTrackArg1("itemShopContent")
        val contentUIView = contentView.buildContentView(scido)
        getParentContainer().addView(contentUIView)
    }

    /**
     * 商品列表
     */
    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Source list; null until setItems is called, in which case getItemCount returns 0.
         */
        private var items: List<SearchItemDO>? = null
        /**
         * Height of the first laid-out three-plus-item card, recorded after layout so the trailing
         * "more" cell can match it; 0 until measured.
         */
        private var itemHeight: Int = 0

        /**
         * The view type comes from getItemViewType: 0 is a single wide card, 1 is one of two
         * half-width cards, 2 is a card in a three-plus list, and anything else is the trailing
         * "more" cell.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.wdb_search_feed_new_user_one_product, null)
                val vh = ProductViewHolder(view)
                vh.imageView.setCornersRadius(ViewUtil.getSize(9f), 0f, 0f, ViewUtil.getSize(9f))
                // The single card spans the screen minus four 12-unit gaps, with a fixed height.
                val size = AppUtil.getScreenWidth(AppUtil.getAppContext()) - ViewUtil.getSize(12f) * 4
                vh.itemView.layoutParams = ViewGroup.LayoutParams(size, ViewUtil.getSize(123f))
                vh
            } else if (viewType == 1) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.wdb_search_feed_new_user_product, null)
                val lp = RecyclerView.LayoutParams(-2, -2)
                // Two cards share the width left after 57dp. Example: a 1080px screen at 3x
                // density gives (1080 - 171) / 2 = 454px each. The image is then made square at
                // that width.
                lp.width = (AppUtil.getScreenWidth(parent.context) - ScreenUtils.dpToPx(parent.context, 57f).toInt()) / 2
                lp.height = -2
                view.layoutParams = lp

                val vh = ProductViewHolder(view)
                vh.imageView.setCornersRadius(ViewUtil.getSize(9f), ViewUtil.getSize(9f), 0f, 0f)
                val params = vh.imageView.layoutParams
                params.width = lp.width
                params.height = lp.width

                vh
            } else if (viewType == 2) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.wdb_search_feed_new_user_product, null)
                val lp = RecyclerView.LayoutParams(-2, -2)

                // Scales a 150-of-375 ratio to the screen. Example: 1080px wide gives 1080 * 150 /
                // 375 = 432px per card, with a square image of the same width.
                lp.width = (AppUtil.getScreenWidth(parent.context) * 150f / 375).toInt()
                lp.height = -2
                view.layoutParams = lp

                // Runs after layout, so only cards measured before the "more" cell is created
                // affect its height.
                view.post {
                    // 获取item的高度
                    if (itemHeight == 0) {
                        itemHeight = view.height
                    }
                    Log.i("ProductAdapter", "item height: " + view.height)
                }

                val vh = ProductViewHolder(view)
                vh.imageView.setCornersRadius(ViewUtil.getSize(9f), ViewUtil.getSize(9f), 0f, 0f)
                val params = vh.imageView.layoutParams
                params.width = lp.width
                params.height = lp.width

                vh
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.wdb_search_preview_more, null)
                val container = view as LinearLayout
                val width = ViewUtil.getSize(54f)
                // Falls back to a fixed 216.5-unit height when no card has been measured yet.
                val height = if (itemHeight == 0) ViewUtil.getSize(216.5f) else itemHeight
                container.layoutParams = ViewGroup.LayoutParams(width, height)
                container.gravity = Gravity.CENTER


                val indicatorView = container.findViewById<View>(R.id.shop_more_indicator) as VIcon
                indicatorView.setColor(Color.parseColor("#999999"))
                indicatorView.setSize(12f)
                indicatorView.setIconData("&#xe750;")

                MoreViewHolder(container)
            }
        }

        /**
         * Binds a product card's image, name, price and sell status, sets its click listener and
         * reports exposure each time it binds, so a card scrolled back into view reports again.
         * The "more" cell gets no data, only a listener that opens the shop on tab 2.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                if (items == null) return
                val itemDO = items!![position]
                AppUtil.setTypeface(1, holder.priceView, holder.descriptionView)

                holder.imageView.load(itemDO.itemMainPic)
                with(ProductTextFormatter) {
                    bindItemName(itemDO, holder.descriptionView)
                    holder.priceView.text = formatPrice(itemDO.itemPrice)
                }
                val extend = itemDO.extend

                if (extend != null) {
                    try {
                        // Unlike the header, this color has no "#" check; any parse failure is
                        // caught and the text keeps its previous color.
                        holder.sellStatusView.setTextColor(Color.parseColor(extend.color))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    holder.sellStatusView.text = extend.showInfo
                }

                holder.itemView.setOnClickListener(GoodsClickListener(itemDO, this, position, holder))

                trackItemExposure(itemDO, position)

            } else if (holder is MoreViewHolder) {
                val moreView = holder.itemView
                moreView?.setOnClickListener { openShopDetail(2) }
            }
        }

        /**
         * Builds the product click event. It has the same fields as the exposure event; cardType
         * is added only when topShopItemsView exists.
         */
        internal fun trackItemClick(sido: SearchItemDO, position: Int) {
            val shopId = sido.shopId
            val json = JSONObject()
            try {
                json.put("shopId", shopId)
                json.put("itemId", sido.itemId)
                json.put("positionIndex", position)
                val swaView = shopWordAreaView
                if (swaView != null) {
                    val topShopItemsView = swaView.topShopItemsView
                    if (topShopItemsView != null) {
                        json.put("cardType", topShopItemsView.viewType.toString())
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            WDUT.trackClickEvent("itemShopCommodity", json)
        }

        private fun trackItemExposure(sido: SearchItemDO, position: Int) {
            val shopId = sido.shopId
            val json = JSONObject()
            try {
                json.put("shopId", shopId)
                json.put("itemId", sido.itemId)
                json.put("positionIndex", position)
                val swaView = shopWordAreaView
                if (swaView != null) {
                    val topShopItemsView = swaView.topShopItemsView
                    if (topShopItemsView != null) {
                        json.put("cardType", topShopItemsView.viewType.toString())
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            WDUT.trackExposure(json, UTPageManager.getInstance().getCurrentPageName(), "itemShopCommodity")
        }

        /**
         * Driven by itemCount, not by items. Example: 4 items give a count of 5; positions 0 to 3
         * are type 2 and position 4 is type 3, the "more" cell.
         */
        override fun getItemViewType(position: Int): Int {
            if (itemCount == 1) {
                return 0
            } else if (itemCount == 2) {
                return 1
            } else {
                if (position < items!!.size) return 2
                return 3
            }
        }

        /**
         * Replaces the list and redraws everything; the list is kept by reference, not copied.
         */
        fun setItems(items: List<SearchItemDO>) {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Three or more items get one extra trailing slot for the "more" cell. Example: 3 items
         * give a count of 4, and 2 items give 2.
         */
        override fun getItemCount(): Int {
            if (items != null) {
                return if (items!!.size >= 3) {
                    items!!.size + 1
                } else {
                    items!!.size
                }
            }
            return 0
        }
    }

    /**
     * 商品ViewHolder
     */
    class ProductViewHolder(productView: View) : RecyclerView.ViewHolder(productView) {
        /**
         * All four views are required: the casts throw if an inflated product layout lacks one of
         * these ids, and both product layouts are bound through this holder.
         */
        val imageView: WdImageView
        val descriptionView: TextView
        val sellStatusView: TextView
        val priceView: TextView

        init {
            imageView = productView.findViewById<View>(R.id.product_image) as WdImageView
            descriptionView = productView.findViewById<View>(R.id.product_description) as TextView
            sellStatusView = productView.findViewById<View>(R.id.product_sell_status) as TextView
            priceView = productView.findViewById<View>(R.id.product_price) as TextView
        }
    }

    /**
     * Holds the trailing "more" cell; its click listener is set in onBindViewHolder.
     */
    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
