/*
 * Binds a recommendation card: a header line and four picture/price pairs taken from the first
 * four items of a SearchItem. bindItem picks the header text, fills the used slots and clears the
 * rest, and wires picture clicks. A click opens the goods detail page and then reports a tracked
 * click through trackItem. The hotItem flag stored at bind time is read later by trackItem when a
 * click happens.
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

public class RecommendListHolder extends BaseSearchHolder {
    /**
     * The two id arrays are parallel: index i in each names the picture and price views of slot i,
     * and both need four entries to match the arrays below.
     */
    private int[] picIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private TextView recommendName;

    private boolean hotItem = false;
    private WdImageView[] pictures = new WdImageView[4];
    private TextView[] prices = new TextView[4];


    public RecommendListHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list, parent, false));
        recommendName = (TextView) itemView.findViewById(R.id.recommend_name);
        for (int i = 0; i < 4; i++) {
            prices[i] = ((TextView) itemView.findViewById(priceIds[i]));
            pictures[i] = ((WdImageView) itemView.findViewById(picIds[i]));
            AppUtil.setTypeface(Typeface.BOLD, prices[i]);
        }
    }

    public void bindItem(final SearchItem item) {
        // A null item or empty list returns early and leaves whatever an earlier bind showed.
        if(item == null || ListUtils.isEmpty(item.items)) {
            return;
        }
        String tagName ;
        // Hot items use a fixed label in place of tagName; the chosen label feeds the fallback
        // header and each click's tracked tagName.
        if (item.hotItem) {
            tagName = "热门";
        } else {
            tagName = item.tagName;
        }
        hotItem = item.hotItem;
        // Header precedence is recQueryText first, then tagTitle, then the quoted label followed
        // by the current filter keyword.
        if(!TextUtils.isEmpty(item.recQueryText)) {
            recommendName.setText(item.recQueryText);
        }else if(!TextUtils.isEmpty(item.tagTitle)){
            recommendName.setText(item.tagTitle);
        }else {
            recommendName.setText("“" + tagName + "”" + mFilterInfo.keyword);
        }
        int i = 0;
        // With two items, slots 0 and 1 are filled, and slots 2 and 3 get an empty image, an empty
        // price and no click listener.
        int length = Math.min(4, item.items.size());
        for (; i < length; ++i) {
            SearchItemDO subItem = item.items.get(i);
            pictures[i].load(subItem.itemMainPic);
            setPrice(i, subItem);
            bindClick(i, subItem, tagName);
        }
        for (; i < 4; i++) {
            pictures[i].load("");
            setPrice(i, null);
            bindClick(i, null, tagName);
        }
    }

    private void setPrice(int index, SearchItemDO subItem) {
        if (subItem != null) {
            // itemPrice is in hundredths, so 1299 becomes 12.99 before DecimalUtils formats it
            // behind the currency sign.
            String priceString = "\u00A5" + DecimalUtils.formatDecimal(subItem.itemPrice / 100.0);
            prices[index].setText(priceString);
        } else {
            prices[index].setText("");
        }
    }

    private void bindClick(int index, final SearchItemDO item, final String keyWord) {
        if (item == null) {
            pictures[index].setOnClickListener(null);
            return;
        }
        pictures[index].setOnClickListener(view -> onItemClick(item, keyWord, view));
    }

    /**
     * Builds the detail-page params, adding adsk, spoor and the main picture only when non-empty
     * and the keyword only when filter info exists; the click is tracked after routing.
     */
    private void onItemClick(SearchItemDO item, String keyWord, View view) {
        Map<String, String> param = new HashMap<>();
        param.put("product_id", item.itemId);
        param.put("itemId", item.itemId);
        if (!TextUtils.isEmpty(item.adsk)) {
            param.put("adsk", item.adsk);
        }
        if (!TextUtils.isEmpty(item.spoor)) {
            param.put("spoor", item.spoor);
        }
        if(!TextUtils.isEmpty(item.itemMainPic)){
            param.put("top_pic_url", item.itemMainPic);
        }
        if (mFilterInfo != null) {
            param.put("keyWord", mFilterInfo.keyword);
        }
        WDBRoute.goodsDetail(itemView.getContext(), param);

        trackItem(item, keyWord);
    }

    @Override
    protected void trackItem(SearchItemDO item, String keyWord) {
        Map<String, String> data = new HashMap<>();
        putBaseData(data);
        data.put("tagName", keyWord);
        if (!TextUtils.isEmpty(item.pictureId)) {
            data.put("imgId", item.pictureId);
        }
        if (!TextUtils.isEmpty(item.picSpoor)) {
            data.put("picSpoor", item.picSpoor);
        }
        // Reports as "1" or "0" whether the card was bound from a hot item.
        data.put("hotItem", hotItem ? "1" : "0");
        ItemClickTracker.commitItemClick(data, item);
    }
}
