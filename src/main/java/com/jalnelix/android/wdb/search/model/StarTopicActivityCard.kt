/*
 * Describes one topic activity card as a large module plus a list of small modules. Each module is
 * a mutable set of nullable display fields, and two integer codes select how it behaves: status,
 * from the Status_* constants, and viewType, from the ViewType_* constants, both held in the
 * companion object. The companion also builds populated instances: each factory fixes one viewType
 * and usually one status, and getTest assembles a whole card from those factories. getThemData
 * builds the matching theme colors separately, as a RespSearchItemResult.ThemeData rather than as
 * part of the card.
 */
package com.jalnelix.android.wdb.search.model

import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult

import java.io.Serializable

/**
 * Both module fields are nullable and start null, so a newly constructed card carries no modules
 * until a caller or a companion factory assigns them.
 */
class StarTopicActivityCard : Serializable {
    /**
     * Single large module shown with the card; its colors are hex strings such as "#4CF2FF" given
     * as start/end pairs, creatorAvatarList holds image URLs and currentCreatorList holds plain
     * display strings.
     */
    class BigModuleView {
        var startTime: String? = null
        var status: Int = 0    // 取值见 Status_*
        var participateDes: String? = null  //  *万人已参与+
        var btnText: String? = null  //按钮文字
        var imageUrl: String? = null
        var startBgColor: String? = null
        var endBgColor: String? = null
        var textBgColor: String? = null
        var title: String? = null
        var creatorAvatarList: List<String>? = null  // 签约创作者 头像
        var currentCreatorList: List<String>? = null //当前创作者
        var jumpUrl: String? = null
        var btnStartBgColor: String? = null
        var btnEndBgColor: String? = null
        var viewType: Int = 0  // 像素画、周边、大屏观看、圈子
    }

    /**
     * Compact module; it repeats the large module's fields except the two creator lists and adds
     * name, member avatars, a member count and a Float progress.
     */
    class SmallModuleView {
        var startTime: String? = null
        var status: Int = 0
        var participateDes: String? = null   // 36333人参与  还差2k人  已通关 参与失败
        var btnText: String? = null  //按钮文字
        var imageUrl: String? = null
        var startBgColor: String? = null
        var endBgColor: String? = null
        var textBgColor: String? = null
        var title: String? = null
        var jumpUrl: String? = null
        var btnStartBgColor: String? = null
        var btnEndBgColor: String? = null
        var viewType: Int = 0
        var name: String? = null
        var memberAvatarList: List<String>? = null

        /**
         * Kept as preformatted display text with its unit attached, not as a number, so it cannot
         * be compared or summed numerically.
         */
        var numberOfMembers: String? = null
        /**
         * Factories here set it to 5.0 or 60.0 or leave it at 0.0; nothing in this class enforces
         * a range.
         */
        var participateProgress: Float = 0.toFloat()
    }

    var bigModuleView: BigModuleView? = null
    /**
     * The list keeps the order its builder supplies; nothing here sorts it or removes duplicates.
     */
    var smallModuleViews: List<SmallModuleView>? = null


