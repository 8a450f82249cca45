/*
 * Shows up to three tag cells in a search result card, each an image and a "#name" label whose
 * click opens the tag detail page. The inflating constructor wraps each child of the content
 * container in a TagCell. bindTags fills cells in list order and sets click handlers that route
 * with the tag name and id, then commit an "SS_tagcard_tag" click event.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.TagView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果--->标签商品
 */

public class TagListHolder extends BaseSearchHolder {

    protected List<TagCell> tagCells;

    /**
     * Leaves tagCells unset, so bindTags needs a holder built by the inflating constructor.
     */
    public TagListHolder(View view) {
        super(view);
    }

    public TagListHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_tag_product, parent, false));

        tagCells = new ArrayList<>();
        LinearLayout contentWrapper = (LinearLayout) itemView.findViewById(R.id.content_product);

        // Views are taken by index, not id: each child must be a ViewGroup whose first child is
        // the image and whose second is the name text.
        for (int i = 0; i < contentWrapper.getChildCount(); i++) {
            TagCell tagCell = new TagCell();
            ViewGroup child = (ViewGroup) contentWrapper.getChildAt(i);

            tagCell.container = child;
            tagCell.image = (WdImageView) child.getChildAt(0);
            tagCell.name = (TextView) child.getChildAt(1);

            tagCells.add(tagCell);
        }
    }
    public void bindTags(int position, final List<TagView> tags) {

        // At most three tags are bound, and cell i must exist for each one, so the container needs
        // as many children as the tags bound.
        for (int i = 0; i < tags.size() && i < 3; i++) {

            final TagView tagView = tags.get(i);
            final int tagPosition = i;

            TagCell tagCell = tagCells.get(i);
            tagCell.image.load(tagView.imgUrl);

            String name = "#" + tagView.name;

            //默认颜色
            int color = 0xFF151515;
            try {
                // A value such as 0xFF3300 becomes #FF3300 for Color.parseColor. A null or
                // unparseable color throws, the exception is printed, and the default color stays.
                color = Color.parseColor(tagView.color.replace("0x", "#"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tagCell.name.setTextColor(color);
            tagCell.name.setText(name);

            //点击
            tagCell.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagView.name);
                    bundle.putString("tagId", tagView.id);
                    WDBRoute.shopTagDetail(Globals.getApplication(), bundle);

                    //打点：标签卡片，标签点击事件
                    trackTagClick(tagView, tagPosition);
                }
            });
        }
    }


    /**
     * 标签卡片，标签点击事件
     */
    private void trackTagClick(TagView tagView, int position) {
        Map<String, String> map = new HashMap<>();
        putBaseData(map);

        map.put("tagId", tagView.id);
        // levelIndex is the zero-based cell index captured as tagPosition, not the position
        // argument passed to bindTags.
        map.put("levelIndex", position + "");
        WDUT.commitClickEvent("SS_tagcard_tag", map);
    }

    public class TagCell {
        public ViewGroup container;
        public WdImageView image;
        public TextView name;
    }
}
