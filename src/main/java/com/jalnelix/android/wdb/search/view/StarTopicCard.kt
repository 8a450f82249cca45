/*
 * Builds a vertical search-result card from a StarTopicActivityCard. setData first clears every
 * view, then puts the optional big module on top: one of two pixel layouts or an image banner,
 * chosen by viewType and status. Below it goes a row of small module cards, built by one builder
 * per viewType. Each builder creates its views, applies gradients parsed from the model's color
 * strings through getDefinedGradientDrawable, sends clicks to navAndTrack and reports exposure
 * through expose. With two or fewer small modules the row is split evenly; with more it sits in a
 * horizontal scroll view whose scroll listener reports each card once it comes within a screen
 * width. The big pixel card can start a repeating talk-bubble animation that reschedules itself
 * every 2000 ms through the runnable field until the view is detached.
 */
package com.jalnelix.android.wdb.search.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.fenvolin.nav.Nav
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendUtil
import com.jalnelix.android.wdb.business.tool.AppUtil
import com.jalnelix.android.wdb.business.tool.ThreadExecutors
import com.jalnelix.android.wdb.search.R
import com.jalnelix.android.wdb.search.model.StarTopicActivityCard
import com.qualator.wdimage.imagelib.fetch.FetchImgForCallback
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder
import com.qualator.wdimage.imagelib.view.WdImageView

import java.util.HashMap

import unnamed.ColorBlendUtil
import unnamed.ExposureTracker

class StarTopicCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Row that holds the small module cards. Every small builder adds its view here, and setData
     * clears and reuses this same instance, placing it either directly in this card or inside
     * scrollView.
     */
    private val smallCardListView = LinearLayout(context)
    /**
     * Used only when there are more than two small modules. Its single child is then
     * smallCardListView, and that is what the scroll listener walks.
     */
    private val scrollView = HorizontalScrollView(context)

    init {
        // Vertical, so the big module, which setData adds first, sits above the small-card row.
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Reports small cards as they scroll into reach. A card counts as exposed when its left edge
     * minus the current horizontal scroll is less than the screen width. Example: with a 1080 px
     * screen and scrollX 300, a card at left 1300 gives 1000 < 1080 and is reported; one at left
     * 1500 gives 1200 and waits.
     */
    private val onSScrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // Walks scrollView's children, so only the scrolling layout is covered. In the
            // two-or-fewer case smallCardListView is added to this card instead, and scrollView
            // has no children.
            scrollView.children.forEach { child ->
                (child as ViewGroup).children.forEach { smallItemView ->
                    //单独监听第二的以后的曝光。
                    val isExposed = smallItemView.left - scrollView.scrollX < AppUtil.getScreenWidth(context)
                    if (isExposed && smallItemView.tag is StarTopicActivityCard.SmallModuleView) {
                        val smallModuleView =
                            smallItemView.tag as StarTopicActivityCard.SmallModuleView
                        expose(SMALL_BANNER, smallModuleView.viewType, smallModuleView.jumpUrl)
                        // Clearing the tag stops the same card from being sent to expose again on
                        // later scroll events.
                        smallItemView.tag = null
                    }
                    if (smallItemView.tag is Int) {

                    }
                }
            }
        }
    }

    /**
     * Rebuilds the card from scratch on each call by removing all views from this card, scrollView
     * and smallCardListView, so a reused view shows only the new model. A null bigModuleView adds
     * nothing on top and gives the small-card row a 12 dp top margin instead.
     */
    fun setData(starTopicActivityCard: StarTopicActivityCard) {
        removeAllViews()
        scrollView.removeAllViews()
        smallCardListView.removeAllViews()
        scrollView.viewTreeObserver.addOnScrollChangedListener(onSScrollListener)
        starTopicActivityCard.bigModuleView?.let {
            // viewType 144 picks a pixel layout: status 1 gets the big pixel card, any other
            // status the small one. viewType 145 gets a plain image banner, and other types add no
            // big module.
            if (it.viewType == 144) {
                if (it.status == 1) {
                    // Both pixel builders inflate straight into this card, so their returned views
                    // are not used here.
                    getBigPixelCard(it, this)
                } else {
                    getSmallPixelCard(it, this)
                }
            } else if (it.viewType == 145) {
                getDefinedBanner(it)
            }
        }


        // Each builder adds its card to smallCardListView itself, so after this loop the row has
        // exactly one child per small module. The returned view is only used for the width change
        // below. Unknown viewTypes fall through to the defined card layout.
        starTopicActivityCard.smallModuleViews?.forEach {
            val itemView = when (it.viewType) {
                146 -> {
                    getScreenCardView(it, smallCardListView)
                }
                147 -> {
                    getSurroundingCardView(it, smallCardListView)
                }
                148 -> {
                    getPKCardView(it, smallCardListView)
                }
                150 -> {
                    getCircleCardView(it, smallCardListView)
                }
                else -> getDefinedCardView(it, smallCardListView)
            }
            // For two or fewer modules the returned view's width is set to 171 dp. For the direct
            // children of the row, the branch below then overrides this with width 0 and weight 1.
            starTopicActivityCard.smallModuleViews?.let {
                if (it.size <= 2) {
                    itemView?.layoutParams?.let {
                        it.width = AppUtil.DensityUtil.dip2px(context, 171f)
                    }
                }
            }
        }
        starTopicActivityCard.smallModuleViews?.let {
            //数据两个的情况下，设置长度都为父布局的一半
            if (it.size <= 2) {
                // Covers zero, one or two modules: an empty list still adds an empty 119 dp row
                // with its margins. The row fills the width, with 12 dp margins at the sides and
                // bottom.
                smallCardListView.orientation = LinearLayout.HORIZONTAL
                smallCardListView.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(context, 119f)).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        val verticalMargin = AppUtil.DensityUtil.dip2px(context, 12f)
                        if (starTopicActivityCard.bigModuleView == null) {
                            topMargin = verticalMargin
                        }
                        bottomMargin = verticalMargin
                        leftMargin = verticalMargin
                        rightMargin = verticalMargin
                    }
                // Width 0 with weight 1 gives every card an equal share of the row. The first card
                // drops its leftMargin, so left gaps only separate a card from the one before it.
                // Example: two cards in a 1000 px row, with a 27 px gap before the second, share
                // 973 px, about 486 px each.
                for (smallItem in smallCardListView.children) {
                    (smallItem.layoutParams as LinearLayout.LayoutParams).apply {
                        if (smallCardListView.indexOfChild(smallItem) == 0) {
                            leftMargin = 0
                        }
                        width = 0
                        weight = 1f
                    }
                }
                addView(smallCardListView)
            } else {
                //数据大于两个的情况下放到 scrollView 中.
                smallCardListView.orientation = LinearLayout.HORIZONTAL
                // The row now lives in a HorizontalScrollView, which is a FrameLayout, so its
                // params must be FrameLayout.LayoutParams. The 12 dp leftMargin plus 12 dp end
                // padding keep the first and last cards inset from the edges while scrolling.
                val cardListLayoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(context, 119f)).apply {
                    leftMargin = AppUtil.DensityUtil.dip2px(context, 12f)
                }
                smallCardListView.setPadding(0, 0, AppUtil.DensityUtil.dip2px(context, 12f), 0)
                smallCardListView.layoutParams = cardListLayoutParams

                // With three or more modules, both getChildAt(0) and the last child exist. The
                // first card's leftMargin is zeroed and the last card gets a 12 dp rightMargin.
                scrollView.addView(smallCardListView)
                (smallCardListView.getChildAt(0).layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                (smallCardListView.getChildAt(smallCardListView.childCount - 1).layoutParams as LinearLayout.LayoutParams).rightMargin = AppUtil.DensityUtil.dip2px(context, 12f)

                // Same 119 dp height and top/bottom margin rule as the two-card branch. There are
                // no side margins, because the row's own margin and padding supply them.
                scrollView.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(context, 119f)).apply {
                        val verticalMargin = AppUtil.DensityUtil.dip2px(context, 12f)
                        if (starTopicActivityCard.bigModuleView == null) {
                            topMargin = verticalMargin
                        }
                        bottomMargin = verticalMargin
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                scrollView.isHorizontalScrollBarEnabled = false
                addView(scrollView)
            }
        }
    }

    /**
     * Adds a full-width image banner for viewType 145 directly to this card. Its exposure is
     * reported at build time, since it always sits at the top.
     */
    private fun getDefinedBanner(bigModuleView: StarTopicActivityCard.BigModuleView) {
        // Keeps a 702:265 width-to-height ratio of the width left after 12 dp margins on both
        // sides, using integer arithmetic. Example: a 1080 px screen at 3x density has 36 px
        // margins, so (1080 − 72) × 265 / 702 = 267120 / 702 = 380 px.
        val bannerHeight = (AppUtil.getScreenWidth(context) - AppUtil.DensityUtil.dip2px(context, 12f) * 2) * 265 / 702
        val banner = WdImageView(context)
        val bannerLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight)
        banner.setFailureImg(
            ColorDrawable(
                resources.getColor(R.color.wdb_search_place_holder_color)
            )
        )
        banner.setPlaceHolderImg(
            ColorDrawable(
                resources.getColor(R.color.wdb_search_place_holder_color)
            )
        )
        banner.setCornersRadius(AppUtil.DensityUtil.dip2px(context, 12f))
        banner.setPlaceHolderImg(resources.getDrawable(R.drawable.wdb_search_topic_banner_bkg))
        banner.load(bigModuleView.imageUrl)
        val marginSize = AppUtil.DensityUtil.dip2px(context, 12f)
        // These margins match the 12 dp subtracted in the height formula, so the drawn width
        // equals the width the ratio was computed from.
        bannerLayoutParams.setMargins(
            marginSize, marginSize, marginSize, marginSize
        )
        banner.setOnClickListener {
            navAndTrack(BIG_BANNER, bigModuleView.jumpUrl, bigModuleView.viewType)
        }
        expose(BIG_BANNER, bigModuleView.viewType, bigModuleView.jumpUrl)
        addView(banner, bannerLayoutParams)
    }

    /**
     * 自定义的卡片样式
     */
    private fun getDefinedCardView(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        root: ViewGroup
    ): View {
        // Inflated without a parent, so the XML root's own layout params are dropped. They are
        // replaced below with 160 × 119 dp and a 9 dp left gap, and the view is added to root
        // before its fields are filled.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_defined,
            null,
            false
        )
        cardView.layoutParams =
            LayoutParams(AppUtil.DensityUtil.dip2px(cardView.context, 160f), AppUtil.DensityUtil.dip2px(cardView.context, 119f))
                .apply {
                    leftMargin = AppUtil.DensityUtil.dip2px(cardView.context, 9f)
                }
        cardView.setPadding(
            AppUtil.DensityUtil.dip2px(cardView.context, 9f), AppUtil.DensityUtil.dip2px(cardView.context, 9f), AppUtil.DensityUtil.dip2px(cardView.context, 9f), AppUtil.DensityUtil.dip2px(cardView.context, 12f)
        )
        root.addView(cardView)
        //标题
        val title = cardView.findViewById<TextView>(R.id.defined_title)
        //海报图
        val poster = cardView.findViewById<WdImageView>(R.id.defined_poster)
        //详情
        val detailInfo = cardView.findViewById<TextView>(R.id.defined_detail_info)

        title.text = smallModuleView.title
        poster.load(smallModuleView.imageUrl)
        detailInfo.text = smallModuleView.name

        val statusBtn = cardView.findViewById<TextView>(R.id.defined_status_btn)
        val buttonLinearGradient = statusBtn
        // The gradient is applied only when both button colors are non-empty. A malformed string
        // makes Color.parseColor throw inside the try, and the button keeps its layout background.
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    buttonLinearGradient.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // A null btnText leaves the layout's default label.
        smallModuleView.btnText?.let {
            statusBtn.text = it
        }
        val rootView = cardView.findViewById<View>(R.id.defined_root_view)
        rootView.setOnClickListener {
            navAndTrack(SMALL_BANNER, smallModuleView.jumpUrl, smallModuleView.viewType)
        }
        // The model kept in the tag is what the scroll listener later sends to expose. The
        // returned view is this inner root, not the inflated cardView.
        rootView.tag = smallModuleView
        return rootView
    }

    /**
     *  新建渐变色的drawable
     */
    private fun getDefinedGradientDrawable(
        colors: IntArray,
        cornerRadius: Int,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
    ): GradientDrawable {
        // Builds a rectangular two-color linear gradient with rounded corners. Callers use the
        // default LEFT_RIGHT for buttons and TOP_BOTTOM for card backgrounds. Each call makes a
        // new drawable.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = cornerRadius.toFloat()
        gradientDrawable.colors = colors
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.orientation = orientation
        gradientDrawable.setGradientCenter(0.75f, 0.75f)
        return gradientDrawable
    }

    /**
     * 像素卡片小卡片
     */
    private fun getSmallPixelCard(
        bigModuleView: StarTopicActivityCard.BigModuleView,
        root: ViewGroup
    ): View {

        // With attachToRoot true, inflate returns root, which is this card. So cardView, and every
        // findViewById lookup below, searches the whole card rather than just the new layout.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_pixel,
            root,
            true
        )
        //像素活动状态图标
        val statusImg = cardView.findViewById<ImageView>(R.id.pixel_activity_status)

        // Status 0 appends the start time on a new line. Status 2 prepends a blank line. Status 1
        // leaves the text unchanged. The model keeps its own text, so a second bind adds nothing.
        var participateDes = bigModuleView.participateDes
        if (bigModuleView.status == 0) {
            statusImg.setImageResource(R.drawable.wdb_search_pixel_status_no_start)
            participateDes = participateDes + "\n" + bigModuleView.startTime
        } else if (bigModuleView.status == 2) {
            statusImg.setImageResource(R.drawable.wdb_search_pixel_status_finished)
            participateDes = "\n" + participateDes
        }

        //像素活动海报
        val pixelActivityPoster = cardView.findViewById<WdImageView>(R.id.pixel_poster_image)
        // The default pixel fetch is queued on the poster's message queue instead of running now,
        // and then runs through FetchDefaultPixelTask on ThreadExecutors. The fetch for imageUrl
        // starts immediately when the URL is non-null.
        pixelActivityPoster.post { fetchDefaultPixel(pixelActivityPoster) }
        bigModuleView.imageUrl?.apply { fetchPixelPost(this, pixelActivityPoster) }
        val pixelActivityTitle = cardView.findViewById<BubbleTextView>(R.id.pixel_activity_title)
        pixelActivityTitle.text = bigModuleView.title
        // The stroke width is 0.8 dp converted to whole pixels, then to Float.
        pixelActivityTitle.setOutStroke(AppUtil.DensityUtil.dip2px(context, 0.8f).toFloat(), Color.BLACK)

        //像素活动按钮状态
        val pixelActivityStatus = cardView.findViewById<TextView>(R.id.pixel_activity_status_btn)
        pixelActivityStatus.text = bigModuleView.btnText

        //像素活动简介
        val pixelActivityDesc = cardView.findViewById<TextView>(R.id.pixel_activity_detail_info)
        // textBgColor is used as the description's text color. An unparsable value leaves the
        // layout's color.
        bigModuleView.textBgColor?.let {
            try {
                pixelActivityDesc.setTextColor(Color.parseColor(it))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pixelActivityDesc.text = participateDes

        // The background gradient runs top to bottom with 12 dp corners and needs both
        // startBgColor and endBgColor to be non-empty. The button gradient below follows the same
        // rule with 5 dp corners.
        val rootView = cardView.findViewById<View>(R.id.small_pixel_root_view)
        //背景颜色渐变
        if (bigModuleView.startBgColor != null && bigModuleView.startBgColor!!.isNotEmpty()) {
            if (bigModuleView.endBgColor != null && bigModuleView.endBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(bigModuleView.startBgColor)
                    colors[1] = Color.parseColor(bigModuleView.endBgColor)
                    rootView.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(rootView.context, 12f), GradientDrawable.Orientation.TOP_BOTTOM)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        //中间按钮的渐变颜色
        if (bigModuleView.btnStartBgColor != null && bigModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (bigModuleView.btnEndBgColor != null && bigModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(bigModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(bigModuleView.btnEndBgColor)
                    pixelActivityStatus.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        //跳转点击
        val clickRoot = cardView.findViewById<View>(R.id.small_pixel_root_view)
        // clickRoot is looked up by the same id as rootView, so the view with the gradient, the
        // click target and the returned view are one and the same.
        clickRoot.setOnClickListener {
            navAndTrack(BIG_BANNER, bigModuleView.jumpUrl, bigModuleView.viewType)
        }
        // Exposure is reported at build time, as for the other big modules.
        expose(BIG_BANNER, bigModuleView.viewType, bigModuleView.jumpUrl)
        return clickRoot
    }

    /**
     * Hands the default pixel fetch to FetchDefaultPixelTask on ThreadExecutors, passing this card
     * and the poster view.
     */
    private fun fetchDefaultPixel(poster: WdImageView) {
        ThreadExecutors.execute(FetchDefaultPixelTask(this, poster))
    }

    /**
     * Fetches url through the image library at the recommend-item width and height. The result
     * goes to FetchPixelPostCallback rather than being loaded into the view here. Internal
     * visibility makes the method reachable from other code in the module.
     */
    internal fun fetchPixelPost(url: String, poster: WdImageView) {
        WdFetcherBuilder.newBuilderWithString(url)
            .setWidth(RecommendUtil.getRecommendItemWidth())
            .setHeight(RecommendUtil.getRecommendItemHeight())
            .setCallBack(FetchPixelPostCallback(this, poster))
            .setFetchBehavior(FetchImgForCallback())
            .build().performFetch()
    }

    /**
     * 像素大卡片
     */
    private fun getBigPixelCard(
        bigModuleView: StarTopicActivityCard.BigModuleView,
        root: ViewGroup
    ): View {
        // Also inflated with attachToRoot true, so cardView is this card and the lookups span all
        // of it. The method returns the big_pixel_root_view found inside.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_big_pixel,
            root,
            true
        )
        val rootView = cardView.findViewById<View>(R.id.big_pixel_root_view)
        //背景颜色渐变
        val colors = IntArray(2)
        if (bigModuleView.startBgColor != null && bigModuleView.startBgColor!!.isNotEmpty()) {
            if (bigModuleView.endBgColor != null && bigModuleView.endBgColor!!.isNotEmpty()) {
                try {
                    colors[0] = Color.parseColor(bigModuleView.startBgColor)
                    colors[1] = Color.parseColor(bigModuleView.endBgColor)
                    rootView.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(rootView.context, 12f), GradientDrawable.Orientation.TOP_BOTTOM)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        //点击跳转
        rootView.setOnClickListener {
            navAndTrack(BIG_BANNER, bigModuleView.jumpUrl, bigModuleView.viewType)
        }
        //海报部分
        val poster = cardView.findViewById<WdImageView>(R.id.pixel_activity_poster)
        bigModuleView.imageUrl?.let {
            // Loading the poster is queued on the poster view through BigPixelPosterRunnable, and
            // happens only for a non-null imageUrl.
            poster.post(BigPixelPosterRunnable(it, this, poster))
        }
        //标题部分
        val title = cardView.findViewById<BubbleTextView>(R.id.pixel_activity_title)
        title.text = bigModuleView.title
        title.setOutStroke(AppUtil.DensityUtil.dip2px(context, 0.8f).toFloat(), Color.BLACK)
        //按钮部分
        val jumpBtnTitle = cardView.findViewById<TextView>(R.id.pixel_detail_btn)
        jumpBtnTitle.text = bigModuleView.btnText
        val jumpBtn = cardView.findViewById<LinearLayoutCompat>(R.id.pixel_activity_jump_btn)
        // The card root and the jump button both call navAndTrack with the same values.
        jumpBtn.setOnClickListener {
            navAndTrack(BIG_BANNER, bigModuleView.jumpUrl, bigModuleView.viewType)
        }

        if (bigModuleView.btnStartBgColor != null && bigModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (bigModuleView.btnEndBgColor != null && bigModuleView.btnEndBgColor!!.isNotEmpty()) {
                val btnColors = IntArray(2)
                try {
                    btnColors[0] = Color.parseColor(bigModuleView.btnStartBgColor)
                    btnColors[1] = Color.parseColor(bigModuleView.btnEndBgColor)
                    // The jump button uses 19 dp corners, unlike the 5 dp used for the other
                    // buttons.
                    jumpBtn.background = getDefinedGradientDrawable(btnColors, AppUtil.DensityUtil.dip2px(context, 19f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        //头像
        val participateUser1 = cardView.findViewById<WdImageView>(R.id.pixel_user1)
        val participateUser2 = cardView.findViewById<WdImageView>(R.id.pixel_user2)
        //参与者描述
        val participateUsers = cardView.findViewById<TextView>(R.id.pixel_participate_users)
        participateUsers.text = bigModuleView.participateDes

        bigModuleView.textBgColor?.let {
            try {
                participateUsers.setTextColor(Color.parseColor(it))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With one avatar, it is loaded into the second slot and the first slot is hidden. With
        // two or more, only the first two are used. A null or empty list leaves both slots as laid
        // out.
        bigModuleView.creatorAvatarList?.let { creatorAvatarList ->
            if (creatorAvatarList.isNotEmpty()) {
                if (creatorAvatarList.size == 1) {
                    participateUser2.load(creatorAvatarList[0])
                    participateUser1.visibility = View.GONE
                } else {
                    participateUser1.load(creatorAvatarList[0])
                    participateUser2.load(creatorAvatarList[1])
                }
            }
        }

        //滚动的参与内容
        val talkBubbles = cardView.findViewById<FrameLayout>(R.id.talk_bubble_layout)
        bigModuleView.currentCreatorList?.let { currentCreatorList ->
            if (currentCreatorList.isNotEmpty()) {
                // With more than two entries, the first two bubbles are placed statically and
                // TalkBubbleRunnable is posted after 2000 ms to start cycling. The second bubble's
                // topMargin becomes 9 dp × 2 + 24 dp = 42 dp. That places it a 9 dp gap below the
                // first bubble, which spans 9 to 33 dp.
                if (currentCreatorList.size > 2) {
                    talkBubbles.addView(getTalkBubble(currentCreatorList[0]))
                    val bubbles2 = getTalkBubble(currentCreatorList[1])
                    talkBubbles.addView(bubbles2)
                    val layoutParams = bubbles2.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = layoutParams.topMargin * 2 + AppUtil.DensityUtil.dip2px(context, 24f)
                    postDelayed(TalkBubbleRunnable(currentCreatorList, this, talkBubbles), 2000)

                } else {
                    // One or two entries are placed without animation. indexOf returns the first
                    // match, so if both strings are equal the second also counts as index 0 and
                    // gets the first bubble's position.
                    currentCreatorList.forEach {
                        if (currentCreatorList.indexOf(it) == 0) {
                            talkBubbles.addView(getTalkBubble(it))
                        } else if (currentCreatorList.indexOf(it) == 1) {
                            val talkBubble = getTalkBubble(it)
                            talkBubbles.addView(talkBubble)
                            val layoutParams = talkBubble.layoutParams as FrameLayout.LayoutParams
                            layoutParams.topMargin = layoutParams.topMargin * 2 + AppUtil.DensityUtil.dip2px(context, 24f)
                        }

                    }
                }
            }
        }

        val state = cardView.findViewById<WdImageView>(R.id.pixel_start_status)
        // The status badge is always loaded from the same local drawable, whatever the model's
        // status.
        state.load(R.drawable.wdb_search_pixel_starting)

        //视图曝光
        expose(BIG_BANNER, bigModuleView.viewType, bigModuleView.jumpUrl)
        return cardView.findViewById<View>(R.id.big_pixel_root_view)
    }

    /**
     * Holds the latest self-rescheduling step of scrollTalkBubble, so onDetachedFromWindow can
     * cancel the pending one.
     */
    private var runnable: Runnable? = null

    /**
     * 滚动讨论气泡
     */
    internal fun scrollTalkBubble(rootList: FrameLayout, talkList: List<String>, index: Int) {

        // One step of the bubble ticker. It animates over 500 ms, adds the next text from talkList
        // at the bottom, trims old bubbles, then schedules the next step 2000 ms later. index
        // selects which text in talkList the new bubble shows.
        var i = index
        // 33 dp matches the spacing between bubble tops (9, 42 and 75 dp), so one step moves the
        // stack by exactly one slot.
        val valueAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(
                "translationY", 0f, AppUtil.DensityUtil.dip2px(context, 33f).toFloat()
            )
        )
        valueAnimator.duration = 500
        valueAnimator.interpolator = LinearInterpolator()
        // Each child's translationY before this step is saved in its tag, giving every view its
        // own starting point during the animation. The bubble added at start records its value the
        // same way.
        for (view in rootList.children) {
            view.tag = view.translationY
        }
        valueAnimator.addUpdateListener(TalkBubbleUpdateListener(rootList))
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The new bubble starts at 9 + 66 = 75 dp, the slot below the second bubble. i
                // then advances, and wraps to 0 at the end of the list, so the texts repeat.
                // Example with three texts and index 2: text 2 is added, i becomes 3 and resets to
                // 0, and the next step adds text 0.
                if (i < talkList.size) {
                    val view = getTalkBubble(talkList[i])
                    val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = layoutParams.topMargin + AppUtil.DensityUtil.dip2px(context, 66f)
                    view.tag = view.translationY
                    //添加到底部
                    rootList.addView(view)
                    i++
                }
                if (i >= talkList.size) {
                    i = 0
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // At most five bubbles are kept. Once a sixth is present, the oldest at index 0 is
                // removed after the move finishes.
                if (rootList.childCount > 5) {
                    rootList.removeViewAt(0)
                }
            }
        })
        valueAnimator.start()
        // The lambda captures the var i itself, not a copy. So the next step starts from i as
        // advanced by onAnimationStart, not from the original index.
        runnable = Runnable {
            scrollTalkBubble(rootList, talkList, i)
        }
        // Assigning runnable here means only the latest pending step is kept for cancellation.
        postDelayed(runnable, 2000)
    }

    /**
     * Cancels the pending bubble step when the card leaves the window, so the ticker stops posting
     * for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(runnable)
    }

    /**
     * Builds one white 11 sp bubble, 24 dp tall, with 10 dp side padding and a 9 dp top margin.
     * Its params are FrameLayout.LayoutParams because bubbles go into the FrameLayout
     * talk_bubble_layout, which is why callers cast them.
     */
    private fun getTalkBubble(talkContent: String): TextView {
        val textView = TextView(context)
        textView.text = talkContent
        textView.background =
            resources.getDrawable(R.drawable.wdb_search_topic_pixel_talk_bubble)
        textView.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUtil.DensityUtil.dip2px(context, 24f)).apply {
                topMargin = AppUtil.DensityUtil.dip2px(context, 9f)
            }
        val padding = AppUtil.DensityUtil.dip2px(context, 10f)
        textView.setPadding(padding, 0, padding, 0)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.textSize = 11f
        return textView
    }

    /**
     * 屏幕指定距离内的内容
     *
     * @param delta 包含外部间距
     */
    private fun isWithinDeltaOfScreen(descendant: View, delta: Int = 0): Boolean {
        // Maps the descendant's drawing rect into this card's coordinates. It returns true when
        // the rect, widened by delta on each side, overlaps the span from scrollView.scrollX to
        // scrollX plus the scroll view's width. Example: scrollX 200, width 1000, delta 0: a rect
        // from 1150 to 1300 passes, since 1300 ≥ 200 and 1150 ≤ 1200.
        val mVisibleRect = Rect()
        descendant.getDrawingRect(mVisibleRect)
        offsetDescendantRectToMyCoords(descendant, mVisibleRect)
        val withinScreenLeft = mVisibleRect.right + delta >= scrollView.scrollX
        val withinScreenRight =
            mVisibleRect.left - delta <= scrollView.scrollX + scrollView.width
        return withinScreenLeft && withinScreenRight
    }

    /**
     * 屏幕卡片
     */
    private fun getScreenCardView(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        root: ViewGroup
    ): View {
        // Inflated without a parent and given 160 × 119 dp params with a 9 dp left gap, like the
        // defined card. Here the tag and the returned view are the inflated root itself.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_screen,
            null,
            false
        )
        cardView.layoutParams = LayoutParams(AppUtil.DensityUtil.dip2px(context, 160f), AppUtil.DensityUtil.dip2px(context, 119f)).apply {
            leftMargin = AppUtil.DensityUtil.dip2px(context, 9f)
        }
        root.addView(cardView)
        //标题
        val title = cardView.findViewById<TextView>(R.id.card_title)
        //简介
        val desc = cardView.findViewById<TextView>(R.id.card_detail_info)
        val statItem = cardView.findViewById<TextView>(R.id.card_sub_status_tip)
        val progress = cardView.findViewById<ProgressBar>(R.id.card_progress)
        //状态按钮
        val status = cardView.findViewById<TextView>(R.id.screen_card_status_btn)
        //海报图
        val image = cardView.findViewById<WdImageView>(R.id.card_image)
        image.setCornersRadius(AppUtil.DensityUtil.dip2px(context, 5f))
        // A missing or empty imageUrl shows a local placeholder instead of loading an image.
        if (smallModuleView.imageUrl != null && smallModuleView.imageUrl!!.isNotEmpty()) {
            image.load(smallModuleView.imageUrl)
        } else {
            image.setPlaceHolderImg(resources.getDrawable(R.drawable.wdb_search_topic_small_card))
        }
        //状态背景渐变色
        val buttonLinearGradient = status
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    buttonLinearGradient.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        title.text = smallModuleView.title
        // The progress bar and sub-status line start hidden, and each status case turns on only
        // what it needs.
        progress.visibility = View.GONE
        statItem.visibility = View.GONE
        // Status 0 shows a fixed start-time label, with participateDes in the sub-status line.
        // Status 1 shows participateDes and possibly a progress bar. Statuses 2 and 3 only show
        // participateDes, and any other status leaves the layout text.
        when (smallModuleView.status) {
            0 -> {
                desc.text = "开始时间"
                statItem.visibility = View.VISIBLE
                statItem.text = smallModuleView.participateDes
            }
            1 -> {
                desc.text = smallModuleView.participateDes
                // The bar appears only when the whole-number part of participateProgress is above
                // zero, so 0.6 keeps it hidden. Color parsing sits entirely inside the try: a
                // missing or malformed color stops the drawable swap, but progress is still set
                // below.
                if (smallModuleView.participateProgress.toInt() > 0) {
                    progress.visibility = View.VISIBLE
                    val colors = IntArray(2) { 0 }
                    val bgColors = IntArray(2) { 0 }
                    try {
                        colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                        colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                        // The track layer takes the start color blended at 0.2 through
                        // ColorBlendUtil for both of its ends.
                        bgColors[0] = ColorBlendUtil.blend(0.2f, Color.parseColor(smallModuleView.btnStartBgColor))
                        bgColors[1] = ColorBlendUtil.blend(0.2f, Color.parseColor(smallModuleView.btnStartBgColor))
                        val progressDrawable =
                            getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 15f))
                        val bgDrawable = progress.progressDrawable
                        val layerDrawable = bgDrawable as LayerDrawable
                        // The progress layer is wrapped in a ScaleDrawable anchored at START with
                        // full width scaling. The level ProgressBar puts on that layer then sets
                        // how much of the gradient is drawn from the start edge.
                        layerDrawable.setDrawableByLayerId(
                            android.R.id.progress,
                            ScaleDrawable(progressDrawable, Gravity.START, 1f, 0f)
                        )
                        layerDrawable.setDrawableByLayerId(
                            android.R.id.background,
                            getDefinedGradientDrawable(bgColors, AppUtil.DensityUtil.dip2px(context, 5f))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Values under 5 are shown as 7, so a small share stays visible; other values
                    // are truncated. Example: 3.2 gives 7, and 42.9 gives 42.
                    progress.progress = if (smallModuleView.participateProgress < 5) {
                        7f
                    } else {
                        smallModuleView.participateProgress
                    }.toInt()
                }
            }
            2 -> desc.text = smallModuleView.participateDes
            3 -> desc.text = smallModuleView.participateDes
        }

        status.text = smallModuleView.btnText
        Log.i("TAG", " getScreenCardView btn text:  " + smallModuleView.btnText)
        cardView.setOnClickListener {
            navAndTrack(SMALL_BANNER, smallModuleView.jumpUrl, smallModuleView.viewType)
        }
        //做曝光处理
        cardView.tag = smallModuleView
        return cardView
    }

    /**
     * 展示 PK 卡片
     */
    private fun getPKCardView(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        root: ViewGroup
    ): View {
        // Inflated with root as the parent but not attached, so the layout's own params are built
        // for root's type. The view is then added by hand.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_pk,
            root,
            false
        )
        root.addView(cardView)
        //标题
        val title = cardView.findViewById<TextView>(R.id.pk_title)
        //简介
        val desc = cardView.findViewById<TextView>(R.id.pk_detail_info)
        //参与PK按钮
        val btn = cardView.findViewById<TextView>(R.id.jump_pk_btn)
        //海报图
        val image = cardView.findViewById<WdImageView>(R.id.pk_poster)
        // The PK background drawable is loaded first and is replaced only when imageUrl is
        // non-empty.
        image.load(R.drawable.wdb_search_card_topic_pk_bkg)
        if (smallModuleView.imageUrl != null && smallModuleView.imageUrl!!.isNotEmpty()) {
            image.load(smallModuleView.imageUrl)
        }
        title.text = smallModuleView.title
        desc.text = smallModuleView.name
        btn.text = smallModuleView.btnText
        val buttonLinearGradient = btn
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    buttonLinearGradient.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val rootView = cardView.findViewById<View>(R.id.pk_root_view)
        rootView.setOnClickListener {
            navAndTrack(SMALL_BANNER, smallModuleView.jumpUrl, smallModuleView.viewType)
        }
        rootView.tag = smallModuleView
        return rootView
    }

    /**
     * 周边卡片
     */
    private fun getSurroundingCardView(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        root: ViewGroup
    ): View {
        // Same pattern as the PK card: inflated against root, added, filled in, and its inner root
        // view gets the click handler and the exposure tag.
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_surrounding,
            root,
            false
        )
        root.addView(cardView)
        //标题
        val title = cardView.findViewById<TextView>(R.id.surrounding_title)
        //海报图
        val poster = cardView.findViewById<WdImageView>(R.id.surrounding_poster)
        //详情
        val detailInfo = cardView.findViewById<TextView>(R.id.surrounding_detail_info)

        title.text = smallModuleView.title
        poster.load(smallModuleView.imageUrl)
        detailInfo.text = smallModuleView.name

        val statusBtn = cardView.findViewById<TextView>(R.id.card_status_btn)
        val buttonLinearGradient = statusBtn
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    buttonLinearGradient.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        smallModuleView.btnText?.let {
            statusBtn.text = it
        }
        val rootView = cardView.findViewById<View>(R.id.surrounding_root_view)
        rootView.setOnClickListener {
            navAndTrack(SMALL_BANNER, smallModuleView.jumpUrl, smallModuleView.viewType)
        }
        rootView.tag = smallModuleView
        return rootView
    }

    /**
     * 圈子
     */
    private fun getCircleCardView(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        root: ViewGroup
    ): View {
        val cardView = LayoutInflater.from(context).inflate(
            R.layout.wdb_search_star_topic_card_circle,
            root,
            false
        )
        root.addView(cardView)
        //标题
        val title = cardView.findViewById<TextView>(R.id.circle_title)
        val poster = cardView.findViewById<WdImageView>(R.id.circle_poster)
        // Both avatar slots get a 16 dp corner radius, a 1 dp white circular border and a corner
        // overlay drawable before any image is loaded.
        val user1 = cardView.findViewById<WdImageView>(R.id.circle_user1)
        user1.setCornersRadius(AppUtil.DensityUtil.dip2px(context, 16f))
        user1.setRoundAsCircle(Color.WHITE, AppUtil.DensityUtil.dip2px(context, 1f))
        (user1.hierarchy as GenericDraweeHierarchy).setOverlayImage(resources.getDrawable(R.drawable.wdb_search_corner_d))
        val user2 = cardView.findViewById<WdImageView>(R.id.circle_user2)
        user2.setCornersRadius(AppUtil.DensityUtil.dip2px(context, 16f))
        user2.setRoundAsCircle(Color.WHITE, AppUtil.DensityUtil.dip2px(context, 1f))
        (user2.hierarchy as GenericDraweeHierarchy).setOverlayImage(resources.getDrawable(R.drawable.wdb_search_corner_d))
        val desc = cardView.findViewById<TextView>(R.id.circle_detail_info)
        val member = cardView.findViewById<TextView>(R.id.circle_participate_member)
        val enterBtn = cardView.findViewById<TextView>(R.id.enter_circle_btn)
        val buttonLinearGradient = enterBtn
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    buttonLinearGradient.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, 5f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        title.text = smallModuleView.title
        poster.load(smallModuleView.imageUrl)
        // Each avatar URL gets a w=30&h=30 query appended. As in the big pixel card, a single
        // avatar goes into the second slot and the first slot is hidden.
        smallModuleView.memberAvatarList?.apply {
            if (isNotEmpty()) {
                if (size == 1) {
                    user2.load("${this[0]}?w=30&h=30")
                    user1.visibility = View.GONE
                } else {
                    user1.load("${this[0]}?w=30&h=30")
                    user2.load("${this[1]}?w=30&h=30")
                }
            }
        }

        desc.text = smallModuleView.name
        member.text = smallModuleView.numberOfMembers
        smallModuleView.btnText?.apply { enterBtn.text = this }
        val rootView = cardView.findViewById<View>(R.id.circle_root_view)
        rootView.setOnClickListener {
            navAndTrack(SMALL_BANNER, smallModuleView.jumpUrl, smallModuleView.viewType)
        }
        rootView.tag = smallModuleView
        return rootView
    }

    /**
     * 设置按钮宽度渐变色
     */
    private fun btnWidthConfigColor(
        smallModuleView: StarTopicActivityCard.SmallModuleView,
        btn: View,
        radius: Float
    ) {
        // Same two-color rule as the inline button code: both colors must be non-empty, the radius
        // is given in dp and converted here, and malformed strings leave the background unchanged.
        if (smallModuleView.btnStartBgColor != null && smallModuleView.btnStartBgColor!!.isNotEmpty()) {
            if (smallModuleView.btnEndBgColor != null && smallModuleView.btnEndBgColor!!.isNotEmpty()) {
                val colors = IntArray(2)
                try {
                    colors[0] = Color.parseColor(smallModuleView.btnStartBgColor)
                    colors[1] = Color.parseColor(smallModuleView.btnEndBgColor)
                    btn.background = getDefinedGradientDrawable(colors, AppUtil.DensityUtil.dip2px(context, radius))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 数据跳转
     */
    private fun navAndTrack(eventName: String, jumpUrl: String?, viewType: Int) {
        // Navigation starts from the application context before the click is tracked. The tracked
        // JSON carries url, cardType as a string and a fixed actionName, while eventName separates
        // big-module clicks from small-card clicks.
        Nav.from(AppUtil.getAppContext()).toUri(jumpUrl)
        val businessZone = JSONObject()
        try {
            businessZone["url"] = jumpUrl
            businessZone["cardType"] = viewType.toString()
            businessZone["actionName"] = "rs_banner"
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        WDUT.trackClickEvent(eventName, businessZone)
    }

    /**
     * Exposure uses the same url, cardType and actionName fields as clicks, sent to
     * ExposureTracker with code 2201 and eventName. The page name comes from casting the view's
     * context to Activity, so the card must be built with an Activity context or the cast throws
     * ClassCastException.
     */
    private fun expose(eventName: String, viewType: Int, jumpUrl: String?) {
        val infoMap = HashMap<String, String?>()
        try {
            infoMap["url"] = jumpUrl
            infoMap["cardType"] = viewType.toString()
            infoMap["actionName"] = "rs_banner"
            Log.i(TAG, " expose map: $infoMap")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ExposureTracker.trackExposure(
            2201,
            infoMap, WDUT.getPageName(context as Activity),
            eventName
        )
    }

    /**
     * BIG_BANNER marks clicks and exposures of the big module, and SMALL_BANNER marks those of the
     * small cards. TAG is the log tag used by expose.
     */
    companion object {
        const val TAG = "StarTopicCard"
        const val BIG_BANNER = "topConfiguerBanner"
        const val SMALL_BANNER = "configuerCard"
    }
}
