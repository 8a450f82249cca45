/*
 * Binds a search recommendation row with up to four product slots, each a picture and a bold
 * price, under a title. bind fills the slots from the item list and clears the unused ones. It
 * wires each filled picture to onItemClick, which opens the product detail page with routing
 * parameters and then sends a click event through trackItemClick.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class SearchRecSingleHolder extends BaseSearchHolder {
    /**
     * The id arrays are index-aligned with pics and prices, so slot i uses the i-th id of each.
     */
    private int[] picIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private WdImageView[] pics = new WdImageView[4];
    private TextView[] prices = new TextView[4];
    private TextView recommendName;

    private boolean hotItem;//点击埋点用，是否为热门

    public SearchRecSingleHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list_single, parent, false));

        recommendName = itemView.findViewById(R.id.recommend_name);

        for (int i = 0; i < 4; i++) {
            prices[i] = itemView.findViewById(priceIds[i]);
            pics[i] = itemView.findViewById(picIds[i]);

            AppUtil.setTypeface(Typeface.BOLD, prices[i]);
        }
    }

    /**
     * Does nothing when the item is null or has no products, so the views keep the previous bind.
     * The title prefers recQueryText, then tagTitle, and otherwise the tag name in curly quotes
     * followed by the search keyword. For hot items the hot label replaces the tag name.
     */
    public void bind(SearchItem item) {
        if (item != null && !ListUtils.isEmpty(item.items)) {
            String tagName = item.hotItem ? "热门" : item.tagName;
            hotItem = item.hotItem;

            if(!TextUtils.isEmpty(item.recQueryText)){
                recommendName.setText(item.recQueryText);
            }else if(!TextUtils.isEmpty(item.tagTitle)){
                recommendName.setText(item.tagTitle);
            }else{
                recommendName.setText("\u201c" + tagName + "\u201d" + mFilterInfo.keyword);
            }
            // Only the first four products are used. With two products, slots 0 and 1 are filled,
            // and slots 2 and 3 get an empty image, an empty price and no click listener, so a
            // recycled row can't open a product from an earlier bind.
            int itemLimit = Math.min(4, item.items.size());
            for (int i = 0; i < itemLimit; i++) {
                SearchItemDO itemDO = item.items.get(i);
                pics[i].load(itemDO.itemMainPic);

                bindPrice(i, itemDO);
                bindClick(i, itemDO, tagName);
            }

            for (int i = itemLimit; i < 4; i++) {
                pics[i].load("");
                bindPrice(i, null);
                bindClick(i, null, tagName);
            }
        }
    }

    private void bindPrice(int position, SearchItemDO itemDO) {
        if (itemDO != null) {
            // itemPrice is divided by 100.0 before formatting, e.g. 1999 becomes 19.99, and the
            // yen sign is put in front.
            String price = "\u00a5" + DecimalUtils.formatDecimal(itemDO.itemPrice / 100.0);

            prices[position].setText(price);
        } else {
            prices[position].setText("");
        }
    }

    private void bindClick(int position, final SearchItemDO itemDO, final String tagName) {
        if (itemDO == null) {
            pics[position].setOnClickListener(null);
            return;
        }

        pics[position].setOnClickListener(v -> onItemClick(itemDO, tagName, v));
    }

    /**
     * product_id and itemId carry the same id. adsk, spoor and top_pic_url are only added when
     * non-empty, and keyWord only when filter info is set.
     */
    private void onItemClick(SearchItemDO itemDO, String tagName, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", itemDO.itemId);
        params.put("itemId", itemDO.itemId);
        if (!TextUtils.isEmpty(itemDO.adsk)) {
            params.put("adsk", itemDO.adsk);
        }
        if (!TextUtils.isEmpty(itemDO.spoor)) {
            params.put("spoor", itemDO.spoor);
        }
        if (!TextUtils.isEmpty(itemDO.itemMainPic)) {
            params.put("top_pic_url", itemDO.itemMainPic);
        }
        if (mFilterInfo != null) {
            params.put("keyWord", mFilterInfo.keyword);
        }
        WDBRoute.goodsDetail(itemView.getContext(), params);

        trackItemClick(itemDO, tagName);
    }

    protected void trackItemClick(SearchItemDO itemDO, String tagName) {
        Map<String, String> params = new HashMap<>();
        putBaseData(params);
        params.put("tagName", tagName);
        if (!TextUtils.isEmpty(itemDO.pictureId)) {
            params.put("imgId", itemDO.pictureId);
        }
        if (!TextUtils.isEmpty(itemDO.picSpoor)) {
            params.put("picSpoor", itemDO.picSpoor);
        }

        // hotItem comes from the latest bind, which is the row this listener belongs to, since
        // each bind replaces the listeners.
        params.put("hotItem", hotItem ? "1" : "0");
        ItemClickTracker.commitItemClick(params, itemDO);
    }
}
