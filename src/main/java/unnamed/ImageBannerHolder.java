/*
 * Shows one operation banner image that fits its aspect ratio automatically. Clicking it navigates
 * to the operation's jump URL and logs a `search_operation` click with the base search data, the
 * card type, the position and the action name `rs_banner`.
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

public class ImageBannerHolder extends BaseSearchHolder {

    private WDImageView imageView;

    public ImageBannerHolder(ViewGroup parent, LayoutInflater inflater) {
        // The layout comes from the search module's `R`, while the image id below comes from the
        // imported `com.yl.lib.privacy_proxy.R`.
        super(inflater.inflate(com.jalnelix.android.wdb.search.R.layout.wdb_search_item_rcv_image, parent, false));
        imageView = (WDImageView) itemView.findViewById(R.id.image);
        // Auto ratio sizes the view to match the loaded image's proportions.
        imageView.setEnableAutoRatio(true);
        setBackground();
    }

    public void bind(final OperationVO operation) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(v.getContext()).toUri(operation.jumpUrl);
                Map<String, String> exParams = new HashMap<>();
                // The base data goes in first, so the keys put afterwards replace any base entries
                // with the same name.
                putBaseData(exParams);

                exParams.put("url", operation.jumpUrl);
                // The view type and position are sent as strings, built through string
                // concatenation.
                exParams.put("cardType", getItemViewType() + "");
                exParams.put("positionIndex", getItemPositionForUT() + "");
                exParams.put("actionName", "rs_banner");
                WDUT.commitClickEvent("search_operation", exParams);
            }
        });
        imageView.load(operation.singleImg);
    }
}
