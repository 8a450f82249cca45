/*
 * Binds one recommended shop row: logo, name and label, with the label coloured by specialColor. A
 * click logs the shop id and opens the shop's jumpUrl.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class ShopHistoryHolder extends BaseViewHolder {
    /**
     * Field initializers run after super() inflates the layout, so itemView is set here.
     */
    WdImageView shopIcon = itemView.findViewById(R.id.shop_icon);
    TextView shopTitle = itemView.findViewById(R.id.shop_title);
    TextView shopContent = itemView.findViewById(R.id.shop_content);

    public ShopHistoryHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_history_shop, parent, false));
    }

    public void bindShop(TopicListModel.ShopListBean shopBean) {
        // A null bean returns before touching the views or the listener.
        if (shopBean == null) return;

        shopIcon.load(shopBean.shopLogo);
        shopTitle.setText(shopBean.shopName);
        shopContent.setText(shopBean.shopLabel);
        // specialColor true picks the special history colour resource, false the normal one.
        shopContent.setTextColor(shopBean.specialColor ? shopContent.getContext().getResources().getColor(R.color.wdb_search_history_item_special) : shopContent.getContext().getResources().getColor(R.color.wdb_search_history_item_normal));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> utParams = new HashMap<>(2);
                utParams.put("shopId", shopBean.shopId);
                WDUT.trackClickEvent("recommendShop", utParams);
                // Navigation starts from the application context rather than the item's context,
                // and uses the jumpUrl of the bean bound here.
                Nav.from(AppUtil.getAppContext()).toUri(shopBean.jumpUrl);
            }
        });

    }


}
