/*
 * Adds item fields to the caller's map and sends click events through WDUT. Regular search items
 * go out as "SS_results_item_item" and star-ad goods as "itemCollectCard". The map is changed in
 * place, so it must be non-null and mutable.
 */
package unnamed;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchStarAdGoodBean;

import java.util.Map;

/**
 * item点击上报
 */
public class ItemClickTracker {

    public static void commitItemClick(Map<String, String> args, SearchItemDO itemDO, int nativeOrH5) {
        args.put("itemId",itemDO.itemId);
        args.put("shopId",itemDO.shopId);
        args.put("qualityTag", SearchTracker.hasTag70(itemDO));
        args.put("experienceTag", itemDO.jumpUrlType + "");
        // 0 leaves "type" out, 1 gives "1", and any other value, for example 5, gives "2".
        if (nativeOrH5 != 0) {
            args.put("type", nativeOrH5 == 1 ? "1" : "2");
        }
        // adsk and spoor are only added when they are non-empty, so an absent value never
        // overwrites a key the caller set.
        if (!TextUtils.isEmpty(itemDO.adsk)) {
            args.put("adsk",itemDO.adsk);
        }
        if (!TextUtils.isEmpty(itemDO.getSpoor())) {
            args.put("spoor", itemDO.getSpoor());
        }
        // Only top items carry the material fields; materialId is converted to a string.
        if (itemDO.topItem) {
            args.put("actionName", "rs_search");
            args.put("materialKey", itemDO.materialKey);
            args.put("materialId", String.valueOf(itemDO.materialId));
        }

        WDUT.commitClickEvent("SS_results_item_item", args);

    }

    /**
     * Passes 0, so no "type" key is added.
     */
    public static void commitItemClick(Map<String, String> args, SearchItemDO itemDO) {
        commitItemClick(args, itemDO, 0);
    }

    /**
     * Star-ad goods send no shopId, experienceTag or material fields.
     */
    public static void commitStarAdClick(Map<String, String> args, SearchStarAdGoodBean searchStarAdGoodBean, int nativeOrH5) {
        args.put("itemId", searchStarAdGoodBean.itemId);
        args.put("qualityTag", SearchTracker.listHasTag70(searchStarAdGoodBean.tagList));
        if (nativeOrH5 != 0) {
            args.put("type", nativeOrH5 == 1 ? "1" : "2");
        }
        if (!TextUtils.isEmpty(searchStarAdGoodBean.adsk)) {
            args.put("adsk", searchStarAdGoodBean.adsk);
        }
        if (!TextUtils.isEmpty(searchStarAdGoodBean.spoor)) {
            args.put("spoor", searchStarAdGoodBean.spoor);
        }
        WDUT.commitClickEvent("itemCollectCard", args);
    }


}