    companion object {

        // 大屏 像素
        fun getTest(): StarTopicActivityCard {
            // Every call creates new objects, so a caller may mutate the returned card without
            // affecting later calls.
            val starTopicActivityCard = StarTopicActivityCard()
            starTopicActivityCard.bigModuleView = getGoingBigPixel()
            // Seven small modules in fixed order: the four screen states as readying (0), going
            // (1), failed (3) and finished (2), then surround, circle and pk, so status codes do
            // not ascend along the list.
            starTopicActivityCard.smallModuleViews = listOf(
                    getReadingSreen(),
                    getGoingSreen(), getFailedSreen(),
                    getFinishedSreen(), getSurrounding()
                    , getCircle(), getPk())
            return starTopicActivityCard

        }

        /**
         * Sets only the four theme colors; any other ThemeData properties keep whatever defaults
         * its constructor gives.
         */
        fun getThemData(): RespSearchItemResult.ThemeData {
            val themeData = RespSearchItemResult.ThemeData()
            themeData.mainStartBgColor = "#67C258"
            themeData.mainEndBgColor = "#FFE4C2"
            themeData.tabSelectedColor = "#007C12"
            themeData.tabUnselectedColor = "#FFFFFF"
            return themeData
        }

        /**
         * Only viewType, imageUrl, status and participateDes are set; title, btnText, every color
         * and both lists stay null, so code drawing a Banner module must tolerate those nulls.
         */
        fun getDefined(): BigModuleView {
            val bigModuleView = BigModuleView()
            bigModuleView.viewType = ViewType_Banner
            bigModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            bigModuleView.status = 1
            bigModuleView.participateDes = "30.2万人创作中"
            return bigModuleView
        }

        /**
         * Pixel module in status 1 with one avatar URL, two creator strings, and a title and
         * description made long by repeated characters.
         */
        fun getGoingBigPixel(): BigModuleView {
            val bigModuleView = BigModuleView()
            bigModuleView.title = "王一博像素画创作发发发发发发发发发发发发"
            bigModuleView.status = 1
            bigModuleView.participateDes = "30.2万人创作中中中中中中中中中中中"
            bigModuleView.btnText = "点击进入创作室"
            bigModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            bigModuleView.btnStartBgColor = "#4CF200"
            bigModuleView.btnEndBgColor = "#B5E100"
            bigModuleView.creatorAvatarList = listOf("https://images.example/sample_898_898.jpg")
            bigModuleView.currentCreatorList = listOf("Tommy", "张三三三")
            bigModuleView.viewType = ViewType_Pixel
            bigModuleView.startBgColor = "#4CF2FF"
            bigModuleView.endBgColor = "#B5E1FF"
            bigModuleView.textBgColor = "#FFFFFF"
            return bigModuleView

        }

        /**
         * Status 0 pixel variant and the only big factory that sets startTime; its two button
         * colors are identical, so the button pair carries a single color.
         */
        fun getReadyPixel(): BigModuleView {
            val bigModuleView = BigModuleView()
            bigModuleView.title = "王一博像素画创作"
            bigModuleView.status = 0
            bigModuleView.participateDes = "633万人已预约"
            bigModuleView.startTime = "5月9日 9：00开始"
            bigModuleView.btnText = "立即预约"
            bigModuleView.textBgColor = "#ffffff"
            bigModuleView.btnStartBgColor = "#333333"
            bigModuleView.btnEndBgColor = "#333333"
            bigModuleView.startBgColor = "#9A73FF"
            bigModuleView.endBgColor = "#C5A3FF"
            bigModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            bigModuleView.creatorAvatarList = listOf("https://images.example/sample_898_898.jpg", "https://images.example/sample_898_898.jpg")
            bigModuleView.currentCreatorList = listOf("Tommy", "张三三三", "Tomddddmy", "张三ddddd三三")
            bigModuleView.viewType = ViewType_Pixel
            return bigModuleView
        }

        /**
         * Status 2 pixel variant that leaves both lists and startTime null, so code reading
         * creator lists for pixel modules must handle their absence.
         */
        fun getFinishedPixel(): BigModuleView {
            val bigModuleView = BigModuleView()
            bigModuleView.title = "王一博像素画创作"
            bigModuleView.status = 2
            bigModuleView.participateDes = "633万人已参加"
            bigModuleView.btnText = "点击查看像素画"
            bigModuleView.textBgColor = "#ffffff"
            bigModuleView.btnStartBgColor = "#333333"
            bigModuleView.btnEndBgColor = "#333333"
            bigModuleView.startBgColor = "#9A73FF"
            bigModuleView.endBgColor = "#C5A3FF"
            bigModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            bigModuleView.viewType = ViewType_Pixel
            return bigModuleView
        }

        /**
         * Circle module whose status is never set, so it keeps the default 0, which equals
         * Status_Readying; status-based styling would treat it as not started.
         */
        fun getCircle(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Circle
            smallModuleView.title = "哈哈哈圈子"
            smallModuleView.name = "王一博周边圈"
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.memberAvatarList = listOf("https://images.example/sample_898_898.jpg", "https://images.example/sample_898_898.jpg")
            smallModuleView.numberOfMembers = "15.3万人"
            smallModuleView.btnText = "进入圈子"
            smallModuleView.btnEndBgColor = "#ff1f50"
            smallModuleView.btnStartBgColor = "#ff1f50"
            return smallModuleView
        }

        /**
         * PK module that sets no imageUrl and no status, leaving imageUrl null and status 0.
         */
        fun getPk(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Pk
            smallModuleView.title = "i-DNA答题PK"
            smallModuleView.name = "英雄联盟总决赛 王一博表演的节目是？"
            smallModuleView.btnText = "参与PK"
            smallModuleView.btnEndBgColor = "#ff1f50"
            smallModuleView.btnStartBgColor = "#FFFFFF"
            return smallModuleView
        }

        /**
         * Surround module that sets an image and a name but no status, so status stays 0.
         */
        fun getSurrounding(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Surround
            smallModuleView.title = "0元领周边"
            smallModuleView.name = "王一博杂志一份"
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.btnText = "免费领取"
            smallModuleView.btnEndBgColor = "#FF54AC"
            smallModuleView.btnStartBgColor = "#FFFFFF"
            return smallModuleView
        }

        /**
         * Screen in status 0; it carries startTime but no participateDes, and its progress stays
         * 0.0.
         */
        fun getReadingSreen(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Screen
            smallModuleView.title = "解锁王一博线下大屏"
            smallModuleView.startTime = "5月2日 12:00"
            smallModuleView.status = 0
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.btnText = "未开始"
            smallModuleView.btnEndBgColor = "#4CF200"
            smallModuleView.btnStartBgColor = "#B5E100"
            return smallModuleView

        }

        /**
         * Screen in status 1 with progress 5.0 and a description of how many participants are
         * still needed.
         */
        fun getGoingSreen(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Screen
            smallModuleView.title = "解锁王一博线下大屏"
            smallModuleView.participateProgress = 5.0F
            smallModuleView.status = 1
            smallModuleView.participateDes = "还差20.3万人"
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.btnText = "参与解锁"
            smallModuleView.btnEndBgColor = "#4CF200"
            smallModuleView.btnStartBgColor = "#FF1F50"
            return smallModuleView

        }

        /**
         * Status 2 screen with progress 60.0, the same value getFailedSreen uses, so only status
         * tells a finished screen from a failed one.
         */
        fun getFinishedSreen(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Screen
            smallModuleView.title = "解锁线下大屏"
            smallModuleView.participateProgress = 60.0F
            smallModuleView.status = 2
            smallModuleView.participateDes = "334444人已参与"
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.btnText = "解锁成功"
            smallModuleView.btnEndBgColor = "#4CF200"
            smallModuleView.btnStartBgColor = "#B5E100"
            return smallModuleView

        }

        /**
         * Status 3 screen and the only factory that uses Status_Failed.
         */
        fun getFailedSreen(): SmallModuleView {
            val smallModuleView = SmallModuleView()
            smallModuleView.viewType = ViewType_Screen
            smallModuleView.title = "解锁线下大屏"
            smallModuleView.participateProgress = 60.0F
            smallModuleView.status = 3
            smallModuleView.participateDes = "22323232.4万人已经参与"
            smallModuleView.imageUrl = "https://images.example/sample_898_898.jpg"
            smallModuleView.btnText = "已结束"
            smallModuleView.btnEndBgColor = "#4CF200"
            smallModuleView.btnStartBgColor = "#B5E100"
            return smallModuleView

        }


        /**
         * Codes for the status field of both module classes; because that field defaults to 0, an
         * unset status reads as Status_Readying.
         */
        const val Status_Readying = 0  // 未开始
        const val Status_Going = 1     // 进行-进行中
        const val Status_Finished = 2  // 结束-解锁
        const val Status_Failed = 3    // 结束-结束

        /**
         * Seven consecutive view type codes, 144 through 150; an unset viewType stays 0 and
         * matches none of them.
         */
        const val ViewType_Pixel = 144
        const val ViewType_Banner = 145
        const val ViewType_Screen = 146
        const val ViewType_Surround = 147
        const val ViewType_Pk = 148
        const val ViewType_SelfDefine = 149
        const val ViewType_Circle = 150
    }

     /**
      * Three singleton cases; because the class is sealed, a when over it can be exhaustive
      * without an else branch. It has no case matching Status_Failed, and nothing in this file
      * converts an Int status into it.
      */
     sealed class BigModuleStatus{
       object Reading: BigModuleStatus()
       object Going:BigModuleStatus()
       object Finished: BigModuleStatus()
    }
}
