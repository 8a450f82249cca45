/*
 * Turns the rows currently visible in the search results list into tracking parameter maps, and
 * commits one map per row through SearchUTUtil.commitItemExposure. reportExposure walks the
 * adapter data over the visible index range and reuses a single map that it clears for each row.
 * For each row it fills the base fields, then picks a filler by the row's viewType. The fillers
 * read card data from the adapter row, plus the current filter state from SearchFilterInfo and the
 * selected head tips. Every write goes through putArgs, so a null or empty value leaves its key
 * out, and a later write to the same key replaces an earlier one.
 */
package com.jalnelix.android.wdb.search.util;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.WDBTextUtil;
import com.jalnelix.android.wdb.search.adapter.SearchProductAdapter;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.CpcCard;
import com.jalnelix.android.wdb.search.model.response.productsearch.Recommend4u;
import com.jalnelix.android.wdb.search.model.response.productsearch.RecommendItemModel;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchCitywideDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchSingleItemDo;
import com.jalnelix.android.wdb.search.model.response.productsearch.TagView;
import com.jalnelix.android.wdb.search.model.response.saying.ShopInfo;
import com.jalnelix.android.wdb.search.ut.SearchUTUtil;
import com.jalnelix.android.wdb.search.view.SearchHorizontalTipView;

import java.util.HashMap;
import java.util.List;

public class SearchUT {

