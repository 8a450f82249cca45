/*
 * Feeds a search result list in a RecyclerView, where each SearchItem carries an integer viewType
 * code that picks its card. Items enter through addData, setNewData, setItems or appendItems,
 * which first strip null entries and entries whose code has no constant in SearchStyleType.
 * getDefItemViewType turns each position into a code, folding 109, 112 and 115 into 101.
 * onCreateDefViewHolder builds a holder class from that code and from filterInfo.viewMode (2 means
 * two columns), and bindItemData casts the holder back to the same class and fills it. Both
 * methods read filterInfo, so setFilterInfo or setKeyword must run before the list shows any row.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.item.GuessLikeHeadHolder;
import com.jalnelix.android.wdb.search.adapter.holder.item.GuessLikeHolder;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.CorrectWordsBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.FilterOption;
import com.jalnelix.android.wdb.search.model.response.productsearch.Recommend4u;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseSearchHolder;
import unnamed.BannerHolder;
import unnamed.CollectRecShopHolder;
import unnamed.CorrectWordHolder;
import unnamed.CreditBannerHolder;
import unnamed.CreditRecommendHolder;
import unnamed.DoubleLiveHolder;
import unnamed.DoubleTagProductHolder;
import unnamed.DoubleTagRecommendHolder;
import unnamed.FilterOptionHolder;
import unnamed.GridRecommendHolder;
import unnamed.ImageBannerHolder;
import unnamed.ListUtils;
import unnamed.NavigationViewHolder;
import unnamed.NavigationViewHolder2;
import unnamed.RankChartHolder;
import unnamed.RebuyerItemsHolder;
import unnamed.RecommendCreditHolder;
import unnamed.RecommendListHolder;
import unnamed.RecommendListHolder2;
import unnamed.RecommendListV1Holder;
import unnamed.RecommendShopHolder;
import unnamed.ReturnCustomerHolder;
import unnamed.SearchItemHolder;
import unnamed.SearchItemViewHolder;
import unnamed.SearchRecShopHolder;
import unnamed.SearchRecSingleHolder;
import unnamed.SearchRecSingleV1Holder;
import unnamed.SearchRecSingleV2Holder;
import unnamed.SearchRecommendHolder;
import unnamed.SearchShopItemHolder;
import unnamed.ShopFollowViewHolder;
import unnamed.ShopItemViewHolder;
import unnamed.SingleLiveHolder;
import unnamed.SingleProductWithShopHolder;
import unnamed.TagListHolder;

/**
 * 商品搜索列表item adapter
 */

public class SearchProductAdapter extends BaseQuickAdapter<SearchItem> {

    /**
     * Maps each server viewType code to a named card style; codes are unique, so a lookup by code
     * has at most one match, and deprecated styles still get holders and bindings below.
     */
    public enum SearchStyleType {
        /**
         * 预留：未定义itemType
         */
        UNDEFINED_ITEM(0),

        /**
         * 商品信息流广告
         */
        RECOMMEND_CREDIT_ITEM(104),

        /**
         * 信用banner图
         */
        CREDIT_BANNER(105),

        /**
         * 带说客的全局搜索
         */
        @Deprecated
        ITEMS_WITH_RETURN_CUSTOM(100),

        /**
         * 活动所需要的标签、榜单数据
         */
        TAG_TYPE(106),

        /**
         * 买家类型
         */
        ITEM_RETURN_CUSTOM_STYLE_TYPE(103),

        /**
         * 猜你喜欢item类型 头部
         */
        @Deprecated
        ITEM_GUESS_LIKE_HEAD_STYLE_TYPE(10001),

        /**
         * 猜你喜欢item类型
         */
        @Deprecated
        ITEM_GUESS_LIKE_STYLE_TYPE(10002),

        /**
         * cpc 推广
         */
        CPC_RECOMMEND_STYLE_TYPE(102),

        /**
         * 热门推荐
         */
        HOT_RECOMMEND_STYLE_TYPE(108),

        /**
         * 推荐列表 0
         */
        RECOMMEND_LIST_TYPE(129),

        /**
         * 推荐列表 1
         */
        RECOMMEND_LIST_TYPE_1(130),

        /**
         * 搜索推荐店铺
         */
        SEARCH_RECOMMEND_SHOP(131),

