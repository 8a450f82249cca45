/*
 * One card in the search result list. A viewType code chooses which of its many optional fields
 * matter, such as items, shopInfo, liveInfo, experience or searchCitywideDO. It extends
 * BaseProductBeen and is Serializable. RespSearchItemResult holds these cards in viewContainer,
 * topicViews and its single card slots, and StarInfoDo reuses them for topic banners. The int
 * constants name the type codes: the numbered codes run from 100 to 151, each value used once with
 * gaps such as 111 and 126, and the types derived from CUSTOM_TYPE_RANGE sit far above them. A new
 * code must avoid every existing value.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import com.jalnelix.android.wdb.search.model.response.shop.RecommendShop;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;

import java.io.Serializable;
import java.util.List;

public class SearchItem extends BaseProductBeen implements Serializable {

    /**
     * Base for the derived types below: adding 1, 2 and 3 gives 10001, 10002 and 10003, well clear
     * of every numbered card code.
     */
    public static final int CUSTOM_TYPE_RANGE = 10000;

    /**
     * 直接使用该VAP_TYPE的数据重新构建的item
     */
    public static final int SEARCH_NEW_BANNER = 107;

    /**
     * 直接使用该VAP_TYPE的数据重新构建的item
     */
    public static final int SEARCH_LIVE_CARD = 128;

    /**
     * 店铺推荐卡片
     */
    public static final int SEARCH_RECOMMEND_LIST = 129;
    /**
     * 店铺推荐卡片 新样式
     */
    public static final int SEARCH_RECOMMEND_LIST_1 = 130;
    /**
     * 同店搜类卡片
     **/
    public static final int SINGLE_SHOP_CARD = 127;
    /**
     * 店铺卡片 {@link #SEARCH_RECOMMEND_LIST} {@link RecommendShop}
     **/
    public static final int SEARCH_RECOMMEND_SHOP = 131;

    public static final int GUESS_LIKE_HEAD_TYPE = CUSTOM_TYPE_RANGE + 1;
    public static final int GUESS_LIKE_TYPE = CUSTOM_TYPE_RANGE + 2;

    public static final int EXPERIENCE_FOOT = CUSTOM_TYPE_RANGE + 3;
    /**
     * 搜索商品
     **/
    @Deprecated
    public static final int SHOT_WITH_ITEMS_VAP_TYPE = 100;
    public static final int SINGLE_ITEM_VAP_TYPE = 101;
    public static final int TAG_CPC_RECOMMEND_VAP_TYPE = 102;
    public static final int RETURN_CUSTOM_VAP_TYPE = 103;
    public static final int VPOINT_RECOMMEND__VAP_TYPE = 104;
    public static final int VPOINT_TOP_VAP_TYPE = 105;
    public static final int TAG_RECOMMEND_VAP_TYPE = 106;

    public static final int HOT_RECOMMEND_VAP_TYPE = 108;

    public static final int SINGLE_ITEM_WITH_RETURN_CUSTOM_VAP_TYPE = 109;
    /**
     * 经验排序白卡样式
     **/
    public static final int EXPERIENCE_VAP_TYPE = 110;

    public static final int VIDEO_VPA_TYPE = 112;
    public static final int IMAGE_VAP_TYPE = 113;
    public static final int NAVIGATION_VAP_TYPE = 114;
    public static final int GOOD_GROUP_VAP_TYPE = 115;
    public static final int GODEN_AD_TYPE = 116;
    public static final int RANK_VAP_TYPE = 117;


    /**
     * The _NEW codes 139, 141 and 142 are distinct values, not aliases of the codes with the same
     * base names, so a switch on viewType must match them separately.
     */
    public static final int VIDEO_VPA_TYPE_NEW = 141;
    public static final int SINGLE_ITEM_VAP_TYPE_NEW = 139;
    public static final int SINGLE_ITEM_WITH_RETURN_CUSTOM_VAP_TYPE_NEW = 142;


    /**
     * 图文&&共创
     */
    public static final int COMMON_FEED_USER_CARD = 121;

    public static final int COMMON_FEED_BUYER_TIPS = 122;
    public static final int COMMON_FEED_VIDEO = 123;
    public static final int COMMON_FEED_IMAGE = 124;
    public static final int COMMON_FEED_MORE_USER = 125;

    /**
     * topic
     */
    public static final int FEED_TOPIC_TITLE = 133;
    public static final int FEED_TOPIC_CARD = 134;
    public static final int FEED_TOPIC_MORE = 135;
    /**
     * 回收市场入口
     */
    public static final int SEARCH_RECYCLE_MARKET = 136;
    public static final int SEARCH_RECYCLE_GOODS = 137;
    /**
     * 星睐达人广告商品
     */
    public static final int SEARCH_STAR_AD_GOODS = 138;

    public static final int SEARCH_RECYCLE_GOODS_NEW = 140;

    /**
     * 微信分享 推荐关注
     */
    public static final int SEARCH_COLLECT_REC_CARD = 151;

    /**
     * Defaults to the deprecated code 100, so an item built without setting viewType carries that
     * value.
     */
    public int viewType = SHOT_WITH_ITEMS_VAP_TYPE;
    public long count;
    public boolean showMore;
    public int bucketId;
    public boolean isReport = false;


    public String title;
    public CommentInfo commentInfo;
    public OperationVO operationVO;
    public SayingAuthorInfo sayingAuthorInfo;
    public List<SearchItemDO> items;
    public MoreView moreView;
    public String bannerUrl;
    public Shop shopInfo;
    public BannerInfo bannerInfo;
    public RankInfo rankInfo;
    public Navigation navigation;
    public List<TagView> tagList;
    //运费险
    public VpointInfo vpointInfo;
    public String tagTitle;
    public String tagName;
    public boolean hotItem;
    public ShopRankInfo shopRankInfo;

    public String jumpUrl;
    public boolean isJumpLive;
    /**
     * RecommendShop payload, referred to by the doc comment on SEARCH_RECOMMEND_SHOP.
     */
    public RecommendShop shopCard;

    public String linkUrl;

    public List<RelateShopDO> relatedShopList;
    public TitleInfo titleInfo;
    public List<CollectRecShopDO> recommendedShopList;

    public LiveInfoDo liveInfo;
    public String aggregatePageUrl;
    public ItemExperienceBean experience;
    public List<SearchStarAdGoodBean> recQualifiers;
    public ItemUnionInfo itemUnionInfo;
    public String recQueryText;
    public CpcCard cpcCard;
    public SearchCitywideDO searchCitywideDO;
    public SearchSingleItemDo searchSingleItemDo;

}
