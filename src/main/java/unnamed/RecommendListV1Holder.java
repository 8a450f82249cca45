/*
 * Binds a larger recommendation card. It has a header, up to four items each with picture, price,
 * description and tag, an optional whole-card link and an optional look-more button. bindItem
 * chooses the header, sets or clears the card link, fills the used slots, clears the rest, then
 * shows or hides the more button. Picture clicks open goods detail and call trackItem. The more
 * button routes to a more-recommendations page with the filter info and the ids of the shown
 * items. hotItem is stored at bind time for later click tracking.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendListV1Holder extends BaseSearchHolder {
    /**
     * The four id arrays are parallel, one entry per slot, and each needs four entries for the
     * constructor loop.
     */
    private int[] picIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private int[] desIds = {R.id.des_one, R.id.des_two, R.id.des_three, R.id.des_four};
    private int[] tagIds = {R.id.tag_one, R.id.tag_two, R.id.tag_three, R.id.tag_four};
    private TextView recommendName;

    private boolean hotItem = false;
    private WdImageView[] pictures = new WdImageView[4];
    private TextView[] prices = new TextView[4];
    private TextView[] tags = new TextView[4];
    private TextView[] descs = new TextView[4];
    private View cardView;

    private TextView lookMoreView;

    public RecommendListV1Holder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list_v1, parent, false));
        cardView = itemView.findViewById(R.id.card_view);
        recommendName = (TextView) itemView.findViewById(R.id.recommend_name);
        lookMoreView = (TextView) itemView.findViewById(R.id.tv_look_more);

        for (int i = 0; i < 4; i++) {
            prices[i] = ((TextView) itemView.findViewById(priceIds[i]));
            pictures[i] = ((WdImageView) itemView.findViewById(picIds[i]));
            tags[i] = ((TextView) itemView.findViewById(tagIds[i]));
            descs[i] = ((TextView) itemView.findViewById(desIds[i]));
        }
    }

    public void bindItem(final SearchItem item) {
        // A null item or empty list returns early without touching any view.
        if(item == null || ListUtils.isEmpty(item.items)) {
            return;
        }
        String tagName ;
        // Hot items use a fixed label instead of tagName; this label goes into the fallback header
        // and is each picture click's tracked tagName.
        if (item.hotItem) {
            tagName = "热门";
        } else {
            tagName = item.tagName;
        }
        hotItem = item.hotItem;
        // Header precedence is recQueryText first, then tagTitle, then the quoted label followed
        // by the filter keyword.
        if(!TextUtils.isEmpty(item.recQueryText)) {
            recommendName.setText(item.recQueryText);
        }else if(!TextUtils.isEmpty(item.tagTitle)){
            recommendName.setText(item.tagTitle);
        }else {
            String keyword = mFilterInfo.keyword;
            recommendName.setText("“" + tagName + "”" + keyword);
        }

        int length = Math.min(4, item.items.size());

        // With an aggregate page URL, a card click routes to it and tracks the URL; otherwise the
        // listener is cleared so a recycled card does not keep an earlier item's link.
        if(!TextUtils.isEmpty(item.aggregatePageUrl)){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteUtils.route(itemView.getContext(), item.aggregatePageUrl);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", item.aggregatePageUrl);
                    WDUT.trackClickEvent("blank", map);
                }
            });
        } else {
            cardView.setOnClickListener(null);
        }

        int i = 0;
        for (; i < length; i++) {
            SearchItemDO subItem = item.items.get(i);
            pictures[i].load(subItem.itemMainPic);
            setPrice(i, subItem);
            setTags(i, subItem);
            bindClick(i, subItem, tagName);
        }
        // Resetting i to length starts the clearing loop right after the filled slots; with three
        // items only slot 3 is cleared.
        for (i = length; i < 4; i++) {
            pictures[i].load("");
            setPrice(i, null);
            setTags(i, null);
            bindClick(i, null, tagName);
        }

        // The exposure event is sent on every bind of a card whose showMore is set.
        if(item.showMore){
            lookMoreView.setVisibility(View.VISIBLE);
            WDUT.trackExposure(new HashMap(), WDUT.getCurPage(), "lookMore");
        }else {
            lookMoreView.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; length is captured so the more page
        // gets exactly the ids of the items shown.
        lookMoreView.setOnClickListener(view -> onMoreClick(item,length,view));


    }

    /**
     * Passes keyword, title and qualifier as URL params and the filter info plus the shown item
     * ids as extras, then tracks the click with position and card type.
     */
    private void onMoreClick(SearchItem item,int length,View view){
        Map<String, String> param = new HashMap<>();
        param.put("keyword",mFilterInfo.keyword);
        param.put("title",item.recQueryText);
        param.put("qualifier",item.tagName);

        ArrayList<String> itemIdList = new ArrayList<String>();
        for(int i = 0; i < length; i++){
            itemIdList.add(item.items.get(i).itemId);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("filterInfo",mFilterInfo);
        extras.putStringArrayList("requestedItemList",itemIdList);
        RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_recommend_goods", param),extras);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("positionIndex", getItemPositionForUT() + "");
        map.put("cardType", getItemViewType() + "");
        WDUT.trackClickEvent("toMore", map);
    }

    private void setTags(int index, SearchItemDO subItem) {
        // Both views are reset first, so a slot with no matching tags shows an empty description
        // and no tag.
        descs[index].setText("");
        tags[index].setVisibility(View.GONE);
        if (subItem != null && subItem.tagList != null && subItem.tagList.size() > 0) {
            // Type 80 tags set the description and type 90 tags set the visible tag; if several
            // tags share a type, the last one wins.
            for (FeatureTag featureTag : subItem.tagList) {
                if (featureTag.type == 80) {
                    descs[index].setText(featureTag.data);
                } else if (featureTag.type == 90) {
                    tags[index].setText(featureTag.data);
                    tags[index].setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void setPrice(int index, SearchItemDO subItem) {
        if (subItem != null) {
            // itemPrice is in hundredths, so 2550 gives 25.5 before DecimalUtils formats it after
            // the currency sign.
            String priceString = "\u00A5" + DecimalUtils.formatDecimal(subItem.itemPrice / 100.0);
            prices[index].setText(priceString);
        } else {
            prices[index].setText("");
        }
    }

    /**
     * Empty slots drop their listener, so tapping a blank picture does nothing.
     */
    private void bindClick(int index, final SearchItemDO item, final String keyWord) {
        if (item == null) {
            pictures[index].setOnClickListener(null);
            return;
        }
        pictures[index].setOnClickListener(view -> onItemClick(item, keyWord, view));
    }

    /**
     * Optional params go in only when non-empty, and the keyword only when filter info is present;
     * routing happens before click tracking.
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
        // Marks as "1" or "0" whether the card was bound from a hot item.
        data.put("hotItem", hotItem ? "1" : "0");
        ItemClickTracker.commitItemClick(data, item);
    }
}
