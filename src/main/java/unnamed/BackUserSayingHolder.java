/*
 * Binds a feed entry to the RecShopItemView found under R.id.user_card. It passes along the
 * listener and utSource given at construction, together with the base holder's position for
 * tracking.
 */
package unnamed;

import android.view.View;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.view.RecShopItemView;

public class BackUserSayingHolder extends BaseSearchHolder {

    RecShopItemView.SyveVanListener listener;

    private RecShopItemView shopItemView;
    private String utSource;

    public BackUserSayingHolder(View itemView, RecShopItemView.SyveVanListener listener,String utSource) {
        super(itemView);
        this.listener = listener;
        this.utSource = utSource;
        shopItemView = (RecShopItemView) itemView.findViewById(R.id.user_card);

    }

    public void bindFeed(BaseFeedBean feed) {
        // Null, and feeds of any type other than CommonFeedModel, return early and leave the card
        // showing whatever it last bound.
        if (feed == null || !(feed instanceof CommonFeedModel)) {
            return;
        }


        CommonFeedModel temp = (CommonFeedModel) feed;

        // The listener is set again on every bind, before setData.
        shopItemView.setOnShopCollectedListener(listener);
        shopItemView.setData(temp, getItemPositionForUT(),utSource);
    }

}