    /**
     * Skips null and empty values so the key is absent instead of blank; a non-empty value
     * overwrites whatever the key held before.
     */
    private static void putArgs(HashMap<String, String> args, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            args.put(key, value);
        }
    }

    /**
     * Fields shared by every committed row; positionIndex is the row's index in the adapter data
     * list.
     */
    private static void putBase(HashMap<String, String> args, SearchFilterInfo mFilterInfo, String keyword, int i) {
        putArgs(args, "footprintId", mFilterInfo.footprintId);
        putArgs(args, "keyWord", keyword);
        putArgs(args, "positionIndex", String.valueOf(i));
    }


    /**
     * The range includes lastItemCount and is also capped by the data size, and a negative
     * firstVisibleItem is raised to 0. For example, firstVisibleItem -1, lastItemCount 5 and 4
     * rows commit rows 0 to 3. A row whose viewType is not listed is still committed, with only
     * the base fields.
     */
    public static void reportExposure(int eventId,
                                      int firstVisibleItem, int lastItemCount, SearchProductAdapter mAdapter, SearchFilterInfo mFilterInfo, String keyword, SearchHorizontalTipView searchHorizontalTipView) {
        if (firstVisibleItem < 0) {
            firstVisibleItem = 0;
        }
        HashMap<String, String> item = new HashMap<>();
        for (int i = firstVisibleItem; i <= lastItemCount && i < mAdapter.getData().size(); i++) {
            // Only for event 2201 is each row reported once: the isReport flag is set on the row
            // object itself, so scrolling back to it skips it. Any other eventId reports the row
            // every time and leaves the flag alone.
            if (eventId == 2201) {
                if (mAdapter.getData().get(i).isReport) {
                    continue;
                }
                mAdapter.getData().get(i).isReport = true;
            }
            // The same map is refilled for every row, so it must be cleared first, or keys from
            // the previous row such as tagId or bucketTag would be committed with this one.
            item.clear();
            putBase(item, mFilterInfo, keyword, i);
            switch (mAdapter.getData().get(i).viewType) {
                case 12:// 商品
                case 25:// 同店商品
                    putSingle(i, item, mAdapter, mFilterInfo, searchHorizontalTipView);
                    break;

                // Falls through: a 10002 row is first filled as a guess-like product, then
                // putCustomer runs on the same map. If the row has a searchCitywideDO, its keys
                // such as type, test, cardType and recallType replace the guess-like values;
                // otherwise the guess-like fields stand.
                case 10002:// 猜你喜欢中的商品
                    putGuessLike(i, item, mAdapter, mFilterInfo, searchHorizontalTipView);
                    // 继续执行用户的埋点
                case 22:// 用户
                    putCustomer(i, item, mAdapter, mFilterInfo, searchHorizontalTipView);
                    break;
                case 23:// 标签
                    putTag(item, i, mAdapter);
                    break;
                case 27:// CPC推荐
                    putCPCRecommend(i, item, mAdapter, mFilterInfo, searchHorizontalTipView);
                    break;
            }
            SearchUTUtil.commitItemExposure(eventId, item);
        }
    }

    /**
     * 猜你喜欢
     */
    private static void putGuessLike(int i, HashMap<String, String> item, SearchProductAdapter mAdapter, SearchFilterInfo mFilterInfo,
                                     SearchHorizontalTipView searchHorizontalTipView) {
        // Precondition: a row of viewType 10002 must be a Recommend4u, or this cast throws
        // ClassCastException.
        SearchItemDO mSearchItemDO = ((Recommend4u) mAdapter.getData().get(i)).item;
        ShopInfo shopInfo = ((Recommend4u) mAdapter.getData().get(i)).shopInfo;
        // shopInfo is only checked for presence, and the shop id comes from the item; nothing is
        // added when either is null.
        if (mSearchItemDO != null && shopInfo != null) {
            putArgs(item, "shopId", mSearchItemDO.getShopId());
            putArgs(item, "type", "normal");
            putArgs(item, "labelName", WDBTextUtil.getLinkStringWithChar(searchHorizontalTipView.getSelectedHeadTips(), "_"));
            putArgs(item, "spoor", mSearchItemDO.getSpoor());
            putArgs(item, "test", "1");
            putArgs(item, "adsk", mSearchItemDO.getAdsk());
            putArgs(item, "itemId", mSearchItemDO.getItemId());
            putArgs(item, "sort", mFilterInfo.getUtSortName());
            // Only the first selected brand is reported, and brands.size() is read directly here,
            // so brands must not be null.
            if (mFilterInfo.brands.size() > 0) {
                putArgs(item, "brandName", mFilterInfo.brands.get(0));
            }
            putArgs(item, "areaName", mFilterInfo.getUtArea());
            putArgs(item, "price", mFilterInfo.chosePrices);
            if (mFilterInfo.wdServices != null && !mFilterInfo.wdServices.isEmpty()) {
                putArgs(item, "service", mFilterInfo.getUtWdService());
            }
            // isPoint is "1" only when the selected head tips contain the points-deduction tag,
            // otherwise "0"; both values are non-empty, so the key is always written.
            if (searchHorizontalTipView.getSelectedHeadTips() != null
                    && !searchHorizontalTipView.getSelectedHeadTips().isEmpty()
                    && searchHorizontalTipView.getSelectedHeadTips().contains("积分抵扣")) {// 选中的标签含“积分抵扣”时
                putArgs(item, "isPoint", "1");
            } else {
                putArgs(item, "isPoint", "0");
            }
            // cardType 0 with recallType 1 marks a guess-like product card, against 0/0 for a
            // plain product and 1/0 for a user card.
            putArgs(item, "cardType", "0");
            putArgs(item, "recallType", "1");
        }

    }

    /**
     * 标签
     */
    private static void putTag(HashMap<String, String> item, int i, SearchProductAdapter mAdapter) {
        // Joins every tag id with "_" in list order; for example, ids 3, 7 and 9 give "3_7_9". A
        // null or empty list leaves tagId out.
        List<TagView> tagViews = mAdapter.getData().get(i).tagList;
        if (tagViews != null && tagViews.size() > 0) {
            StringBuilder tagId = new StringBuilder();
            for (int j = 0; j < tagViews.size(); j++) {
                if (j == 0) {
                    tagId.append(tagViews.get(j).id);
                } else {
                    tagId.append("_").append(tagViews.get(j).id);
                }
            }
            putArgs(item, "tagId", tagId.toString());
        }
    }

    /**
     * CPC
     */
    private static void putCPCRecommend(int i, HashMap<String, String> item, SearchProductAdapter mAdapter, SearchFilterInfo mFilterInfo,
                                        SearchHorizontalTipView searchHorizontalTipView) {
        // Needs both the card and its item list; if either is null, only the base fields remain.
        CpcCard cpcCard = mAdapter.getData().get(i).cpcCard;
        if (cpcCard != null && cpcCard.items != null) {
            // Writes the same value that putBase already stored.
            putArgs(item, "positionIndex", String.valueOf(i));
            putArgs(item, "tagName", cpcCard.tagName);
            StringBuilder shopId_ = new StringBuilder();
            StringBuilder itemId_ = new StringBuilder();
            StringBuilder adsk_ = new StringBuilder();
            StringBuilder spoor_ = new StringBuilder();
            // Shop and item ids are joined with "_", adsk and spoor with "~".
            for (int j = 0; j < cpcCard.items.size(); j++) {
                // The separator goes in before every entry after the first, even when that entry's
                // value is empty, so all four strings keep the same slot count; items with itemId
                // "a", "" and "c" give "a__c".
                if (j != 0) {
                    shopId_.append("_");
                    itemId_.append("_");
                    adsk_.append("~");
                    spoor_.append("~");
                }
                RecommendItemModel mRecommendItemModel = cpcCard.items.get(j);
                if (!TextUtils.isEmpty(mRecommendItemModel.sellerId)) {
                    shopId_.append(mRecommendItemModel.sellerId);
                }
                if (!TextUtils.isEmpty(mRecommendItemModel.itemId)) {
                    itemId_.append(mRecommendItemModel.itemId);
                }
                if (!TextUtils.isEmpty(mRecommendItemModel.adsk)) {
                    adsk_.append(mRecommendItemModel.adsk);
                }
                if (!TextUtils.isEmpty(mRecommendItemModel.spoor)) {
                    spoor_.append(mRecommendItemModel.spoor);
                }
            }
            putArgs(item, "itemId", itemId_.toString());
            putArgs(item, "shopId", shopId_.toString());
            putArgs(item, "spoor", spoor_.toString());
            putArgs(item, "adsk", adsk_.toString());
        }
    }

    /**
     * null 或空串统一转成空字符串
     */
    private static String filterNullString(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    /**
     * 用户
     */
    private static void putCustomer(int i, HashMap<String, String> item, SearchProductAdapter mAdapter, SearchFilterInfo mFilterInfo,
                                    SearchHorizontalTipView searchHorizontalTipView) {
        // A null searchCitywideDO adds nothing, which in the 10002 fall-through keeps the
        // guess-like values.
        SearchCitywideDO mSearchCitywideDO = mAdapter.getData().get(i).searchCitywideDO;
        if (mSearchCitywideDO != null) {
            putArgs(item, "tag", mSearchCitywideDO.getUserActionDesc());
            putArgs(item, "shopId", mSearchCitywideDO.getShopId());
            putArgs(item, "type", "normal");
            putArgs(item, "labelName", WDBTextUtil.getLinkStringWithChar(searchHorizontalTipView.getSelectedHeadTips(), "_"));
            putArgs(item, "test", "0");
            StringBuilder spoor_ = new StringBuilder();
            StringBuilder adsk_ = new StringBuilder();
            StringBuilder itemId_ = new StringBuilder();
            // Only the first three items are reported, each in a fixed block, and a null or
            // missing item is skipped along with its separator. So a null first item followed by a
            // present second gives an itemId that starts with "_". Within a present item, an empty
            // field still keeps its slot: items A and B, where B has no adsk, give adsk "adskA~".
            if (mSearchCitywideDO.getItems() != null) {
                if (mSearchCitywideDO.getItems().size() > 0 && mSearchCitywideDO.getItems().get(0) != null) {
                    itemId_.append(filterNullString(mSearchCitywideDO.getItems().get(0).getItemId()));
                    adsk_.append(filterNullString(mSearchCitywideDO.getItems().get(0).getAdsk()));
                    spoor_.append(filterNullString(mSearchCitywideDO.getItems().get(0).getSpoor()));
                }
                if (mSearchCitywideDO.getItems().size() > 1 && mSearchCitywideDO.getItems().get(1) != null) {
                    itemId_.append("_" + filterNullString(mSearchCitywideDO.getItems().get(1).getItemId()));
                    adsk_.append("~" + filterNullString(mSearchCitywideDO.getItems().get(1).getAdsk()));
                    spoor_.append("~" + filterNullString(mSearchCitywideDO.getItems().get(1).getSpoor()));
                }
                if (mSearchCitywideDO.getItems().size() > 2 && mSearchCitywideDO.getItems().get(2) != null) {
                    itemId_.append("_" + filterNullString(mSearchCitywideDO.getItems().get(2).getItemId()));
                    adsk_.append("~" + filterNullString(mSearchCitywideDO.getItems().get(2).getAdsk()));
                    spoor_.append("~" + filterNullString(mSearchCitywideDO.getItems().get(2).getSpoor()));
                }
                // With an empty list all three strings stay empty, and putArgs leaves the keys
                // out.
                putArgs(item, "itemId", itemId_.toString());
                putArgs(item, "adsk", adsk_.toString());
                putArgs(item, "spoor", spoor_.toString());
            }
            putArgs(item, "sort", mFilterInfo.getUtSortName());
            if (mFilterInfo.brands.size() > 0) {
                putArgs(item, "brandName", mFilterInfo.brands.get(0));
            }
            putArgs(item, "areaName", mFilterInfo.getUtArea());
            putArgs(item, "price", mFilterInfo.chosePrices);
            if (mFilterInfo.wdServices != null && !mFilterInfo.wdServices.isEmpty()) {
                putArgs(item, "service", mFilterInfo.getUtWdService());
            }
            if (searchHorizontalTipView.getSelectedHeadTips() != null
                    && !searchHorizontalTipView.getSelectedHeadTips().isEmpty()
                    && searchHorizontalTipView.getSelectedHeadTips().contains("积分抵扣")) {// 选中的标签含“积分抵扣”时
                putArgs(item, "isPoint", "1");
            } else {
                putArgs(item, "isPoint", "0");
            }
            // bucketTag is set only for real user rows, not for 10002 rows that fell through from
            // putGuessLike.
            if (mAdapter.getData().get(i).viewType == 22) {
                putArgs(item, "bucketTag", "1");
            }
            putArgs(item, "cardType", "1");
            putArgs(item, "recallType", "0");
        }
    }


    /**
     * 单个商品和同店商品
     */
    private static void putSingle(int i, HashMap<String, String> item, SearchProductAdapter mAdapter, SearchFilterInfo mFilterInfo,
                                  SearchHorizontalTipView searchHorizontalTipView) {
        // Without a wrapped item, the row is committed with only the base fields.
        SearchSingleItemDo mSearchSingleItemDo = mAdapter.getData().get(i).searchSingleItemDo;
        if (mSearchSingleItemDo == null || mSearchSingleItemDo.getItem() == null) {
            return;
        }
        SearchItemDO mSearchItemDO = mSearchSingleItemDo.getItem();

        // tag, shopId and spoor come from the wrapper object, while adsk and itemId come from the
        // inner item.
        putArgs(item, "tag", mSearchSingleItemDo.getUserActionDesc());
        putArgs(item, "shopId", mSearchSingleItemDo.getShopId());
        putArgs(item, "type", "normal");
        putArgs(item, "labelName", WDBTextUtil.getLinkStringWithChar(searchHorizontalTipView.getSelectedHeadTips(), "_"));
        putArgs(item, "spoor", mSearchSingleItemDo.getSpoor());
        putArgs(item, "test", "1");
        putArgs(item, "adsk", mSearchItemDO.getAdsk());
        putArgs(item, "itemId", mSearchItemDO.getItemId());
        putArgs(item, "sort", mFilterInfo.getUtSortName());
        // Only the first selected brand is reported.
        if (!ListUtils.isEmpty(mFilterInfo.brands)) {
            putArgs(item, "brandName", mFilterInfo.brands.get(0));
        }
        putArgs(item, "areaName", mFilterInfo.getUtArea());
        putArgs(item, "price", mFilterInfo.chosePrices);
        if (!ListUtils.isEmpty(mFilterInfo.wdServices)) {
            putArgs(item, "service", mFilterInfo.getUtWdService());
        }
        if (!ListUtils.isEmpty(searchHorizontalTipView.getSelectedHeadTips())
                && searchHorizontalTipView.getSelectedHeadTips().contains("积分抵扣")) {// 选中的标签含“积分抵扣”时
            putArgs(item, "isPoint", "1");
        } else {
            putArgs(item, "isPoint", "0");
        }
        putArgs(item, "cardType", "0");
        putArgs(item, "recallType", "0");
    }
}
