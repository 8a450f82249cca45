/*
 * Binds a card that shows up to three product pictures and a goods count from a
 * FamiliarWatchtingItem. When the card is tapped, it routes to the search_rebuyer_items page with
 * the current keyword and sends a search_saying_card click event. The constructor inflates the
 * layout, caches the three image slots and gives the content view a rounded outline. setData is
 * then called on each bind and stores the keyword in a field that the click listener reads at tap
 * time.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FamiliarWatchtingItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class ReturnCustomerHolder extends SearchItemBaseHolder {

    private View mContent;
    private WdImageView[] wdImageViews;
    private TextView mTvNumOfItem;
    private TextView mTvGoToShop;
    private String keyword;

    public ReturnCustomerHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_return_customer, parent, false));
        mContent = itemView.findViewById(R.id.content);
        // Fixed at three slots: setData shows one picture per slot and ignores any items beyond
        // the third.
        wdImageViews = new WdImageView[3];
        wdImageViews[0] = (WdImageView) itemView.findViewById(R.id.img0);
        wdImageViews[1] = (WdImageView) itemView.findViewById(R.id.img1);
        wdImageViews[2] = (WdImageView) itemView.findViewById(R.id.img2);
        mTvNumOfItem = (TextView) itemView.findViewById(R.id.tv_num_of_item);
        mTvGoToShop = (TextView) itemView.findViewById(R.id.tv_go_to_shop);
        // Applies a 6 dp corner radius and a 0.3 outline alpha to the content view; see setShadow
        // for the API level condition.
        setShadow(mContent, 6, 0.3f);
    }

    public void setData(final int position, FamiliarWatchtingItem familiarWatchtingItem, String keyWord) {
        // Kept in a field so the click listener created below sends the keyword of the latest
        // bind.
        keyword = keyWord;
        if (familiarWatchtingItem != null) {
            if (familiarWatchtingItem.items != null) {
                // Slots past the end of the list become INVISIBLE rather than GONE, so the row
                // keeps its layout; with two items, slot 2 is hidden. A null items list leaves
                // every slot as the previous bind left it.
                for (int i = 0; i < wdImageViews.length; i++) {
                    if (i < familiarWatchtingItem.items.size()) {
                        wdImageViews[i].setVisibility(View.VISIBLE);
                        wdImageViews[i].load(familiarWatchtingItem.items.get(i).itemMainPic);
                    } else {
                        wdImageViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The %d conversion needs an integral count; a count of 12 renders as 12 followed by
            // the unit text.
            mTvNumOfItem.setText(String.format("%d件商品", familiarWatchtingItem.count));
            // The listener is only replaced when the item is non-null; a null item leaves any
            // earlier listener in place.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyword", keyword);
                    String path = "search_rebuyer_items";
                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL(path, params));
                    Map<String, String> properties = new HashMap<>();
                    // Uses the adapter position at tap time, clamped to 0 by getItemPositionForUT,
                    // not the position argument passed to setData.
                    properties.put("positionIndex", getItemPositionForUT() + "");
                    WDUT.commitClickEvent("search_saying_card", properties);
                }
            });
        }
    }

    /**
     * Does nothing below API 21. The radius is converted from dp to pixels once, while the outline
     * is recomputed from the view's current width and height each time the framework asks for it,
     * so it follows size changes. The alpha sets how opaque the outline, and so the shadow cast
     * from it, is.
     */
    private void setShadow(View mTvGoToShop, final int dp, final float alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            final int roundRadius = AppUtil.DensityUtil.dip2px(itemView.getContext(), dp);
            mTvGoToShop.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    outline.setAlpha(alpha);
                }
            });
        }
    }
}
