/*
 * Binds the returning-customer card, which shows up to three product images, a total goods count
 * and a card-wide click. A click routes to the search_rebuyer_items page with the keyword stored
 * by the latest bind, then commits the search_saying_card event built by putBaseData.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回头客卡片
 */
public class ReturnCustomerHolder extends BaseSearchHolder {

    /**
     * Written on every bind and read when the click fires, so a recycled holder routes with its
     * newest keyword.
     */
    protected String searchKeyword;
    /**
     * 内容区域
     */
    private View contentView;
    /**
     * 展示图片
     */
    private WdImageView[] images;
    /**
     * 商品个数
     */
    private TextView itemCountView;
    /**
     * 进店看看
     */
    private TextView goToShopView;

    public ReturnCustomerHolder(View itemView) {
        super(itemView);
    }


    public ReturnCustomerHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_return_customer, parent, false));
        contentView = itemView.findViewById(com.yl.lib.privacy_proxy.R.id.content);
        // Fixed at three slots, so bind shows at most three images. The View-only constructor
        // leaves this array and the other views null.
        images = new WdImageView[3];
        images[0] = (WdImageView) itemView.findViewById(R.id.img0);
        images[1] = (WdImageView) itemView.findViewById(R.id.img1);
        images[2] = (WdImageView) itemView.findViewById(R.id.img2);
        itemCountView = (TextView) itemView.findViewById(R.id.tv_num_of_item);
        goToShopView = (TextView) itemView.findViewById(R.id.tv_go_to_shop);
    }

    public void bind(int position, List<SearchItemDO> itemList, long allGoodsCount, String searchKeyword) {
        this.searchKeyword = searchKeyword;

        // A null itemList leaves the slots as they were. Otherwise slots past the list's size
        // become invisible: one item shows img0 and hides img1 and img2.
        if (itemList != null) {
            for (int i = 0; i < images.length; i++) {
                if (i < itemList.size()) {
                    images[i].setVisibility(View.VISIBLE);
                    images[i].load(itemList.get(i).getItemMainPic());
                } else {
                    images[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        // %d takes the long count directly; for example, 12 gives "12" followed by the goods-count
        // suffix.
        itemCountView.setText(String.format("%d件商品", allGoodsCount));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<>();
                data.put("keyword", ReturnCustomerHolder.this.searchKeyword);
                RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("search_rebuyer_items", data));
                commitCardClick();
            }
        });

    }

    protected void commitCardClick() {
        HashMap<String, String> data = new HashMap<>();
        putBaseData(data);
        WDUT.commitClickEvent("search_saying_card", data);
    }
}
