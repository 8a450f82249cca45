/*
 * Shows one operation banner image in a search result list and makes the whole row open the
 * banner's jump link. The constructor inflates the row, gives the image an auto ratio of 1.0 and
 * sets the background; bindBanner loads the image and sets a click handler that navigates first
 * and then commits a "search_operation" click event.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.model.response.productsearch.OperationVO;
import com.yl.lib.privacy_proxy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ad、广告类操作卡片
 */

public class BannerHolder extends BaseSearchHolder {
    private WDImageView image;

    public BannerHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(com.jalnelix.android.wdb.search.R.layout.wdb_search_item_rcv_double_image_item, parent, false));
        image = (WDImageView)itemView.findViewById(R.id.image);
        image.enableAutoRatio(1.0F);
        setBackground();
    }

    public void bindBanner(final OperationVO operation){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(v.getContext()).toUri(operation.jumpUrl);
                Map<String, String> map = new HashMap<>();
                // Base fields go in first, so the url, cardType, positionIndex and actionName keys
                // put below replace any base key with the same name.
                putBaseData(map);
                map.put("url", operation.jumpUrl);
                map.put("cardType", getItemViewType() + "");
                map.put("positionIndex", getItemPositionForUT() + "");
                map.put("actionName", "rs_banner");
                WDUT.commitClickEvent("search_operation", map);
            }
        });
        image.load(operation.multiImg);
    }

}
