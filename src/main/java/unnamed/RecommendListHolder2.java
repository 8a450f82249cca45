/*
 * Binds a recommendation card of up to four slots from an item's recQualifiers list; each slot has
 * a picture, a qualifier text and an optional tag. Slots past the end of the list get an empty
 * picture, empty text, a hidden tag and cleared picture and price listeners. A click on a filled
 * slot routes to the more-recommended-goods page. It passes keyword, title and qualifier as URL
 * parameters, and the filter info plus the clicked item id in a Bundle, then reports a star-ad
 * click.
 */
package unnamed;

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

//推荐搜索
public class RecommendListHolder2 extends BaseSearchHolder {
    /**
     * The four id arrays and the view arrays are indexed together, so slot i uses entry i of each.
     */
    private int[] picIds = new int[]{R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = new int[]{R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private WdImageView[] picViews = new WdImageView[4];
    private TextView[] priceViews = new TextView[4];

    private int[] tagIds = new int[]{R.id.tag_one, R.id.tag_two, R.id.tag_three, R.id.tag_four};
    private TextView[] tagViews = new TextView[4];
    private TextView recommendNameText;

    public RecommendListHolder2(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list_v2, parent, false));
        recommendNameText = (TextView) itemView.findViewById(R.id.recommend_name);
        for (int i = 0; i < 4; i++) {
            priceViews[i] = (TextView) itemView.findViewById(priceIds[i]);
            picViews[i] = (WdImageView) itemView.findViewById(picIds[i]);
            tagViews[i] = (TextView) itemView.findViewById(tagIds[i]);
            // The typeface is set once here at construction, not on every bind.
            AppUtil.setTypeface(1, priceViews[i]);
        }
    }

    /**
     * Returns early when the item is null or its qualifier list is empty.
     */
    public void bind(SearchItem item) {
        if (item == null || ListUtils.isEmpty(item.recQualifiers)) {
            return;
        }

        // tag holds tagTitle when one is set, otherwise tagName, and it becomes the click title.
        // Without a title, the heading is tagName in quotes followed by the keyword, which
        // requires mFilterInfo to be set.
        String tag = item.tagTitle;
        if (!TextUtils.isEmpty(item.tagTitle)) {
            recommendNameText.setText(item.tagTitle);
        } else {
            tag = item.tagName;
            recommendNameText.setText("“" + tag + "”" + mFilterInfo.keyword);
        }

        // Filling is capped at four slots: a list of six fills all four, while a list of two fills
        // slots 0 and 1, and the loop below clears slots 2 and 3.
        int count = Math.min(4, item.recQualifiers.size());
        for (int i = 0; i < count; i++) {
            SearchStarAdGoodBean bean = item.recQualifiers.get(i);

            picViews[i].load(bean.mainPic);
            bindQualifier(i, bean);
            bindClickListener(i, bean, tag);
            bindTags(i, bean);
        }

        for (int i = count; i < 4; i++) {
            picViews[i].load("");
            bindQualifier(i, null);
            bindClickListener(i, null, tag);
            bindTags(i, null);
        }
    }

    private void bindTags(int i, SearchStarAdGoodBean bean) {
        // The tag is hidden first and shown only for a tag of type 90. If several tags match, the
        // last one's data wins.
        tagViews[i].setVisibility(View.GONE);
        if (null != bean && null != bean.tagList && bean.tagList.size() > 0) {
            for (FeatureTag tag : bean.tagList) {
                if (tag.type == 90) {
                    tagViews[i].setText(tag.data);
                    tagViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindQualifier(int num, SearchStarAdGoodBean bean) {
        String qualifier = "";
        if (bean != null) {
            qualifier = bean.qualifier;
        }
        priceViews[num].setText(qualifier);
    }

    private void bindClickListener(int num, SearchStarAdGoodBean bean, String tagName) {
        // The tag view's listener is not cleared for an empty slot, but bindTags hides that view.
        if (bean == null) {
            picViews[num].setOnClickListener(null);
            priceViews[num].setOnClickListener(null);
        } else {
            View.OnClickListener listener = view -> onItemClick(tagName, bean, view);
            picViews[num].setOnClickListener(listener);
            priceViews[num].setOnClickListener(listener);
            tagViews[num].setOnClickListener(listener);
        }
    }

    private void onItemClick(String tagName, SearchStarAdGoodBean bean, View view) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", mFilterInfo.keyword);
        params.put("title", tagName);
        params.put("qualifier", bean.qualifier);

        // Only the clicked item's id is sent in the already-requested list.
        ArrayList<String> alreadyRequestedItemList = new ArrayList<>();
        alreadyRequestedItemList.add(bean.itemId);

        Bundle rawData = new Bundle();
        rawData.putSerializable("filterInfo", mFilterInfo);
        rawData.putStringArrayList("requestedItemList", alreadyRequestedItemList);
        RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_recommend_goods", params), rawData);//跳转页面
        trackRecommendClick(bean, tagName);
    }

    /**
     * The tracking data is the base data from putBaseData plus the tag name, with the qualifier
     * sent as category.
     */
    protected void trackRecommendClick(SearchStarAdGoodBean bean, String tagName) {
        Map<String, String> data = new HashMap<>();
        putBaseData(data);
        data.put("tagName", tagName);
        data.put("category", bean.qualifier);
        ClickTracker.commitStarAdClick(data, bean, 0);
    }
}
