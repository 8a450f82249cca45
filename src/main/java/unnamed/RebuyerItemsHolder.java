/*
 * Binds the returning-customer card: up to four product pictures in a two-by-two grid, a product
 * count, and a click that routes to the search_rebuyer_items page for the search keyword. The four
 * image views are fixed at construction from the first two rows of imgs_content, two per row. As a
 * result, bind only toggles their visibility and loads pictures.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回头买 商品 Holder
 */
public class RebuyerItemsHolder extends ReturnCustomerHolder {
    private LinearLayout imagesContainer;
    private TextView productCountText;
    private List<WDImageView> imageViews;

    public RebuyerItemsHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_return_customer, parent, false));

        setBackground();
        imagesContainer = (LinearLayout) itemView.findViewById(R.id.imgs_content);
        productCountText = (TextView) itemView.findViewById(R.id.product_num_tv);
        imageViews = new ArrayList<>();

        // The order here (row 0 then row 1, left child then right) decides which item index
        // appears in which grid cell.
        imageViews.add((WDImageView) ((ViewGroup) imagesContainer.getChildAt(0)).getChildAt(0));
        imageViews.add((WDImageView) ((ViewGroup) imagesContainer.getChildAt(0)).getChildAt(1));
        imageViews.add((WDImageView) ((ViewGroup) imagesContainer.getChildAt(1)).getChildAt(0));
        imageViews.add((WDImageView) ((ViewGroup) imagesContainer.getChildAt(1)).getChildAt(1));
    }

    @Override
    public void bind(int rebuyers, List<SearchItemDO> itemList, long itemCount, String keyword) {
        // The keyword is stored in the inherited field so that the click listener reads the value
        // from the latest bind.
        searchKeyword = keyword;
        // When itemList is null, the images keep what they last showed. Slots past the list's size
        // become invisible, which keeps the grid's spacing.
        if (itemList != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                if (i < itemList.size()) {
                    imageViews.get(i).setVisibility(View.VISIBLE);
                    imageViews.get(i).load(itemList.get(i).itemMainPic);
                } else {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        // %d takes the long itemCount; for example, 12 yields "12件商品".
        productCountText.setText(String.format("%d件商品", itemCount));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> extra = new HashMap<>();
                extra.put("keyword", searchKeyword);
                RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search_rebuyer_items", extra));
                RebuyerItemsHolder.this.commitCardClick();

            }
        });
    }
}