        /**
         * 全局搜索和我的店铺接入运营位
         */
        IMAGE_STYLE_TYPE(113),

        /**
         * 全局搜索和我的店铺接入导航入口
         */
        NAVIGATION_STYLE_TYPE(114),

        /**
         * 全局搜索接入榜单
         */
        RANK_STYLE_TYPE(117),

        /**
         * 单商品card
         */
        SINGLE_ITEM_STYLE_TYPE(101),

        /**
         * 单商品card-新
         */
        SINGLE_ITEM_VAP_TYPE_NEW(139),

        /**
         * 店铺跟随card
         */
        SINGLE_SHOP_TYPE(127),

        /**
         * 直播card
         */
        LIVE_CARD_TYPE(128),

        /**
         * 视频卡片
         */
        @Deprecated
        VIDEO_STYLE_TYPE(112),

        /**
         * 视频卡片-新
         */
        VIDEO_STYLE_TYPE_NEW(141),

        /**
         * 好货逛逛card
         */
        @Deprecated
        GOOD_GROUP_STYLE_TYPE(115),

        /**
         * 聊点好货跳转说客单品buyer前端加工card
         */
        @Deprecated
        SINGLE_RETURN_CUSTOM_STYLE_TYPE(109),

        /**
         * 聊点好货跳转说客单品buyer前端加工card-新
         */
        SINGLE_RETURN_CUSTOM_STYLE_TYPE_NEW(142),

        /**
         * 气泡提示卡片
         */
        SEARCH_CORRECT_WORD(1001),

        /**
         * 过滤项
         */
        FILTER_OPTIONS_STYLE_TYPE(1000),

        /**
         * 市场推广卡片
         */
        SEARCH_STYLE_RECYCLE_MARKET(136),

        /**
         * 直播推广卡片
         */
        SEARCH_STYLE_RECYCLE_GOODS(137),

        /**
         * 直播推广卡片 - 新
         */
        SEARCH_STYLE_RECYCLE_GOODS_NEW(140),

        /**
         * 社群明星广告商品卡片
         */
        SEARCH_STAR_AD_GOODS(138),

        /**
         * 搜索收藏推荐店铺
         */
        SEARCH_COLLECT_REC_SHOP(151);

        /**
         * Numeric code sent as SearchItem.viewType; it is fixed per constant by the constructor.
         */
        private int styleType = 0;

        SearchStyleType(int styleType) {
            this.styleType = styleType;
        }

        public int getStyleType() {
            return this.styleType;
        }

        /**
         * Linear scan over values(); for example 139 gives SINGLE_ITEM_VAP_TYPE_NEW, while 999
         * matches nothing and falls to UNDEFINED_ITEM, the same constant code 0 maps to, so
         * callers never get null.
         */
        public static SearchStyleType getStyleType(int styleType) {
            for (SearchStyleType it : SearchStyleType.values()) {
                if (it.getStyleType() == styleType) {
                    return it;
                }
            }
            // 未知类型按未定义处理
            return UNDEFINED_ITEM;
        }

    }


    /**
     * Passed to every holder through setBaseData at each bind; setTags replaces this reference
     * with the caller's list, so later edits to that list show up on the next bind.
     */
    private ArrayList<String> keywordList = new ArrayList<>();
    /**
     * Holds the keyword, viewMode and keyValueIncreServices read on every create and bind; it must
     * be non-null before the list lays out rows.
     */
    private SearchFilterInfo filterInfo;
    /**
     * Handed to the credit recommend holders on each bind, so a new listener takes effect at their
     * next bind.
     */
    private View.OnClickListener clickListener;
    /**
     * Given to navigation holders only when they are created, so it must be set before those rows
     * first appear; holders built earlier keep the old value.
     */
    private NavigationViewHolder.OnWordClickListener navigationListener;
    /**
     * Given to CorrectWordHolder at creation, with the same timing rule as navigationListener.
     */
    private CorrectWordHolder.CorrectWordListener correctWordListener;
    /**
     * Given to FilterOptionHolder at creation, with the same timing rule as navigationListener.
     */
    private FilterOptionHolder.FilterListener filterListener;

