/*
 * Builds analytics parameter maps for rows of search-result lists and sends them through
 * TrackSender or WDUT, plus a page-property report of the current filter state. Each exposure
 * method walks an inclusive position range [start, end] of an adapter's data. It clamps a negative
 * start to 0, stops at the data size, and reuses one HashMap that it clears for each row.
 * trackSearchItemExposure first writes the keys common to every card with fillItemCommonParams,
 * then dispatches on the row's viewType to one put* helper, which may overwrite those keys. Nearly
 * every write goes through emptyIfNull(map, key, value), so a blank value neither adds a key nor
 * replaces one already written. For event id 2201, the topic and search-item methods set each
 * row's isReport flag and skip rows that already carry it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.circle.CircleRes;
import com.jalnelix.android.wdb.search.model.response.process.BaseHistoryBean;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.BannerInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.CorrectWordsBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.FilterOption;
import com.jalnelix.android.wdb.search.model.response.productsearch.Navigation;
import com.jalnelix.android.wdb.search.model.response.productsearch.OperationVO;
import com.jalnelix.android.wdb.search.model.response.productsearch.RankInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.Recommend4u;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchStarAdGoodBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.TagView;
import com.jalnelix.android.wdb.search.model.response.saying.TopicRes;
import com.jalnelix.android.wdb.search.model.response.shop.RecommendShop;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.model.response.shop.ShopGroup;
import com.jalnelix.android.wdb.search.model.response.user.UserRes;

import java.util.HashMap;
import java.util.List;

/**
 * 用户交互点统计类
 */

public class SearchTracker {

    /**
     * Writes the pair only when value is non-null and non-empty. A later blank value therefore
     * keeps an earlier key: with cardType already "128", a call passing "" leaves "128" in the
     * map.
     */
    private static void emptyIfNull(HashMap<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Fills the keys shared by all search cards; it runs before the per-type helper, so any key a
     * helper writes again replaces the value set here.
     */
    private static void fillItemCommonParams(HashMap<String, String> params, int position, SearchItem item, SearchFilterInfo filterInfo) {
        int viewType = item.viewType;
        // Position and view type become decimal strings that are never empty, so these two keys
        // are written for every row, e.g. position 4 of a type 101 card gives positionIndex "4"
        // and cardType "101".
        emptyIfNull(params, "positionIndex", String.valueOf(position));
        emptyIfNull(params, "cardType", String.valueOf(viewType));
        // commentType is added only for a positive type; a missing commentInfo or a type of 0 or
        // below leaves the key out.
        if (item.commentInfo != null && item.commentInfo.commentType > 0) {
            emptyIfNull(params, "commentType", String.valueOf(item.commentInfo.commentType));
        }
        // Only cards of view type 127 carry the search keyword under keyWord.
        if (viewType == 127) {
            emptyIfNull(params, "keyWord", filterInfo.keyword);
        }
        // Joins the filter options with "&", adding the separator only once the builder already
        // holds text, e.g. options "a","b","c" give "a&b&c". A null filterInfo or option list ends
        // the loop at once and yields an empty string.
        StringBuilder filterOptions = new StringBuilder();
        for (int i = 0; filterInfo != null && filterInfo.filterOptions != null && i < filterInfo.filterOptions.size(); i++) {
            if (!TextUtils.isEmpty(filterOptions.toString())) {
                filterOptions.append("&");
            }
            filterOptions.append(filterInfo.filterOptions.get(i));
        }
        // An empty join means no filterOptions key at all.
        emptyIfNull(params, "filterOptions", filterOptions.toString());
    }

    /**
     * Reports rows of the history list through WDUT.trackExposure under the current page from
     * WDUT.getCurPage(). Shop rows go out as recommendShop and search-discovery rows as
     * searchDiscovery; rows of any other bean type send nothing.
     */
    public static void trackHistoryExposure(int eventId, int StartPosition, int endPosition, final HistoryAdapter adapter) {
        // A negative start is treated as 0, so a range (-2, 3) reports rows 0 to 3; the end is
        // inclusive and also capped by the data size.
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < adapter.getData().size(); position++) {
            final BaseHistoryBean baseHistoryBean = adapter.getData().get(position);
            // The map is shared across rows and cleared first so one row's keys never reach the
            // next event.
            logMap.clear();
            if (baseHistoryBean instanceof TopicListModel.ShopListBean) {
                logMap.put("shopId", ((TopicListModel.ShopListBean)baseHistoryBean).shopId);
                WDUT.trackExposure(logMap,WDUT.getCurPage(),"recommendShop");
            } else if (baseHistoryBean instanceof TopicListModel.SearchFoundBean) {

                TopicListModel.SearchFoundBean searchFoundBean=(TopicListModel.SearchFoundBean)baseHistoryBean;
                // Joins the discover titles with "_", e.g. titles "a","b","c" give "a_b_c". A null
                // list leaves the buffer empty, and the keyword key is still written with ""
                // because put is used here.
                StringBuffer keyword= new StringBuffer();
                if (searchFoundBean.searchDiscover != null){
                    for (int j=0;j<searchFoundBean.searchDiscover.size();j++){
                        if (j==0){
                            keyword.append(searchFoundBean.searchDiscover.get(j).title);
                        } else {
                            keyword.append("_");
                            keyword.append(searchFoundBean.searchDiscover.get(j).title);
                        }
                    }
                }
                logMap.put("keyword",keyword.toString());
                WDUT.trackExposure(logMap,WDUT.getCurPage(),"searchDiscovery");
            }
        }
    }

