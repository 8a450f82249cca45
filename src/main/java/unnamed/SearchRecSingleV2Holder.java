/*
 * Binds a recommendation row built from qualifier entries rather than products. Up to four slots
 * each show a picture, the qualifier text in the price view and an optional badge. Clicking any
 * part of a filled slot opens the more-recommendations page filtered by that qualifier, passing
 * the slot's item id and the filter info. It then sends a star-ad click event with the title as
 * tag name and the qualifier as category.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchStarAdGoodBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchRecSingleV2Holder extends BaseSearchHolder {
    private int[] picIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private int[] tagIds = {R.id.tag_one, R.id.tag_two, R.id.tag_three, R.id.tag_four};
    private WdImageView[] pics = new WdImageView[4];
    private TextView[] prices = new TextView[4];
    private TextView[] tags = new TextView[4];
    private TextView recommendName;

    public SearchRecSingleV2Holder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list_single_v2, parent, false));

        recommendName = itemView.findViewById(R.id.recommend_name);

        for (int i = 0; i < 4; i++) {
            prices[i] = itemView.findViewById(priceIds[i]);
            pics[i] = itemView.findViewById(picIds[i]);
            tags[i] = itemView.findViewById(tagIds[i]);
            AppUtil.setTypeface(Typeface.BOLD, prices[i]);
        }
    }

    /**
     * Returns without changes when recQualifiers is null or empty, even if the item has products.
     * The title shown is tagTitle, or else the tag name in curly quotes followed by the search
     * keyword.
     */
    public void bind(SearchItem item) {
        if (item != null && !ListUtils.isEmpty(item.recQualifiers)) {
            // The title, or the tag name when there is none, doubles as tagName for tracking and
            // as the title passed on click.
            String tagName = item.tagTitle;//推荐标题，点击时作为 title 传给更多推荐页

            if (!TextUtils.isEmpty(item.tagTitle)) {
                recommendName.setText(item.tagTitle);
            } else {
                tagName = item.tagName;
                recommendName.setText("\u201c" + tagName + "\u201d" + mFilterInfo.keyword);
            }

            // At most four entries are used. Slots from itemLimit up to 3 get an empty picture,
            // empty text, a hidden badge and no picture or price listener.
            int itemLimit = Math.min(4, item.recQualifiers.size());
            for (int i = 0; i < itemLimit; i++) {
                SearchStarAdGoodBean itemDO = item.recQualifiers.get(i);
                pics[i].load(itemDO.mainPic);

                bindPrice(i, itemDO);
                bindTag(i, itemDO);
                bindClick(i, itemDO, tagName);
            }

            for (int i = itemLimit; i < 4; i++) {
                pics[i].load("");
                bindPrice(i, null);
                bindTag(i, null);
                bindClick(i, null, tagName);
            }
        }
    }

    /**
     * Hides the badge first and then shows only type 90 tags; when there are several, the last
     * one's text stays.
     */
    private void bindTag(int position, SearchStarAdGoodBean itemDO) {
        tags[position].setVisibility(View.GONE);
        if (itemDO != null && itemDO.tagList != null && itemDO.tagList.size() > 0) {
            for (FeatureTag tag : itemDO.tagList) {
                if (tag.type == 90) {
                    tags[position].setText(tag.data);
                    tags[position].setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void bindPrice(int position, SearchStarAdGoodBean itemDO) {
        if (itemDO != null) {
            // The price view shows the qualifier string, not an amount.
            prices[position].setText(itemDO.qualifier);
        } else {
            prices[position].setText("");
        }
    }

    private void bindClick(int position, final SearchStarAdGoodBean itemDO, final String tagName) {
        if (itemDO == null) {
            pics[position].setOnClickListener(null);
            prices[position].setOnClickListener(null);
            return;
        }
        // One listener is shared by the picture, the qualifier text and the badge, so a tap
        // anywhere in the slot does the same thing.
        View.OnClickListener listener = v -> onItemClick(tagName, itemDO, v);

        pics[position].setOnClickListener(listener);
        prices[position].setOnClickListener(listener);
        tags[position].setOnClickListener(listener);
    }

    /**
     * Unlike the product rows, this opens no detail page. requestedItemList holds only this slot's
     * item id, and title is the title-or-tag-name value chosen in bind.
     */
    private void onItemClick(String title, SearchStarAdGoodBean itemDO, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", mFilterInfo.keyword);
        params.put("title", title);
        params.put("qualifier", itemDO.qualifier);
        ArrayList<String> itemIds = new ArrayList<>();
        itemIds.add(itemDO.itemId);

        Bundle bundle = new Bundle();
        bundle.putSerializable("filterInfo", mFilterInfo);
        bundle.putStringArrayList("requestedItemList", itemIds);
        RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_recommend_goods", params), bundle);
        trackItemClick(itemDO, title);

    }

    protected void trackItemClick(SearchStarAdGoodBean itemDO, String tagName) {
        Map<String, String> params = new HashMap<>();
        putBaseData(params);
        params.put("tagName", tagName);
        params.put("category", itemDO.qualifier);

        // Always passes 0 as the third argument.
        ItemClickTracker.commitStarAdClick(params, itemDO, 0);
    }
}
