package unnamed;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchStarAdGoodBean;

import java.util.Map;

/**
 * Click events of the goods cards; the keys are those of ItemClickTracker.
 */
public class ClickTracker {

    public static void commitItemClick(Map<String, String> args, SearchItemDO itemDO) {
        ItemClickTracker.commitItemClick(args, itemDO);
    }

    public static void commitStarAdClick(Map<String, String> args, SearchStarAdGoodBean bean, int nativeOrH5) {
        ItemClickTracker.commitStarAdClick(args, bean, nativeOrH5);
    }
}
