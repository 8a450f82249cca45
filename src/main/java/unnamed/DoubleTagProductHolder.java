/*
 * Inflates the double-tag product card and builds one TagCell for each child of the card view
 * except the first. Each child's first view is taken as the image and its second as the name, and
 * the cells are collected in the inherited tagCells list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;

/**
 * 商品 Holder
 */
public class DoubleTagProductHolder extends TagListHolder{
    public DoubleTagProductHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_tag_product, parent, false));
        setBackground();
        tagCells = new ArrayList<>();

        ViewGroup cardGroup = (ViewGroup) itemView.findViewById(R.id.card_view);
        // Index 0 is skipped, so a card view with four children gives three cells.
        for (int i = 1; i < cardGroup.getChildCount(); i++) {
            TagCell cell = new TagCell();
            cell.container = (ViewGroup) cardGroup.getChildAt(i);
            cell.image = (WdImageView) cell.container.getChildAt(0);
            cell.name = (TextView) cell.container.getChildAt(1);
            tagCells.add(cell);
        }
    }
}