    /**
     * Reports each topic row in the range as a topicCard exposure for the page named by
     * WDUT.getPageName(activity).
     */
    public static void trackTopicExposure(int eventId, int StartPosition, int endPosition, final TopicAdapter adapter, Activity activity) {
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < adapter.getData().size(); position++) {
            // Only for event 2201 is a row sent once: the first pass sets isReport and later
            // passes skip it. Other event ids neither read nor set the flag and resend on every
            // call.
            if (eventId == 2201) {
                if (adapter.getData().get(position).isReport) {
                    continue;
                } else {
                    adapter.getData().get(position).isReport = true;
                }
            }

            logMap.clear();
            String arg1 = "";
            TopicRes.ViewInfo viewInfo = adapter.getData().get(position);
            // A null row or a row without topicInfo still sends an event, with an empty map.
            if (viewInfo != null && viewInfo.topicInfo != null) {
                logMap.put("topicId", String.valueOf(viewInfo.topicInfo.tagId));
                logMap.put("topicName", viewInfo.topicInfo.title);
            }
            arg1 = "topicCard";
            TrackSender.trackExposure(eventId, logMap, WDUT.getPageName(activity), arg1);
        }
    }

    /**
     * Main exposure path for the product search list. For each row in range it collects the common
     * keys, then the keys for the row's view type, then sends them with the page name and an arg1
     * chosen by type.
     */
    public static void trackSearchItemExposure(int eventId, int StartPosition, int endPosition, final SearchProductAdapter adapter, Activity activity) {
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < adapter.getData().size(); position++) {
            // Same once-only rule as the topic list: for event 2201 a row with isReport set is
            // skipped, otherwise the flag is set before sending.
            if (eventId == 2201) {
                if (adapter.getData().get(position).isReport) {
                    continue;
                } else {
                    adapter.getData().get(position).isReport = true;
                }
            }

            logMap.clear();
            // The filter info is read from the adapter for each row and passed to the common step,
            // which reads its keyword and options.
            SearchFilterInfo filterInfo = adapter.getFilterInfo();
            // Common keys go in first so the type helpers below can replace positionIndex,
            // cardType or actionName with their own values.
            fillItemCommonParams(logMap, position, adapter.getData().get(position), filterInfo);
            int viewType = adapter.getData().get(position).viewType;
            // card types without their own handling keep this default arg1
            String arg1 = "SS_results_item_item";
            // Only the single-item group (101, 109, 112, 115, 137, 139 to 142) and type 130 leave
            // arg1 at SS_results_item_item. Every other listed case and the default set their own
            // value, mostly "".
            switch (viewType) {
                case 105:
                    // Type 105 adds the banner jump url and then the navigation words; type 114
                    // adds only the navigation words.
                    putBannerUrl(logMap, position, adapter);
                    putNavigation(logMap, position, adapter);
                    arg1 = "search_guide_word";
                    break;
                case 114:
                    putNavigation(logMap, position, adapter);
                    arg1 = "search_guide_word";
                    break;
                case 113:
                case 136:
                    // Types 113 and 136 share the operation card handling, with actionName fixed
                    // to rs_banner.
                    logMap.put("actionName", "rs_banner");
                    putOperation(logMap, position, adapter);
                    arg1 = "search_operation";
                    break;
                case 106:
                    putTagIds(logMap, position, adapter);
                    arg1 = "";
                    break;
                case 102:
                case 108:
                case 129:
                case 131:
                    // Shop card types 102, 108, 129 and 131 go through putShopCard, which takes
                    // the row itself rather than its position.
                    putShopCard(adapter.getData().get(position), logMap);
                    arg1 = "shopFeedCard";
                    break;
                case 1001:
                    putCorrectWord(position, logMap, adapter);
                    arg1 = "correct_query";
                    break;
                case 101:
                case 109:
                case 112:
                case 115:
                case 137:
                case 139:
                case 140:
                case 141:
                case 142:
                    putSingleItemParams(position, logMap, adapter);
                    break;
                case 127:
                    putRelatedShop(position, logMap, adapter);
                    arg1 = "shop_follow";
                    break;
                case 117:
                    putRankInfo(position, logMap, adapter);
                    arg1 = "";
                    break;
                case 151:
                    putRecommendedShops(position, logMap, adapter);
                    // Writes cardType 151 again; it matches the value the common step already put
                    // for this type.
                    logMap.put("cardType", String.valueOf(151));
                    arg1 = "similarRecShop";
                    break;
                case 128:
                    putLiveInfo(position, logMap, adapter);
                    arg1 = "livecard";
                    break;
                case 130:
                    putItemList(position, logMap, adapter);
                    break;
                case 138:
                    putQualifiers(position, logMap, adapter);
                    arg1 = "itemCollectCard";
                    break;
                // A guess-you-like row (Recommend4u): putShopItems fills keys from its item, and
                // cardType "-10" replaces the common value.
                case 10002:
                    putShopItems(position, logMap, adapter);
                    emptyIfNull(logMap, "cardType", String.valueOf(-10));
                    arg1 = "";
                    break;
                case 100:
                    putItemTrackParams(position, logMap, adapter);
                    arg1 = "";
                    break;
                case 1000:
                    putFilterOption(position, logMap, adapter);
                    arg1 = "";
                    break;
                default:
                    arg1 = "";
                    break;
            }
            // Logs arg1 and the full map at info level for every row that is sent.
            Log.i("TAG", " current arg1: " + arg1 + " argas " + logMap);
            TrackSender.trackExposure(eventId, logMap, WDUT.getPageName(activity), arg1);
        }
    }

    /**
     * Casts the row to FilterOption, so a type 1000 row of any other class throws
     * ClassCastException. Only non-empty fields are written.
     */
    private static void putFilterOption(int position, HashMap<String, String> logMap, SearchProductAdapter adapter) {
        FilterOption filterOption = (FilterOption) adapter.getData().get(position);
        emptyIfNull(logMap, "key", filterOption.key);
        emptyIfNull(logMap, "value", filterOption.key);
        emptyIfNull(logMap, "text", filterOption.text);
    }

    /**
     * Casts the row to CorrectWordsBean and reports only the first correction word as query. A
     * null bean, a null list or an empty list adds nothing.
     */
    private static void putCorrectWord(int position, HashMap<String, String> logMap, SearchProductAdapter adapter) {
        CorrectWordsBean correctWordsBean = (CorrectWordsBean) adapter.getData().get(position);
        if (correctWordsBean != null && correctWordsBean.correctWords != null && !correctWordsBean.correctWords.isEmpty()) {
            emptyIfNull(logMap, "query", correctWordsBean.correctWords.get(0));
        }
    }

    /**
     * Expects rankInfo to be set on type 117 rows; its jump url and name become url and chartName.
     */
    private static void putRankInfo(int position, HashMap<String, String> logMap, SearchProductAdapter adapter) {
        SearchItem searchItem = adapter.getData().get(position);
        RankInfo rankInfo = searchItem.rankInfo;
        emptyIfNull(logMap, "url", rankInfo.jumpUrl);
        emptyIfNull(logMap, "chartName", rankInfo.name);
        // picSpoor and the top-item material keys come only from the first item, and only when
        // that item's picSpoor is non-empty. A top first item with an empty picSpoor adds no
        // material keys.
        if (searchItem.items != null && !searchItem.items.isEmpty() && !TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
            SearchItemDO searchItemDO = searchItem.items.get(0);
            emptyIfNull(logMap, "picSpoor", searchItem.items.get(0).picSpoor);
            if (searchItemDO.topItem) {
                emptyIfNull(logMap, "actionName", "rs_search");
                emptyIfNull(logMap, "materialKey", searchItemDO.materialKey);
                emptyIfNull(logMap, "materialId", String.valueOf(searchItemDO.materialId));
            }
        }
        // Picture ids of the rank's items are joined by TrackSender.joinPictureIds, and imgId is
        // written only when the result is non-empty.
        String imgIds = TrackSender.joinPictureIds(rankInfo.items);
        if (!TextUtils.isEmpty(imgIds)) {
            emptyIfNull(logMap, "imgId", imgIds);
        }
    }

    /**
     * Only the first related shop is reported; a null or empty list adds no shopId.
     */
    private static void putRelatedShop(int position, HashMap<String, String> logMap, SearchProductAdapter adapter) {
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem.relatedShopList != null && !searchItem.relatedShopList.isEmpty()) {
            emptyIfNull(logMap, "shopId", searchItem.relatedShopList.get(0).shopId);
        }
    }

    private static void putRecommendedShops(int position, HashMap<String, String> logMap, SearchProductAdapter adapter) {
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem.recommendedShopList != null && !searchItem.recommendedShopList.isEmpty()) {
            // Joins every recommended shop id with "_" between entries, e.g. ids "7","8","9" give
            // "7_8_9". A null id is appended as the text "null".
            StringBuilder buildshopids = new StringBuilder();
            for (int i = 0; i < searchItem.recommendedShopList.size(); i++) {
                buildshopids.append(searchItem.recommendedShopList.get(i).shopId);
                if (i != searchItem.recommendedShopList.size() - 1) {
                    buildshopids.append("_");
                }
            }
            emptyIfNull(logMap, "shopId", buildshopids.toString());
        }
    }

    /**
     * url is written only when the row has bannerInfo with a non-empty jump url.
     */
    private static void putBannerUrl(HashMap<String, String> params, int position, SearchProductAdapter adapter) {
        BannerInfo bannerInfo = adapter.getData().get(position).bannerInfo;
        if (bannerInfo != null) {
            emptyIfNull(params, "url", bannerInfo.jumpUrl);
        }
    }

    /**
     * Does nothing when the row has no navigation. Otherwise it expects navigation.values to be
     * non-null and joins them with "_" into keyWord, e.g. "red","dress" give "red_dress".
     */
    private static void putNavigation(HashMap<String, String> params, int position, SearchProductAdapter adapter) {
        SearchItem item = adapter.getData().get(position);
        Navigation navigation = item.navigation;
        if (navigation == null) {
            return;
        }
        StringBuilder nameBuild = new StringBuilder();
        for (int j = 0; j < item.navigation.values.size(); j++) {
            if (j != 0) {
                nameBuild.append("_");
            }
            nameBuild.append(item.navigation.values.get(j));
        }
        emptyIfNull(params, "keyWord", nameBuild.toString());
        // positionIndex and cardType are rewritten with the same values the common step wrote;
        // wordType is the navigation type as text.
        emptyIfNull(params, "positionIndex", position + "");
        emptyIfNull(params, "cardType", item.viewType + "");
        emptyIfNull(params, "wordType", navigation.type + "");
    }

    /**
     * Returns early without an operationVO. Otherwise it writes the jump url and rewrites
     * positionIndex and cardType with the same values as the common step.
     */
    private static void putOperation(HashMap<String, String> params, int position, SearchProductAdapter adapter) {
        SearchItem searchItem = adapter.getData().get(position);
        OperationVO operationVO = searchItem.operationVO;
        if (operationVO == null) {
            return;
        }
        emptyIfNull(params, "url", operationVO.jumpUrl);
        emptyIfNull(params, "positionIndex", position + "");
        emptyIfNull(params, "cardType", searchItem.viewType + "");
    }

    /**
     * Reports the item of a guess-you-like row (Recommend4u). A row without an item leaves these
     * keys as they are.
     */
    private static void putShopItems(int position, HashMap<String, String> params, SearchProductAdapter adapter) {
        // Casts the row to Recommend4u, so a type 10002 row of another class throws
        // ClassCastException.
        Recommend4u searchItem = (Recommend4u) adapter.getData().get(position);
        SearchItemDO itemInfo = searchItem.item;
        if (itemInfo != null) {
            emptyIfNull(params, "shopId", itemInfo.getShopId());
            emptyIfNull(params, "spoor", itemInfo.getSpoor());
            emptyIfNull(params, "adsk", itemInfo.getAdsk());
            emptyIfNull(params, "itemId", itemInfo.getItemId());
            // Only a top item adds actionName rs_search, which replaces any actionName written
            // earlier, plus its material key and id.
            if (itemInfo.topItem) {
                emptyIfNull(params, "actionName", "rs_search");
                emptyIfNull(params, "materialKey", itemInfo.materialKey);
                emptyIfNull(params, "materialId", String.valueOf(itemInfo.materialId));
            }
        }
    }

    /**
     * Joins the ids of the row's tags with "_", e.g. ids 3,5 give "3_5". A null or empty tag list
     * adds no tagId.
     */
    private static void putTagIds(HashMap<String, String> map, int position, SearchProductAdapter adapter) {
        List<TagView> tags = adapter.getData().get(position).tagList;
        if (tags != null && tags.size() > 0) {
            StringBuilder tagIds = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    tagIds.append(tags.get(i).id);
                } else {
                    tagIds.append("_");
                    tagIds.append(tags.get(i).id);
                }
            }
            emptyIfNull(map, "tagId", tagIds.toString());
        }
    }

    /**
     * Writes the shop id and a follow flag, type "1" when followed and "0" otherwise. It then
     * joins the ids of the shop's items with "_" into itemId, e.g. "11","12" give "11_12".
     */
    private static void putShopCard(SearchItem searchItem, HashMap<String, String> map) {
        if (searchItem != null && searchItem.shopCard != null) {
            RecommendShop recommendShop = searchItem.shopCard;
            emptyIfNull(map, "shopId", recommendShop.shopId);
            emptyIfNull(map, "type", recommendShop.hasFollowed ? "1" : "0");
            StringBuilder itemIds = new StringBuilder();
            if (recommendShop.itemList != null && recommendShop.itemList.size() > 0) {
                for (int i = 0; i < recommendShop.itemList.size(); i++) {
                    if (i != 0) {
                        itemIds.append("_");
                    }
                    itemIds.append(recommendShop.itemList.get(i).itemId);
                }
                emptyIfNull(map, "itemId", itemIds.toString());
            }
        }
    }

    /**
     * Returns without keys when the row or its recQualifiers list is null; an empty list writes
     * only tagName.
     */
    private static void putQualifiers(int position, HashMap<String, String> map, SearchProductAdapter adapter) {
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem == null || searchItem.recQualifiers == null) {
            return;
        }

        emptyIfNull(map, "tagName", searchItem.tagName);

        StringBuilder categoryBuilder = new StringBuilder();
        StringBuilder itemIdsBuilder = new StringBuilder();
        StringBuilder adskBuilder = new StringBuilder();
        StringBuilder spoorBuilder = new StringBuilder();

        // Each field appends a separator after a non-empty value unless it is the last element,
        // and empty values append nothing, so values "a","","b" give "a_b". category and itemId
        // use "_"; adsk and spoor use "~".
        for (int j = 0; j < searchItem.recQualifiers.size(); j++) {
            SearchStarAdGoodBean starAdGoodBean = searchItem.recQualifiers.get(j);
            if (!TextUtils.isEmpty(starAdGoodBean.qualifier)) {
                categoryBuilder.append(starAdGoodBean.qualifier);
                if (j < searchItem.recQualifiers.size() - 1) {
                    categoryBuilder.append("_");
                }
            }

            if (!TextUtils.isEmpty(starAdGoodBean.itemId)) {
                itemIdsBuilder.append(starAdGoodBean.itemId);
                if (j < searchItem.recQualifiers.size() - 1) {
                    itemIdsBuilder.append("_");
                }
            }

            if (!TextUtils.isEmpty(starAdGoodBean.adsk)) {
                adskBuilder.append(starAdGoodBean.adsk);
                if (j < searchItem.recQualifiers.size() - 1) {
                    adskBuilder.append("~");
                }
            }

            if (!TextUtils.isEmpty(starAdGoodBean.spoor)) {
                spoorBuilder.append(starAdGoodBean.spoor);
                if (j < searchItem.recQualifiers.size() - 1) {
                    spoorBuilder.append("~");
                }
            }
        }

        emptyIfNull(map, "itemId", itemIdsBuilder.toString());
        emptyIfNull(map, "category", categoryBuilder.toString());
        emptyIfNull(map, "spoor", spoorBuilder.toString());
        emptyIfNull(map, "adsk", adskBuilder.toString());
    }

    /**
     * @param position 列表中的位置
     */
    private static void putItemList(int position, HashMap<String, String> params, SearchProductAdapter adapter) {
        // Returns without keys when the row or its item list is null.
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem == null || searchItem.items == null) {
            return;
        }

        emptyIfNull(params, "tagName", searchItem.tagName);

        StringBuilder shopIds = new StringBuilder();
        StringBuilder itemIds = new StringBuilder();
        StringBuilder adsks = new StringBuilder();
        StringBuilder spoors = new StringBuilder();
        StringBuilder pictureIds = new StringBuilder();
        boolean isHotItem = false;

        String materialKey = "";
        String materialId = "";
        boolean isTopItem = false;
        // From the second item on, every builder receives its separator even when the item's value
        // is empty, so positions stay aligned. For example, item ids "a", null, "c" give "a__c".
        for (int i = 0; i < searchItem.items.size(); i++) {
            if (i != 0) {
                shopIds.append("_");
                itemIds.append("_");
                adsks.append("~");
                spoors.append("~");
                pictureIds.append("~");
            }
            SearchItemDO itemInfo = searchItem.items.get(i);
            if (!TextUtils.isEmpty(itemInfo.shopId)) {
                shopIds.append(itemInfo.shopId);
            }
            if (!TextUtils.isEmpty(itemInfo.itemId)) {
                itemIds.append(itemInfo.itemId);
            }
            if (!TextUtils.isEmpty(itemInfo.adsk)) {
                adsks.append(itemInfo.adsk);
            }
            if (!TextUtils.isEmpty(itemInfo.spoor)) {
                spoors.append(itemInfo.spoor);
            }
            if (!TextUtils.isEmpty(itemInfo.pictureId)) {
                pictureIds.append(itemInfo.pictureId);
            }
            // When several items are top items, the material key and id of the last one are the
            // ones reported.
            if (itemInfo.topItem) {
                materialKey = itemInfo.materialKey;
                materialId = String.valueOf(itemInfo.materialId);
                isTopItem = true;
            }
        }

        // isMore is written for every row that passes the early return, as "1" or "0".
        emptyIfNull(params, "isMore", searchItem.showMore ? "1" : "0");
        emptyIfNull(params, "itemId", itemIds.toString());
        emptyIfNull(params, "shopId", shopIds.toString());
        emptyIfNull(params, "spoor", spoors.toString());
        emptyIfNull(params, "adsk", adsks.toString());

        if (isTopItem) {
            emptyIfNull(params, "actionName", "rs_search");
            emptyIfNull(params, "materialKey", materialKey);
            emptyIfNull(params, "materialId", materialId);
        }

        // picSpoor comes from the first item only and is written with put when non-empty; an empty
        // item list throws on this get(0).
        if (searchItem.items.get(0) != null && !TextUtils.isEmpty(searchItem.items.get(0).picSpoor)) {
            params.put("picSpoor", searchItem.items.get(0).picSpoor);
        }

        // imgId is written with put, not emptyIfNull. The only joined value left out is the exact
        // string "~~", which three items without picture ids produce.
        if (!"~~".equals(pictureIds.toString())) {
            params.put("imgId", pictureIds.toString());
        }

        // hotItem is "1" when the row's view type is 108 or its hotItem flag is set, otherwise
        // "0".
        isHotItem = searchItem.viewType == 108 || searchItem.hotItem;
        emptyIfNull(params, "hotItem", isHotItem ? "1" : "0");

        // is_show_exp is "1" when the row has an experience object and "0" when it does not.
        if (searchItem.experience == null) {
            emptyIfNull(params, "is_show_exp", "0");
        } else {
            emptyIfNull(params, "is_show_exp", "1");
        }
    }

    /**
     * Turns null or empty into "" so appending to a builder never adds the text "null".
     */
    private static String emptyIfNull(String origin) {
        return TextUtils.isEmpty(origin) ? "" : origin;
    }

    /**
     * @param position 列表中的位置
     * @param adapter  SearchProductAdapter
     */
    private static void putItemTrackParams(int position, HashMap<String, String> params, SearchProductAdapter adapter) {
        // Returns early only for a null row; the next line expects shopInfo to be non-null.
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem == null) {
            return;
        }
        emptyIfNull(params, "shopId", searchItem.shopInfo.shopId);
        StringBuilder spoorsBuilder, adsksBuilder, itemIdBuilder;
        spoorsBuilder = new StringBuilder();
        adsksBuilder = new StringBuilder();
        itemIdBuilder = new StringBuilder();

        if (searchItem.items != null) {
            String materialKey = "";
            String materialId = "";
            boolean isTopItem = false;
            for (int j = 0; j < searchItem.items.size(); j++) {
                // Separators are added between items whatever their values, and blank values
                // become "", e.g. item ids "a", null, "c" give "a__c" and three blank adsk values
                // give "~~".
                if (j != 0) {
                    itemIdBuilder.append("_");
                    adsksBuilder.append("~");
                    spoorsBuilder.append("~");
                }

                SearchItemDO searchItemDO = searchItem.items.get(j);
                itemIdBuilder.append(emptyIfNull(searchItem.items.get(j).getItemId()));
                adsksBuilder.append(emptyIfNull(searchItem.items.get(j).getAdsk()));
                spoorsBuilder.append(emptyIfNull(searchItem.items.get(j).getSpoor()));
                // When several items are top items, the last one's material key and id are kept.
                if (searchItemDO.topItem) {
                    materialKey = searchItemDO.materialKey;
                    materialId = String.valueOf(searchItemDO.materialId);
                    isTopItem = true;
                }
            }
            // These joins go through emptyIfNull, so a single item with blank values adds no key,
            // while two blank items still add "~" or "_".
            emptyIfNull(params, "itemId", itemIdBuilder.toString());
            emptyIfNull(params, "adsk", adsksBuilder.toString());
            emptyIfNull(params, "spoor", spoorsBuilder.toString());
            if (isTopItem) {
                emptyIfNull(params, "actionName", "rs_search");
                emptyIfNull(params, "materialKey", materialKey);
                emptyIfNull(params, "materialId", materialId);
            }
        }
    }

    /**
     * @param position 列表中的位置
     * @param adapter  SearchProductAdapter
     */
    private static void putSingleItemParams(int position, HashMap<String, String> params, SearchProductAdapter adapter) {
        // Reports only the first item of the row; a null row or a null or empty item list adds
        // nothing.
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem == null
                || searchItem.items == null
                || searchItem.items.isEmpty()) {
            return;
        }
        SearchItemDO searchItemDO = searchItem.items.get(0);
        emptyIfNull(params, "shopId", searchItemDO.shopId);
        emptyIfNull(params, "spoor", searchItemDO.getSpoor());
        emptyIfNull(params, "adsk", searchItemDO.getAdsk());
        emptyIfNull(params, "itemId", searchItemDO.getItemId());
        // qualityTag is "1" when the item has a tag of type 70 and "0" otherwise, as decided by
        // hasTag70.
        emptyIfNull(params, "qualityTag", hasTag70(searchItemDO));
        // jumpUrlType is turned into text, so experienceTag is always written for rows that pass
        // the early return.
        emptyIfNull(params, "experienceTag", searchItemDO.jumpUrlType + "");
        if (searchItemDO.extend != null) {
            emptyIfNull(params, "showType", searchItemDO.extend.getShowType());
        }
        if (!TextUtils.isEmpty(searchItemDO.picSpoor)) {
            emptyIfNull(params, "picSpoor", searchItemDO.picSpoor);
        }

        if (!TextUtils.isEmpty(searchItemDO.pictureId)) {
            emptyIfNull(params, "imgId", searchItemDO.pictureId);
        }
        if (searchItem.itemUnionInfo != null) {
            emptyIfNull(params, "groupId", searchItem.itemUnionInfo.imgGroupId);
        }

        if (searchItemDO.topItem) {
            emptyIfNull(params, "actionName", "rs_search");
            emptyIfNull(params, "materialKey", searchItemDO.materialKey);
            emptyIfNull(params, "materialId", String.valueOf(searchItemDO.materialId));
        }

        // Joins the comment tags with "_" and reports their count, e.g. tags "fast","good" give
        // commentTag "fast_good" and tagNum "2".
        if (searchItem.commentInfo != null && !CollectionUtil.isEmpty(searchItem.commentInfo.tagList)) {
            StringBuilder commentTag = new StringBuilder();
            for (String str : searchItem.commentInfo.tagList) {
                // The separator depends on the builder's length, so an empty first tag is not
                // followed by "_".
                if (commentTag.length() != 0) commentTag.append("_");
                commentTag.append(str);
            }
            emptyIfNull(params, "commentTag", commentTag.toString());
            emptyIfNull(params, "tagNum", "" + searchItem.commentInfo.tagList.size());
        }

        if (!CollectionUtil.isEmpty(searchItemDO.itemTagList)) {
            StringBuilder itemTag = new StringBuilder();
            // itemTag joins the tag names, while frontTag below joins the data field of the strong
            // tags.
            for (FeatureTag tag : searchItemDO.itemTagList) {
                if (itemTag.length() != 0) itemTag.append("_");
                itemTag.append(tag.name);
            }
            emptyIfNull(params, "itemTag", itemTag.toString());
        }

        if (!CollectionUtil.isEmpty(searchItemDO.preStrongTagList)) {
            StringBuilder frontTag = new StringBuilder();
            for (FeatureTag tag : searchItemDO.preStrongTagList) {
                if (frontTag.length() != 0) {
                    frontTag.append("_");
                }
                frontTag.append(tag.data);
            }
            emptyIfNull(params, "frontTag", frontTag.toString());
        }
        // hasRankList is "1" when shopRankInfo exists with a non-empty name, otherwise "0".
        emptyIfNull(params, "hasRankList", String.valueOf(searchItem.shopRankInfo != null && !TextUtils.isEmpty(searchItem.shopRankInfo.name) ? 1 : 0));
    }

    private static void putLiveInfo(int position, HashMap<String, String> params, SearchProductAdapter adapter) {
        // Live keys are written before the item check, so a live row with no items still reports
        // liveName and liveId.
        SearchItem searchItem = adapter.getData().get(position);
        if (searchItem == null) {
            return;
        }
        if (searchItem.liveInfo != null) {
            emptyIfNull(params, "liveName", searchItem.liveInfo.liveTitle);
            emptyIfNull(params, "liveId", searchItem.liveInfo.id);
        }

        if (searchItem.items == null || searchItem.items.isEmpty()) {
            return;
        }
        // Item keys come from the first item only, as in putSingleItemParams.
        SearchItemDO searchItemDO = searchItem.items.get(0);
        emptyIfNull(params, "shopId", searchItemDO.shopId);
        emptyIfNull(params, "spoor", searchItemDO.getSpoor());
        emptyIfNull(params, "adsk", searchItemDO.getAdsk());
        emptyIfNull(params, "itemId", searchItemDO.getItemId());
        if (searchItemDO.topItem) {
            emptyIfNull(params, "actionName", "rs_search");
            emptyIfNull(params, "materialKey", searchItemDO.materialKey);
            emptyIfNull(params, "materialId", String.valueOf(searchItemDO.materialId));
        }
    }

    /**
     * 整体搜索页的筛选条件上报
     */
    public static void reportFilterInfo(Context context, SearchFilterInfo filterInfo) {
        // Collects the search page's filter state and hands it to reportPageProperty. Blank fields
        // add no key; showStatus is the view mode as text and is always present.
        HashMap<String, String> params = new HashMap<>(15);
        emptyIfNull(params, "keyWord", filterInfo.keyword);
        emptyIfNull(params, "showStatus", filterInfo.viewMode + "");

        emptyIfNull(params, "sort", filterInfo.getUtSortName());
        emptyIfNull(params, "price", filterInfo.chosePrices);
        emptyIfNull(params, "point", filterInfo.chosePoints);
        emptyIfNull(params, "service", filterInfo.getUtWdService());
        emptyIfNull(params, "areaName", filterInfo.getUtArea());
        emptyIfNull(params, "brandName", filterInfo.getUTBrandName());
        // activityTag is "0" only when both the item and shop activity tag lists are null or
        // empty, otherwise "1".
        if (CollectionUtil.isEmpty(filterInfo.itemActivityTagIdList) && CollectionUtil.isEmpty(filterInfo.shopActivityTagIdList)) {
            emptyIfNull(params, "activityTag", "0");
        } else {
            emptyIfNull(params, "activityTag", "1");
        }
        emptyIfNull(params, "footprintId", filterInfo.footprintId);
        reportPageProperty(context, params);
    }

    /**
     * Only an Activity context is used: the map is appended to its page properties before the sync
     * post. Any other Context sends nothing.
     */
    public static void reportPageProperty(Context context, HashMap<String, String> map) {
        if (context instanceof Activity) {
            WDUT.appendPageProperty(((Activity) context), map);
            WDUT.postSyncPageProperty(((Activity) context));
        }
    }

    /**
     * Reports circle cards as circleFeedCard on page SS_results, with the position and the given
     * keyword on every row.
     */
    public static void trackCircleExposure(String keyword, int eventId, int StartPosition, int endPosition, final CircleCardAdapter
            circleAdapter, FragmentActivity activity) {
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < circleAdapter.getData().size(); position++) {
            CircleRes.Circle circle = circleAdapter.getData().get(position);
            logMap.clear();
            logMap.put("positionIndex", position + "");
            // Circle id and name are added only when the row and its circleInfo exist;
            // positionIndex and keyWord are written either way.
            if (circle != null && circle.circleInfo != null) {
                logMap.put("circleId", circle.circleInfo.circleId);
                logMap.put("circleName", circle.circleInfo.circleName);
            }
            logMap.put("keyWord", keyword);
            TrackSender.trackExposure(eventId, logMap, "SS_results", "circleFeedCard");
        }
    }

    /**
     * Reports user cards as userCard on page SS_results; each row must be non-null because
     * authorInfo is read without a check.
     */
    public static void trackUserExposure(int eventId, int StartPosition, int endPosition, final
    UserAdapter userAdapter, FragmentActivity activity) {
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < userAdapter.getData().size(); position++) {
            UserRes.User user = userAdapter.getData().get(position);
            logMap.clear();
            if (user.authorInfo != null) {
                logMap.put("name", user.authorInfo.name);
                logMap.put("userId", user.authorInfo.id);
                logMap.put("personalPageUrl", user.authorInfo.personalPageUrl);
            }
            logMap.put("positionIndex", position + "");
            TrackSender.trackExposure(eventId, logMap, "SS_results", "userCard");
        }
    }

    /**
     * Handles only view types 119, 120 and 1001; rows of any other type send no event. Types 119
     * and 120 use the two-argument trackExposure, while 1001 names the page and arg1.
     */
    public static void trackShopExposure(int eventId, int StartPosition, int endPosition, final SearchShopAdapter shopAdapter, FragmentActivity activity) {
        if (StartPosition < 0) {
            StartPosition = 0;
        }
        HashMap<String, String> logMap = new HashMap<>();
        for (int position = StartPosition; position <= endPosition && position < shopAdapter.getData().size(); position++) {
            SearchShopBean searchShopBean = shopAdapter.getData().get(position);
            logMap.clear();
            switch (searchShopBean.viewType) {
                case 119:
                    // Type 119 rows are expected to have shopInfo; its id, adsk and spoor are
                    // written with put even when null.
                    logMap.put("shopId", searchShopBean.shopInfo.shopId);
                    logMap.put("shopAdsk", searchShopBean.shopInfo.adsk);
                    logMap.put("shopSpoor", searchShopBean.shopInfo.spoor);
                    StringBuilder idBuild = new StringBuilder();
                    StringBuilder adskBuld = new StringBuilder();
                    StringBuilder spoorBuld = new StringBuilder();
                    if (!CollectionUtil.isEmpty(searchShopBean.hotItems)) {
                        // Hot item values are appended as they are, so a null adsk or spoor shows
                        // up as the text "null" in its slot, e.g. "null~x~null".
                        for (int i = 0; i < searchShopBean.hotItems.size(); i++) {
                            if (i != 0) {
                                idBuild.append("_");
                                adskBuld.append("~");
                                spoorBuld.append("~");
                            }
                            SearchItemDO itemDO = searchShopBean.hotItems.get(i);
                            idBuild.append(itemDO.itemId);
                            adskBuld.append(itemDO.adsk);
                            spoorBuld.append(itemDO.spoor);
                        }
                    }
                    logMap.put("itemId", idBuild.toString());
                    // adsk and spoor are dropped only when the join is exactly "null~null~null",
                    // which three hot items all lacking that value produce.
                    if (!"null~null~null".equals(adskBuld.toString())) {
                        logMap.put("adsk", adskBuld.toString());
                    }
                    if (!"null~null~null".equals(spoorBuld.toString())) {
                        logMap.put("spoor", spoorBuld.toString());
                    }
                    logMap.put("positionIndex", position + "");
                    if (searchShopBean.videoInfo != null && !TextUtils.isEmpty(searchShopBean.videoInfo.videoId)) {
                        logMap.put("videoId", searchShopBean.videoInfo.videoId);
                    }
                    TrackSender.trackExposure(eventId, logMap);
                    break;
                case 120:
                    StringBuilder sb = new StringBuilder();
                    // Joins the group ids with "_"; TextUtils.isEmpty accepts the builder as a
                    // CharSequence. No groups gives an empty groupId that is still written.
                    if (!CollectionUtil.isEmpty(searchShopBean.shopGroups)) {
                        for (ShopGroup shopGroup : searchShopBean.shopGroups) {
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append("_");
                            }
                            sb.append(shopGroup.id);
                        }
                    }
                    logMap.put("groupId", sb.toString());
                    TrackSender.trackExposure(eventId, logMap);
                    break;
                case 1001:
                    // The query defaults to "" and is always written; only the first correction
                    // word is used.
                    String query = "";
                    if (searchShopBean.correctionWords != null && !searchShopBean.correctionWords.isEmpty()) {
                        query = searchShopBean.correctionWords.get(0);
                    }
                    logMap.put("query", query);
                    TrackSender.trackExposure(eventId, logMap, "SS_results", "correct_query");
            }
        }
    }

    /**
     * Sends one event 2201 for an item's experience block with its id, experience count and the
     * given rank. Unlike the list methods, no isReport flag is checked here.
     */
    public static void trackItemExperience(SearchItemDO searchItemDO, int rank) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", searchItemDO.itemId);
        params.put("exp_num", searchItemDO.latestExperienceNum);
        params.put("rank", rank + "");
        TrackSender.trackExposure(2201, params);
    }

    /**
     * Returns "1" when any tag in the item's tagList has type 70, otherwise "0", including for a
     * null or empty list.
     */
    public static String hasTag70(SearchItemDO searchItemDO) {
        if (CollectionUtil.isEmpty(searchItemDO.tagList)) {
            return "0";
        } else {
            for (FeatureTag tag : searchItemDO.tagList) {
                if (tag.type == 70) {
                    return "1";
                }
            }
        }
        return "0";
    }


    /**
     * Same test as hasTag70 but on a list passed in directly: "1" as soon as one tag has type 70,
     * "0" for null, empty or no match.
     */
    public static String listHasTag70(List<FeatureTag> tags) {
        if (CollectionUtil.isEmpty(tags)) {
            return "0";
        }
        for (FeatureTag tag : tags) {
            if (tag.type == 70) {
                return "1";
            }
        }
        return "0";
    }
}
