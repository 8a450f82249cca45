/*
 * Shows up to three recommended products under a heading in a double-tag card. The constructor
 * looks up three fixed line containers by id and reads each one's children by position as image,
 * name and price. bindRecommend sets the heading and then fills the lines. A click on a filled
 * line opens goods detail with the item's parameters and then reports the click through the
 * inherited trackItemClick.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐商品 Holder
 */
public class DoubleTagRecommendHolder extends SearchRecommendHolder {
    private RecommendLine[] lines;
    private int[] lineIds;
    private TextView recommendNameText;

    public DoubleTagRecommendHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_tag_recommend, parent, false));
        setBackground();
        // The size 3 matches the three ids in lineIds, and the constructor loop depends on both.
        lines = new RecommendLine[3];
        lineIds = new int[]{R.id.line_one, R.id.line_two, R.id.line_three};
        recommendNameText = (TextView) itemView.findViewById(R.id.recommend_name);

        for (int i = 0; i < 3; i++) {
            RecommendLine line = new RecommendLine();
            ViewGroup container = (ViewGroup) itemView.findViewById(lineIds[i]);
            line.container = container;
            line.image = (WDImageView) container.getChildAt(0);
            line.nameText = (TextView) container.getChildAt(1);
            line.priceText = (TextView) container.getChildAt(2);
            lines[i] = line;
        }
    }

    @Override
    public void bindRecommend(List<SearchItemDO> itemList, String tagWord, String tagTitle) {
        if (!TextUtils.isEmpty(tagTitle)) {
            recommendNameText.setText(tagTitle);
        } else {
            // Without a title, the heading is built from the tag word and the current filter
            // keyword; for example, tag "red" and keyword "shoes" give "#red shoes". mFilterInfo
            // must already be set when this branch runs.
            recommendNameText.setText("#" + tagWord + " " + mFilterInfo.keyword);
        }
        bindLines(itemList, tagWord);
    }

    private void bindLines(List<SearchItemDO> itemList, String tagWord) {
        // Lines past the end of itemList are made invisible and unclickable rather than gone, so
        // the card keeps its three-slot layout.
        for (int i = 0; i < lines.length; i++) {
            if (i < itemList.size()) {
                final SearchItemDO item = itemList.get(i);
                if (lines[i] != null) {
                    lines[i].container.setVisibility(View.VISIBLE);
                    lines[i].container.setClickable(true);
                    lines[i].image.load(item.itemMainPic);
                    // itemPrice is divided by 100.0 before formatting, so a value of 1990 reaches
                    // PriceFormatter as 19.9.
                    lines[i].priceText.setText("￥" + PriceFormatter.formatDecimal(item.itemPrice / 100.0));
                    // The listener is replaced on each bind, so a recycled holder routes to the
                    // item from its latest bind.
                    lines[i].container.setOnClickListener((View v) -> onProductClick(item, tagWord, v));
                    lines[i].nameText.setText(item.itemName);
                }
            } else {
                lines[i].container.setVisibility(View.INVISIBLE);
                lines[i].container.setClickable(false);
            }
        }
    }

    /**
     * product_id and itemId both carry the same id. adsk, spoor and the picture URL are added only
     * when non-empty, and keyWord only when mFilterInfo exists. Navigation runs before tracking,
     * and tracking receives the tag word passed in as keyword.
     */
    private void onProductClick(SearchItemDO item, String keyword, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", item.itemId);
        params.put("itemId", item.itemId);

        if (!TextUtils.isEmpty(item.adsk)) {
            params.put("adsk", item.adsk);
        }
        if (!TextUtils.isEmpty(item.spoor)) {
            params.put("spoor", item.spoor);
        }

        if (mFilterInfo != null) {
            params.put("keyWord", mFilterInfo.keyword);
        }

        if (!TextUtils.isEmpty(item.itemMainPic)) {
            params.put("top_pic_url", item.itemMainPic);
        }
        WDBRoute.goodsDetail(itemView.getContext(), params);//跳转页面
        trackItemClick(item, keyword);
    }

    class RecommendLine {
        View container;
        WDImageView image;
        TextView priceText;
        TextView nameText;

        private RecommendLine() {}
    }
}
