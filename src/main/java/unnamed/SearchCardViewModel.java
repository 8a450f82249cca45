/*
 * A ViewModel that builds a header view for search results from the first item of a list. It also
 * keeps a position and span count that callers set and read back. For viewType 116 it builds a
 * single-shop card or a recommend-shop header, depending on how many nested items there are. For
 * 107 it builds a banner from the whole list. For anything else, or for an empty list, it returns
 * null.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.ViewModel;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.adapter.holder.item.RecommendShopHeadView;
import com.jalnelix.android.wdb.search.adapter.holder.item.SingleShopCard;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.view.SearchNewBanner;

import java.util.List;

public class SearchCardViewModel extends ViewModel {

    public int position;

    private int spanCount;

    /**
     * The arguments come in the order span count, then position, which is the reverse of the
     * method's name.
     */
    public void setPositionAndSpan(int spanCount, int position) {

        this.spanCount = spanCount;
        this.position = position;
    }

    public int getSpanCount() {
        return spanCount;
    }


    public View createView(List<SearchItem> items, SearchFilterInfo searchFilterInfo, int position, boolean feedTopicCard) {
        View view = null;

        if (items != null && !items.isEmpty()) {
            SearchItem searchItem = items.get(0);
            // Only the first item's type is checked. With 116, a nested list of 0 or 1 items gives
            // the single-shop card, and 2 or more give the recommend header.
            if (searchItem.viewType == 116) {
                if (searchItem.items.size() <= 1) {
                    view = createSingleShopView(searchItem);
                } else {
                    view = createRecommendHeadView(searchItem);
                }
            } else if (searchItem.viewType == 107) {
                // The banner gets the whole list and the filter info, not only the first item. All
                // views here are made with the application context.
                SearchNewBanner banner = new SearchNewBanner(AppUtil.getAppContext());
                banner.setTopicView(items,searchFilterInfo,feedTopicCard);
                view = banner;
            }

        }

        return view;
    }

    public View createSingleShopView(SearchItem item) {
        SingleShopCard view = new SingleShopCard(AppUtil.getAppContext());
        view.setData(item);
        return view;
    }

    public View createRecommendHeadView(SearchItem item) {
        RecommendShopHeadView view = new RecommendShopHeadView(AppUtil.getAppContext());
        view.setData(item);

        return view;
    }
}
