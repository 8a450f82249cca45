/*
 * Shows a card of four recommended shops under a bold title built from a prefix and an optional
 * suffix. The constructor picks the two-column or single-column layout and finds the title views
 * and four slots of image, name and tip. bindShops fills the title and, given at least four shops,
 * fills each slot and its click handler. Every slot's click goes through openShop, which records a
 * "similarRecShop" event and then navigates to the shop's jumpUrl.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CollectRecShopDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.TitleInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹相似推荐店铺
 */

public class CollectRecShopHolder extends BaseSearchHolder {
    private TextView titleView = null;
    private TextView endTitleView = null;
    private WDImageView image1;
    private TextView name1;
    private TextView tip1;
    private WDImageView image2;
    private TextView name2;
    private TextView tip2;
    private WDImageView image3;
    private TextView name3;
    private TextView tip3;
    private WDImageView image4;
    private TextView name4;
    private TextView tip4;
    /**
     * isTwoColumn chooses both the layout and the background: the shadow drawable for two columns,
     * plain white for one. bindShops uses every view found here, so both layouts need all of these
     * ids.
     */
    public CollectRecShopHolder(ViewGroup parent, LayoutInflater inflater,boolean isTwoColumn) {
        super(inflater.inflate(isTwoColumn ? R.layout.wdb_search_doubble_collect_rec_shop : R.layout.wdb_search_single_collect_rec_shop, parent, false));
        titleView = (TextView)itemView.findViewById(R.id.rec_shop_title);
        endTitleView = (TextView)itemView.findViewById(R.id.rec_shop_end_title);
        image1 = (WDImageView)itemView.findViewById(R.id.rec_shop_image);
        name1 = (TextView)itemView.findViewById(R.id.rec_shop_name) ;
        tip1 = (TextView)itemView.findViewById(R.id.rec_shop_tip) ;

        image2 = (WDImageView)itemView.findViewById(R.id.rec_shop_image2);
        name2 = (TextView)itemView.findViewById(R.id.rec_shop_name2) ;
        tip2 = (TextView)itemView.findViewById(R.id.rec_shop_tip2) ;

        image3 = (WDImageView)itemView.findViewById(R.id.rec_shop_image3);
        name3 = (TextView)itemView.findViewById(R.id.rec_shop_name3) ;
        tip3 = (TextView)itemView.findViewById(R.id.rec_shop_tip3) ;

        image4 = (WDImageView)itemView.findViewById(R.id.rec_shop_image4);
        name4 = (TextView)itemView.findViewById(R.id.rec_shop_name4) ;
        tip4 = (TextView)itemView.findViewById(R.id.rec_shop_tip4) ;

        if(isTwoColumn){
            itemView.setBackgroundResource(R.drawable.wdb_search_bg_shadow);
        }else {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The title is bound before the size check, so it appears even when the list is too short to
     * fill the slots.
     */
    public void bindShops(List<CollectRecShopDO> shopDOList,TitleInfo titleInfo){
        titleView.setText(titleInfo.prefix);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        if(!TextUtils.isEmpty(titleInfo.suffix)){
            endTitleView.setText(titleInfo.suffix);
            endTitleView.setVisibility(View.VISIBLE);
        }else {
            // With no suffix, the suffix view is hidden and the title's width cap is lifted,
            // letting the prefix take the row.
            titleView.setMaxWidth(Integer.MAX_VALUE);
            endTitleView.setVisibility(View.GONE);
        }
        endTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The four fixed slots each need a shop: a null list or one with fewer than four entries
        // returns here and leaves the slots and their click handlers as they were, and entries
        // after the fourth are ignored.
        if (shopDOList == null || shopDOList.isEmpty() || shopDOList.size() < 4) {
            return;
        }
        final CollectRecShopDO shop1 = shopDOList.get(0);
        image1.load(shop1.imageUrl);
        name1.setText(shop1.shopName);
        name1.setTypeface(Typeface.DEFAULT_BOLD);
        tip1.setText(shop1.extend.showInfo);

        final CollectRecShopDO shop2 = shopDOList.get(1);
        image2.load(shop2.imageUrl);
        name2.setText(shop2.shopName);
        name2.setTypeface(Typeface.DEFAULT_BOLD);
        tip2.setText(shop2.extend.showInfo);

        final CollectRecShopDO shop3 = shopDOList.get(2);
        image3.load(shop3.imageUrl);
        name3.setText(shop3.shopName);
        name3.setTypeface(Typeface.DEFAULT_BOLD);
        tip3.setText(shop3.extend.showInfo);

        final CollectRecShopDO shop4 = shopDOList.get(3);
        image4.load(shop4.imageUrl);
        name4.setText(shop4.shopName);
        name4.setTypeface(Typeface.DEFAULT_BOLD);
        tip4.setText(shop4.extend.showInfo);

        // Each listener captures its own final shop, so a later bind with a new list replaces the
        // handlers instead of sharing state.
        itemView.findViewById(R.id.rec_shop).setOnClickListener(view -> onShop1Click(shop1, view));
        itemView.findViewById(R.id.rec_shop2).setOnClickListener(view -> onShop2Click(shop2, view));
        itemView.findViewById(R.id.rec_shop3).setOnClickListener(view -> onShop3Click(shop3, view));
        itemView.findViewById(R.id.rec_shop4).setOnClickListener(view -> onShop4Click(shop4, view));
    }

    private void onShop1Click(CollectRecShopDO shop, View view) {
        openShop(shop);
    }

    private void onShop2Click(CollectRecShopDO shop, View view) {
        openShop(shop);
    }

    private void onShop3Click(CollectRecShopDO shop, View view) {
        openShop(shop);
    }

    private  void onShop4Click(CollectRecShopDO shop, View view) {
        openShop(shop);
    }

    /**
     * Records the click before navigating: the JSON carries shopId plus the fixed cardType "151"
     * and actionName "go_shop". Navigation uses the application context, not the clicked view's.
     */
    private void openShop(CollectRecShopDO shop) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shop.shopId);
            jsonObject.put("cardType", "151");
            jsonObject.put("actionName", "go_shop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("similarRecShop",jsonObject);
        Nav.from(AppUtil.getAppContext()).toUri(shop.jumpUrl);
    }
}
