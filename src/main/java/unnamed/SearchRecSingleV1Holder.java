/*
 * Binds a richer variant of the four-slot recommendation row. Each slot also shows a description
 * and a badge taken from the product's tags, the whole card may link to an aggregate page, and a
 * look-more button can open a further recommendations page. bind sets the title, the card link,
 * the slots and the look-more listener. Product clicks go to the detail page and are tracked as in
 * the plain row. Look-more passes the ids already displayed, together with the filter info, to the
 * next page.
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

public class SearchRecSingleV1Holder extends BaseSearchHolder {
    private int[] picIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four};
    private int[] priceIds = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
    private int[] desIds = {R.id.des_one, R.id.des_two, R.id.des_three, R.id.des_four};
    private int[] tagIds = {R.id.tag_one, R.id.tag_two, R.id.tag_three, R.id.tag_four};
    private WdImageView[] pics = new WdImageView[4];
    private TextView[] prices = new TextView[4];
    private TextView[] descs = new TextView[4];
    private TextView[] tags = new TextView[4];
    private TextView recommendName;
    private View cardView;
    private TextView lookMore;
    private boolean hotItem;//点击埋点用，是否为热门

    public SearchRecSingleV1Holder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_rec_list_single_v1, parent, false));

        recommendName = itemView.findViewById(R.id.recommend_name);
        cardView = itemView.findViewById(R.id.card_view);
        lookMore = itemView.findViewById(R.id.tv_look_more);

        for (int i = 0; i < 4; i++) {
            prices[i] = itemView.findViewById(priceIds[i]);
            pics[i] = itemView.findViewById(picIds[i]);
            tags[i] = itemView.findViewById(tagIds[i]);
            descs[i] = itemView.findViewById(desIds[i]);
        }
    }

    /**
     * Returns without changes for a null item or an empty product list. The title falls back from
     * recQueryText to tagTitle to the quoted tag name plus keyword, where hot items use the hot
     * label as the tag name.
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
            int itemLimit = Math.min(4, item.items.size());

            // Without an aggregate URL the card listener is removed, so a recycled card doesn't
            // keep routing to a previous item's page. A click routes to the URL and sends a blank
            // event that carries it.
            if(!TextUtils.isEmpty(item.aggregatePageUrl)){
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteUtils.route(itemView.getContext(),item.aggregatePageUrl);
                        Map<String,String> map = new HashMap<>();
                        map.put("url", item.aggregatePageUrl);
                        WDUT.trackClickEvent("blank", map);
                    }
                });
            }else{
                cardView.setOnClickListener(null);
            }

            // Slots past itemLimit are reset in the next loop, e.g. three products fill slots 0 to
            // 2 and clear slot 3's picture, price, tags and click listener.
            for (int i = 0; i < itemLimit; i++) {
                SearchItemDO itemDO = item.items.get(i);
                pics[i].load(itemDO.itemMainPic);

                bindPrice(i, itemDO);
                bindTags(i,itemDO);
                bindClick(i, itemDO, tagName);
            }

            for (int i = itemLimit; i < 4; i++) {
                pics[i].load("");
                bindPrice(i, null);
                bindTags(i,null);
                bindClick(i, null, tagName);
            }
            
            // The lookMore exposure event is sent on every bind where showMore is set, including
            // rebinds of the same row.
            if(item.showMore){
                lookMore.setVisibility(View.VISIBLE);
                WDUT.trackExposure(new HashMap<String, String>(), WDUT.getCurPage(), "lookMore");
            }else {
                lookMore.setVisibility(View.GONE);
            }
            // The listener is set even when the button is hidden. It captures this item and
            // itemLimit, so it reports exactly the products shown.
            lookMore.setOnClickListener(v -> onLookMore(item,itemLimit,v));
        }
    }

    /**
     * Opens the more-recommendations route with keyword, title (always recQueryText, even when the
     * shown title came from tagTitle) and qualifier (tagName) as URL parameters. The filter info
     * and the displayed item ids go in a Bundle. With five products, displayed is 4 and only the
     * first four ids are sent. It then sends toMore with the position and view type as strings.
     */
    private void onLookMore(SearchItem item,int displayed,View v) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", mFilterInfo.keyword);
        params.put("title", item.recQueryText);
        params.put("qualifier", item.tagName);
        ArrayList<String> list = new ArrayList<>();
        for(int i=0;i<displayed;i++){
            list.add(item.items.get(i).itemId);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("filterInfo", mFilterInfo);
        bundle.putStringArrayList("requestedItemList",list);
        RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search/more_recommend_goods", params),bundle);
        Map<String, String> p = new HashMap<>(3);
        p.put("positionIndex", getItemPositionForUT() + "");
        p.put("cardType", getItemViewType() + "");
        WDUT.trackClickEvent("toMore",p);
    }

    /**
     * Clears the description and hides the badge first, so a slot without matching tags doesn't
     * keep old values. Type 80 tags fill the description, and type 90 tags fill and show the
     * badge. When several tags share a type, the last one wins.
     */
    private void bindTags(int position, SearchItemDO itemDO) {
        descs[position].setText("");
        tags[position].setVisibility(View.GONE);
        if(itemDO != null && itemDO.tagList != null && itemDO.tagList.size() > 0){
            for (FeatureTag tag : itemDO.tagList){
                if(tag.type == 80){
                    descs[position].setText(tag.data);
                }else if(tag.type == 90){
                    tags[position].setText(tag.data);
                    tags[position].setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void bindPrice(int position, SearchItemDO itemDO) {
        if (itemDO != null) {
            // Prices are stored in hundredths: 1999 shows as the yen sign followed by the
            // formatted 19.99.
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
     * Uses the same routing parameters as the plain row: the id under two keys, then the optional
     * adsk, spoor, picture and keyword, followed by the click event.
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

        params.put("hotItem", hotItem ? "1" : "0");
        ItemClickTracker.commitItemClick(params, itemDO);
    }
}
