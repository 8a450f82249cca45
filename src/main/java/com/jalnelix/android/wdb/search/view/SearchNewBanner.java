/*
 * Shows up to three clickable banner images from search results and reports tracking events for
 * them. setTopicView fills the fixed slots from the item list, stores each slot's link in urls and
 * the filter info in mFilterInfo, and then reports one exposure per filled slot. onClick maps the
 * tapped view back to its slot, and bannerClick opens that slot's link and reports a click.
 * setTopicView has to run before any click, because the click path reads the urls and mFilterInfo
 * it sets.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewBanner extends RelativeLayout implements View.OnClickListener {

    /**
     * Slot i of banners, urls and bannerIds belongs to the same banner, and all three arrays hold
     * three entries.
     */
    private WdImageView[] banners = new WdImageView[3];
    private String[] urls = new String[3];
    private int[] bannerIds = new int[]{R.id.banner_one, R.id.banner_two, R.id.banner_three};
    private Context mContext;

    public SearchNewBanner(Context context) {
        super(context);
        init(context);
    }

    public SearchNewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchNewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates the layout into this view itself, so the banner ids below are looked up among
        // its own children.
        View.inflate(mContext, R.layout.wdb_search_new_banner, this);
        for (int i = 0; i < 3; i++) {
            banners[i] = (WdImageView) findViewById(bannerIds[i]);
        }
    }

    /**
     * A null or empty list hides the whole view. With five items only the first three fill slots;
     * with one item slot 0 is shown while slots 1 and 2 are hidden.
     */
    public void setTopicView(List<SearchItem> items, SearchFilterInfo filterInfo, boolean hasRanking) {
        if (items != null && !items.isEmpty()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        mFilterInfo = filterInfo;
        int size = items == null ? 0 : Math.min(items.size(), 3);
        for (int index = 0; index < size; index++) {
            banners[index].setVisibility(VISIBLE);
            banners[index].load(items.get(index).bannerUrl);
            banners[index].setOnClickListener(this);
            urls[index] = items.get(index).linkUrl;
        }

        // Unused slots are hidden and lose their click listener, so a slot left over from a longer
        // earlier list cannot be clicked.
        for (int index = size; index < 3; index++) {
            banners[index].setVisibility(GONE);
            banners[index].setOnClickListener(null);
        }
        // Runs after the loop because exposeEvent reads the urls just stored for slots 0 to
        // size-1.
        exposeEvent(size);
    }

    @Override
    public void onClick(View view) {
        // The slot index chosen here is also reported as the click's "type".
        switch (view.getId()) {
            case R.id.banner_one:
                bannerClick(0);
                break;

            case R.id.banner_two:
                bannerClick(1);
                break;

            case R.id.banner_three:
                bannerClick(2);
                break;
        }
    }

    SearchFilterInfo mFilterInfo;

    private void bannerClick(int index) {
        // Navigates first, then builds and sends the click record with the same link and the slot
        // index as a string.
        HybridClient.toStaticH5(getContext(), urls[index]);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", mFilterInfo.keyword);
            jsonObject.put("url", urls[index]);
            jsonObject.put("type", "" + index);
            jsonObject.put("actionName", "rs_banner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("banner_button", jsonObject);
    }

    private void exposeEvent(int size) {
        // Sends one exposure record per visible slot, e.g. three records when three banners are
        // shown, each carrying its own url and slot index.
        for (int i = 0; i < size; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("url", urls[i]);
            map.put("type", "" + i);
            map.put("keyword", mFilterInfo.keyword);
            map.put("cardType", "107");
            map.put("positionIndex", "0");
            map.put("actionName", "rs_banner");
            WDUT.trackExposure(map, "SS_results", "banner_button");
        }
    }
}
