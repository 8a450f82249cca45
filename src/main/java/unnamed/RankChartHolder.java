/*
 * Shows one ranking chart card in the search results: a title, a bold recommend count, and a row
 * of up to four item pictures with prices. The constructor inflates the layout, finds the views
 * and builds the picture slots through initSlots and createSlot, so every slot exists before the
 * first bind. bind fills the title and count, sets a click listener that opens the chart link and
 * commits a click event, then fills the slots in order and hides any left over.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.RankInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankChartHolder extends BaseSearchHolder {
    protected TextView titleView;
    protected TextView soldView;
    protected LinearLayout imagesContainer;
    /**
     * One entry per picture cell of imagesContainer, in child order; bind fills entry i from item
     * i.
     */
    protected List<RankItemHolder> imageSlots;

    /**
     * Holds the three views of one picture cell, so bind does not look them up again on every
     * bind; createSlot sets all three fields.
     */
    public static class RankItemHolder{
        View container;
        WDImageView image;
        TextView priceView;

        protected RankItemHolder() {}
    }

    /**
     * The layout must hold title_tv, recommend_number_tv and imgs_content, and imgs_content must
     * be found before initSlots runs, because initSlots reads its children.
     */
    public RankChartHolder(ViewGroup parent, LayoutInflater inflater, int layoutId) {
        super(inflater.inflate(layoutId, parent, false));
        setBackground();
        titleView = (TextView)itemView.findViewById(R.id.title_tv);
        soldView = (TextView)itemView.findViewById(R.id.recommend_number_tv);
        imagesContainer = (LinearLayout)itemView.findViewById(R.id.imgs_content);
        initSlots();
    }

    /**
     * Reads the first four children of imagesContainer, each cast to ViewGroup; the container
     * needs at least four such children, or getChildAt returns null and createSlot fails on it.
     */
    protected void initSlots(){
        imageSlots = new ArrayList<RankItemHolder>();
        imageSlots.add(createSlot((ViewGroup)imagesContainer.getChildAt(0)));
        imageSlots.add(createSlot((ViewGroup)imagesContainer.getChildAt(1)));
        imageSlots.add(createSlot((ViewGroup)imagesContainer.getChildAt(2)));
        imageSlots.add(createSlot((ViewGroup)imagesContainer.getChildAt(3)));
    }

    public void bind(final RankInfo info){
        titleView.setText(info.name);
        String number = StringUtil.getSoldNumString(info.sold);
        String numString = number + "人推荐";
        SpannableString spanStr = new SpannableString(numString);
        // Only the number part is bold: if number is "35", the span covers characters 0 to 2, and
        // the appended suffix keeps the normal style.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        soldView.setText(spanStr);
        // The listener captures info, so binding the holder again replaces it with one for the new
        // chart.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(itemView.getContext()).toUri(info.jumpUrl);
                Map<String, String> map = new HashMap<String, String>();
                map.put("chartName", info.name);
                map.put("url", info.jumpUrl);
                map.put("cardType", getItemViewType()+"");
                // imgId is only put when the joined picture ids are non-empty, so the event can
                // lack that key.
                String picturesIds = ExposureTracker.joinPictureIds(info.items);
                if(!TextUtils.isEmpty(picturesIds)){
                    map.put("imgId", picturesIds);
                }
                // picSpoor comes from the first item only, and needs a non-empty list, a non-null
                // first item and a non-empty value.
                if (!CollectionUtil.isEmpty(info.items) && info.items.get(0)!= null && !TextUtils.isEmpty(info.items.get(0).picSpoor)) {
                    map.put("picSpoor", info.items.get(0).picSpoor);
                }
                WDUT.commitClickEvent("SS_chart", map);
            }
        });
        // The index is shared by both loops: the first fills slots up to the smaller of four and
        // the item count, and the second hides the rest. With two items, slots 0 and 1 show and
        // slots 2 and 3 are hidden; with a null or empty list, all four are hidden.
        int i = 0;
        if(!CollectionUtil.isEmpty(info.items)) {
            for(; i< imageSlots.size() && i<info.items.size(); ++i) {
                RankItemHolder slot = imageSlots.get(i);
                SearchItemDO sido = info.items.get(i);
                slot.container.setVisibility(View.VISIBLE);
                slot.image.load(sido.itemMainPic);
                bindSlotPrice(sido, slot);
            }
        }
        for(; i<imageSlots.size(); ++i) {
            // INVISIBLE rather than GONE keeps the hidden cells' space, so the filled cells keep
            // their size and place.
            imageSlots.get(i).container.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindSlotPrice(SearchItemDO sido, RankItemHolder slot) {
        // itemPrice is divided by 100.0 before formatting, so 1999 becomes 19.99.
        String priceStr = "¥" + DecimalUtils.formatDecimal(sido.itemPrice / 100.0);
        SpannableString spanStr = new SpannableString(priceStr);
        try {
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slot.priceView.setText(spanStr);
    }

    protected RankItemHolder createSlot(ViewGroup group) {
        RankItemHolder slot = new RankItemHolder();
        slot.container = group;
        slot.image = (WDImageView)group.getChildAt(0);
        // The price view is child 2 of the cell; createSlot does not read child 1.
        slot.priceView = (TextView)group.getChildAt(2);
        AppUtil.setTypeface(Typeface.BOLD, slot.priceView);
        return slot;
    }
}