    /**
     * Stores the context in the inherited field; filterInfo stays null until setFilterInfo or
     * setKeyword.
     */
    public SearchProductAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Empties the inherited list in place and asks for a full redraw, since every row is gone.
     */
    public void clearData() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    public void setFilterInfo(SearchFilterInfo info) {
        filterInfo = info;
    }

    public SearchFilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * Reads the keyword straight from filterInfo, so it needs setFilterInfo or setKeyword to have
     * run; the ITEM_RETURN_CUSTOM_STYLE_TYPE binding calls it.
     */
    public String getKeyword() {
        return filterInfo.keyword;
    }

    /**
     * Creates a blank SearchFilterInfo on demand so the keyword can be set first; a later
     * setFilterInfo swaps in a new object and the keyword stored here goes with the old one.
     */
    public void setKeyword(String keyword) {
        if (filterInfo == null) filterInfo = new SearchFilterInfo();
        filterInfo.keyword = keyword;
    }

    public void setTags(ArrayList<String> tags) {
        keywordList = tags;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setNavigationListener(NavigationViewHolder.OnWordClickListener listener) {
        this.navigationListener = listener;
    }

    public void setCorrectWordListener(CorrectWordHolder.CorrectWordListener correctWordListener) {
        this.correctWordListener = correctWordListener;
    }

    public void setFilterListener(FilterOptionHolder.FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Hands every row to bindItemData, which is protected and can be overridden.
     */
    @Override
    protected void convert(BaseViewHolder helper, SearchItem item, int position) {
        SearchItem searchItem = (SearchItem) item;
        bindItemData(helper, searchItem, position);
    }

    /**
     * Runs for every row: shared data goes to the holder first, then the code picks the matching
     * cast and bind call; each cast must name the class onCreateDefViewHolder made for the same
     * code and viewMode, or the cast fails.
     */
    protected void bindItemData(BaseViewHolder helper, SearchItem searchItem, int pos) {
        ((BaseSearchHolder) helper).setBaseData(keywordList, filterInfo.keyValueIncreServices, filterInfo);
        // viewMode 为 2 时是双列模式
        boolean isDouble = (filterInfo.viewMode == 2);
        // Uses the folded code, so items sent as 109, 112 or 115 arrive here as 101 and take the
        // first branch.
        int defItemViewType = getDefItemViewType(pos);
        switch (SearchStyleType.getStyleType(defItemViewType)) {
            case SINGLE_ITEM_STYLE_TYPE:
            case SEARCH_STYLE_RECYCLE_GOODS:
            case SINGLE_RETURN_CUSTOM_STYLE_TYPE:
            case VIDEO_STYLE_TYPE:
            case GOOD_GROUP_STYLE_TYPE:
                // When items is null or empty no bind call is made for these product cards.
                if (!ListUtils.isEmpty(searchItem.items)) {
                    if (isDouble) {
                        SearchItemHolder itemHolder = (SearchItemHolder) helper;
                        itemHolder.bind(searchItem);
                    } else {
                        SearchShopItemHolder shopHolder = (SearchShopItemHolder) helper;
                        shopHolder.bind(searchItem);
                    }
                }
                break;
            case SINGLE_ITEM_VAP_TYPE_NEW:
            case SEARCH_STYLE_RECYCLE_GOODS_NEW:
            case SINGLE_RETURN_CUSTOM_STYLE_TYPE_NEW:
            case VIDEO_STYLE_TYPE_NEW:
                if (!ListUtils.isEmpty(searchItem.items)) {
                    if (isDouble) {
                        SearchItemViewHolder itemHolder = (SearchItemViewHolder) helper;
                        itemHolder.bindItem(searchItem);
                    } else {
                        SingleProductWithShopHolder shopHolder = (SingleProductWithShopHolder) helper;
                        shopHolder.bind(searchItem);
                    }
                }
                break;
            // Bound with the items, shop info and saying-author info, plus a flag for the white
            // box.
            case ITEMS_WITH_RETURN_CUSTOM: {
                ShopItemViewHolder shopwithitemsHolder = (ShopItemViewHolder) helper;
                // 下一项是商品信息流广告(104)时不需要白框
                boolean needWhiteBox = !(getData().size() > pos + 1
                        && getData().get(pos + 1).viewType == 104);
                // Example: at pos 3 with item 4 of type 104 the flag is false; on the last row
                // size > pos + 1 is false, so the flag is true.
                shopwithitemsHolder.bind(searchItem.items, searchItem.shopInfo, searchItem.sayingAuthorInfo, needWhiteBox);
                break;
            }
            // Gets the position as well as the points and banner data.
            case CREDIT_BANNER: {
                CreditBannerHolder creditBannerHolder = (CreditBannerHolder) helper;
                creditBannerHolder.bind(pos, searchItem.vpointInfo, searchItem.bannerInfo);
                break;
            }
            // Writes a fixed tag name into the item and then falls through on purpose, so hot
            // items reuse the CPC holders with that tag.
            case HOT_RECOMMEND_STYLE_TYPE:
                searchItem.tagName = "热门";
            case CPC_RECOMMEND_STYLE_TYPE:
                if (isDouble) {
                    DoubleTagRecommendHolder hotholder = (DoubleTagRecommendHolder) helper;
                    hotholder.bindRecommend(searchItem.items, searchItem.tagName, searchItem.tagTitle);
                } else {
                    SearchRecommendHolder sHolder = (SearchRecommendHolder) helper;
                    sHolder.bindRecommend(searchItem.items, searchItem.tagName, searchItem.tagTitle);
                }
                break;
            // The click listener is read from the field at bind time, not stored in the holder at
            // creation.
            case RECOMMEND_CREDIT_ITEM:
                if (isDouble) {
                    CreditRecommendHolder doubleCredit = (CreditRecommendHolder) helper;
                    doubleCredit.bind(pos, searchItem.items, searchItem.vpointInfo, clickListener);
                } else {
                    RecommendCreditHolder rcHolder = (RecommendCreditHolder) helper;
                    rcHolder.bind(pos, searchItem.items, searchItem.vpointInfo, clickListener);
                }
                break;
            // Needs the keyword from getKeyword, so filterInfo must hold one.
            case ITEM_RETURN_CUSTOM_STYLE_TYPE:
                if (isDouble) {
                    RebuyerItemsHolder buyerholder = (RebuyerItemsHolder) helper;
                    buyerholder.bind(pos, searchItem.items, searchItem.count, getKeyword());
                } else {
                    ReturnCustomerHolder customHolder = (ReturnCustomerHolder) helper;
                    customHolder.bind(pos, searchItem.items, searchItem.count, getKeyword());
                }
                break;
            // Uses one holder class in both modes; the mode was already given to its constructor.
            case SINGLE_SHOP_TYPE:
                ShopFollowViewHolder shopFollowHolder = (ShopFollowViewHolder) helper;
                shopFollowHolder.bind(searchItem.relatedShopList, filterInfo.keyword);
                break;
            // The two holders use different bind methods, bindItem for two columns and bind for
            // one.
            case RECOMMEND_LIST_TYPE:
                if (isDouble) {
                    // 单双列模式处理
                    RecommendListHolder recommendListHolder = (RecommendListHolder) helper;
                    recommendListHolder.bindItem(searchItem);
                } else {
                    SearchRecSingleHolder singleHolder = (SearchRecSingleHolder) helper;
                    singleHolder.bind(searchItem);
                }
                break;
            case RECOMMEND_LIST_TYPE_1:
                if (isDouble) {
                    RecommendListV1Holder recommendListHolder = (RecommendListV1Holder) helper;
                    recommendListHolder.bindItem(searchItem);
                } else {
                    SearchRecSingleV1Holder singleHolder = (SearchRecSingleV1Holder) helper;
                    singleHolder.bind(searchItem);
                }
                break;
            case SEARCH_RECOMMEND_SHOP:
                if (isDouble) {
                    RecommendShopHolder recommendShopHolder = (RecommendShopHolder) helper;
                    recommendShopHolder.bind(searchItem);
                } else {
                    SearchRecShopHolder searchRecShopHolder = (SearchRecShopHolder) helper;
                    searchRecShopHolder.bind(searchItem);
                }
                break;
            case LIVE_CARD_TYPE:
                if (isDouble) {
                    DoubleLiveHolder liveHolder = (DoubleLiveHolder) helper;
                    liveHolder.bindItem(searchItem);
                } else {
                    SingleLiveHolder singleLiveHolder = (SingleLiveHolder) helper;
                    singleLiveHolder.bind(searchItem);
                }
                break;
            // Operation banners and market promotion cards share one binding on operationVO.
            case IMAGE_STYLE_TYPE:
            case SEARCH_STYLE_RECYCLE_MARKET:
                if (isDouble) {
                    BannerHolder imageHolder = (BannerHolder) helper;
                    imageHolder.bindBanner(searchItem.operationVO);
                } else {
                    ImageBannerHolder imageHolder = (ImageBannerHolder) helper;
                    imageHolder.bind(searchItem.operationVO);
                }
                break;
            case NAVIGATION_STYLE_TYPE:
                if (isDouble) {
                    NavigationViewHolder2 navigationHolder = (NavigationViewHolder2) helper;
                    navigationHolder.bindNavigation(searchItem.navigation);
                } else {
                    NavigationViewHolder navigationHolder = (NavigationViewHolder) helper;
                    navigationHolder.bind(searchItem.navigation);
                }
                break;
            case RANK_STYLE_TYPE:
                if (isDouble) {
                    GridRecommendHolder rankHolder = (GridRecommendHolder) helper;
                    rankHolder.bind(searchItem.rankInfo);
                } else {
                    RankChartHolder rankHolder = (RankChartHolder) helper;
                    rankHolder.bind(searchItem.rankInfo);
                }
                break;
            // Background is transparent (0) in two-column mode and white in one-column mode; the
            // item itself must be a FilterOption instance, since it is cast down.
            case FILTER_OPTIONS_STYLE_TYPE:
                FilterOptionHolder filterHolder = (FilterOptionHolder) helper;
                filterHolder.itemView.setBackgroundColor(isDouble ? 0 : Color.WHITE);
                filterHolder.bind((FilterOption) searchItem);
                break;
            // The item must be a CorrectWordsBean instance for code 1001, or the cast fails.
            case SEARCH_CORRECT_WORD:
                CorrectWordHolder correctHolder = (CorrectWordHolder) helper;
                correctHolder.bind((CorrectWordsBean) searchItem);
                break;
            case SEARCH_STAR_AD_GOODS:
                if (isDouble) {
                    RecommendListHolder2 recommendListHolder2 = (RecommendListHolder2) helper;
                    recommendListHolder2.bind(searchItem);
                } else {
                    SearchRecSingleV2Holder singleHolder2 = (SearchRecSingleV2Holder) helper;
                    singleHolder2.bind(searchItem);
                }
                break;
            // Nothing is bound: items with unknown codes were removed on entry, and
            // getDefItemViewType returns 0 for a position outside the data.
            case UNDEFINED_ITEM:
                break;
            // Tag lists get the position too, in both modes.
            case TAG_TYPE:
                if (isDouble) {
                    DoubleTagProductHolder doubleTagProductHolder = (DoubleTagProductHolder) helper;
                    doubleTagProductHolder.bindTags(pos, searchItem.tagList);
                } else {
                    TagListHolder tagListHolder = (TagListHolder) helper;
                    tagListHolder.bindTags(pos, searchItem.tagList);
                }
                break;
            // One holder class in both modes; it gets the shop list and title info.
            case SEARCH_COLLECT_REC_SHOP:
                CollectRecShopHolder collectRecShopHolder = (CollectRecShopHolder) helper;
                collectRecShopHolder.bindShops(searchItem.recommendedShopList,searchItem.titleInfo);
                break;
            // The item must be a Recommend4u instance; the guess-like head has no case here, so
            // its holder only receives setBaseData.
            case ITEM_GUESS_LIKE_STYLE_TYPE:
                GuessLikeHolder guessLikeHolder = (GuessLikeHolder) helper;
                guessLikeHolder.setData((Recommend4u) searchItem);
                break;
            default:
                break;
        }

    }

    /**
     * Checks the position against the data size first, then folds three codes into 101. Example:
     * an item with viewType 112 reports 101, and pos equal to the size or negative reports 0.
     */
    @Override
    public int getDefItemViewType(int pos) {
        if (pos < getData().size() && pos >= 0) {
            int itemType = mData.get(pos).viewType;
            // 109、112、115 按单商品 card(101) 展示
            if (itemType == 101
                    || itemType == 109
                    || itemType == 112
                    || itemType == 115) {
                return 101;
            } else {
                return mData.get(pos).viewType;
            }
        }
        return SearchStyleType.UNDEFINED_ITEM.getStyleType();
    }

    /**
     * viewType here is the folded code from getDefItemViewType. Every SearchStyleType constant has
     * a case, so a holder is always built; which class depends on viewMode at creation time, and
     * bindItemData assumes the same mode when it casts.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseSearchHolder holder = null;
        boolean isDouble = (filterInfo.viewMode == 2);
        switch (SearchStyleType.getStyleType(viewType)) {
            case SINGLE_ITEM_STYLE_TYPE:
            case SEARCH_STYLE_RECYCLE_GOODS:
            case SINGLE_RETURN_CUSTOM_STYLE_TYPE:
            case VIDEO_STYLE_TYPE:
            case GOOD_GROUP_STYLE_TYPE:
                // Codes 101, 137, 109, 112 and 115 share these two product holders; with folding,
                // 109, 112 and 115 come in as 101.
                holder = isDouble ? new SearchItemHolder(parent, mLayoutInflater) : new SearchShopItemHolder(parent, mLayoutInflater);
                break;
            case SINGLE_ITEM_VAP_TYPE_NEW:
            case SEARCH_STYLE_RECYCLE_GOODS_NEW:
            case SINGLE_RETURN_CUSTOM_STYLE_TYPE_NEW:
            case VIDEO_STYLE_TYPE_NEW:
                holder = isDouble ? new SearchItemViewHolder(parent, mLayoutInflater) : new SingleProductWithShopHolder(parent, mLayoutInflater);
                break;
            case ITEMS_WITH_RETURN_CUSTOM:
                holder = new ShopItemViewHolder(parent, mLayoutInflater);
                break;
            case CREDIT_BANNER:
                holder = new CreditBannerHolder(parent, mLayoutInflater);
                break;
            case CPC_RECOMMEND_STYLE_TYPE:
            case HOT_RECOMMEND_STYLE_TYPE:
                holder = isDouble ? new DoubleTagRecommendHolder(parent, mLayoutInflater) : new SearchRecommendHolder(parent, mLayoutInflater);
                break;
            case RECOMMEND_CREDIT_ITEM:
                holder = isDouble ? new CreditRecommendHolder(parent, mLayoutInflater) : new RecommendCreditHolder(parent, mLayoutInflater);
                break;
            case ITEM_RETURN_CUSTOM_STYLE_TYPE:
                holder = isDouble ? new RebuyerItemsHolder(parent, mLayoutInflater) : new ReturnCustomerHolder(parent, mLayoutInflater);
                break;
            case SINGLE_SHOP_TYPE:
                // This holder gets the mode flag itself instead of choosing between two classes.
                holder = new ShopFollowViewHolder(parent, mLayoutInflater, isDouble);
                break;
            case RECOMMEND_LIST_TYPE_1:
                holder = isDouble ? new RecommendListV1Holder(parent, mLayoutInflater) : new SearchRecSingleV1Holder(parent, mLayoutInflater);
                break;
            case RECOMMEND_LIST_TYPE:
                holder = isDouble ? new RecommendListHolder(parent, mLayoutInflater) : new SearchRecSingleHolder(parent, mLayoutInflater);
                break;
            case SEARCH_RECOMMEND_SHOP:
                holder = isDouble ? new RecommendShopHolder(parent, mLayoutInflater) : new SearchRecShopHolder(parent, mLayoutInflater);
                break;
            case LIVE_CARD_TYPE:
                holder = isDouble ? new DoubleLiveHolder(parent, mLayoutInflater) : new SingleLiveHolder(parent, mLayoutInflater);
                break;
            case IMAGE_STYLE_TYPE:
            case SEARCH_STYLE_RECYCLE_MARKET:
                holder = isDouble ? new BannerHolder(parent, mLayoutInflater) : new ImageBannerHolder(parent, mLayoutInflater);
                break;
            case NAVIGATION_STYLE_TYPE:
                // The listener is passed in here, so it must be set before navigation rows are
                // created.
                holder = isDouble ? new NavigationViewHolder2(parent, mLayoutInflater, navigationListener) : new NavigationViewHolder(parent, mLayoutInflater, navigationListener);
                break;
            case RANK_STYLE_TYPE:
                // The same code takes a different layout resource per mode.
                holder = isDouble ? new GridRecommendHolder(parent, mLayoutInflater, R.layout.wdb_search_item_rcv_double_top_product) : new RankChartHolder(parent, mLayoutInflater, R.layout.wdb_search_item_rcv_single_top_product);
                break;
            case TAG_TYPE:
                holder = isDouble ? new DoubleTagProductHolder(parent, mLayoutInflater) : new TagListHolder(parent, mLayoutInflater);
                break;
            case FILTER_OPTIONS_STYLE_TYPE:
                // The filter listener is captured at creation; setting it later leaves existing
                // holders unchanged.
                holder = new FilterOptionHolder(parent, mLayoutInflater, filterListener);
                break;
            case SEARCH_CORRECT_WORD:
                holder = new CorrectWordHolder(parent, mLayoutInflater, correctWordListener);
                break;
            case SEARCH_STAR_AD_GOODS:
                holder = isDouble ? new RecommendListHolder2(parent, mLayoutInflater) : new SearchRecSingleV2Holder(parent, mLayoutInflater);
                break;
            case UNDEFINED_ITEM:
                // Unknown codes still get a real holder, so a stray 0 code from an out-of-range
                // position never produces an empty slot.
                holder = new ShopItemViewHolder(parent, mLayoutInflater);
                break;
            case SEARCH_COLLECT_REC_SHOP:
                // Gets the mode flag, like ShopFollowViewHolder.
                holder = new CollectRecShopHolder(parent, mLayoutInflater, isDouble);
                break;
            case ITEM_GUESS_LIKE_HEAD_STYLE_TYPE:
                holder = new GuessLikeHeadHolder(parent, mLayoutInflater);
                break;
            case ITEM_GUESS_LIKE_STYLE_TYPE:
                holder = new GuessLikeHolder(parent, mLayoutInflater);
                break;
        }
        return holder;
    }

    /**
     * In a staggered grid, the listed styles stretch across every column while all other cards
     * take one column. Under any other layout manager the params are not
     * StaggeredGridLayoutManager.LayoutParams, and the method does nothing beyond the superclass
     * call.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Looks up the code for the holder's current layout position each time it attaches,
            // since a recycled view may show a different row.
            int styleType = getItemViewType(holder.getLayoutPosition());
            switch (SearchStyleType.getStyleType(styleType)) {
                case ITEMS_WITH_RETURN_CUSTOM:
                case CREDIT_BANNER:
                case ITEM_GUESS_LIKE_HEAD_STYLE_TYPE:
                case FILTER_OPTIONS_STYLE_TYPE:
                case SEARCH_CORRECT_WORD:
                case SINGLE_SHOP_TYPE:
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Filters the caller's list in place before appending, so the caller sees invalid entries
     * removed from its own list.
     */
    @Override
    public void addData(List<SearchItem> newData) {
        removeInvalidItems(newData);
        super.addData(newData);
    }

    /**
     * Routed through setItems so that replacing the data is filtered the same way as appending.
     */
    @Override
    public void setNewData(List<SearchItem> data) {
        setItems(data);
    }

    /**
     * Removes invalid entries from the given list, then replaces the adapter data with it.
     */
    public void setItems(List<SearchItem> data) {
        removeInvalidItems(data);
        super.setNewData(data);
    }

    /**
     * Removes entries in place and steps the index back after each removal, so the element that
     * moves into slot i is checked too. Example: for [null, code 0, code 101], i=0 removes null, i
     * goes back to 0 and removes the code 0 item, then the 101 item stays. The list must support
     * remove.
     */
    private void removeInvalidItems(List<SearchItem> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        for (int i = 0; i < newData.size(); i++) {
            if (isInvalidItem(newData.get(i))) {
                newData.remove(i);
                i--;
            }
        }
    }

    /**
     * True for null or for a code that getStyleType cannot match, which also covers code 0 itself.
     */
    private boolean isInvalidItem(SearchItem newDatum) {
        return newDatum == null || SearchStyleType.UNDEFINED_ITEM == SearchStyleType.getStyleType(newDatum.viewType);
    }

    /**
     * The cast allows a list of any SearchItem subtype; addData only removes from it and never
     * inserts, so its element type stays intact.
     */
    public void appendItems(List<? extends SearchItem> datas) {
        addData((List<SearchItem>) datas);
    }
}
