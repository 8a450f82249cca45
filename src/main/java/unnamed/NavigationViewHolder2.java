/*
 * Shows a navigation card: a title plus four cells of two TextViews each, filled with the
 * navigation's words. bindNavigation picks a mode from the navigation type. The mode decides
 * whether the second view in each cell is a word slot or hidden. It then binds words in order and
 * hides unused slots. A click forwards the word to the supplied listener and sends a
 * "search_guide_word" click event with the word, its index, card type and position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationViewHolder2 extends BaseSearchHolder {

    private TextView descView;
    private List<TextView> valueViews;
    private NavigationViewHolder.OnWordClickListener listener;
    /**
     * Starts at 2 to match the eight views the constructor collects, so setMode can skip
     * rebuilding when the mode is unchanged.
     */
    private int mode = 2;

    public NavigationViewHolder2(ViewGroup parent, LayoutInflater inflater, NavigationViewHolder.OnWordClickListener listener) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_navigation, parent, false));

        this.listener = listener;
        descView = (TextView) itemView.findViewById(R.id.tv_des);
        valueViews = new ArrayList<>();
        // Walks into itemView's first child, then that child's second child, whose four cells give
        // two TextViews each, so valueViews starts with eight entries in cell order.
        for (int i = 0; i < 4; i++) {
            valueViews.add((TextView) ((ViewGroup) ((ViewGroup)((ViewGroup)((ViewGroup) itemView).getChildAt(0))
                    .getChildAt(1)).getChildAt(i)).getChildAt(0));
            valueViews.add((TextView) ((ViewGroup) ((ViewGroup)((ViewGroup)((ViewGroup) itemView).getChildAt(0))
                    .getChildAt(1)).getChildAt(i)).getChildAt(1));
        }

    }

    public void bindNavigation(Navigation navigation) {
        descView.setText(navigation.title);
        // Type 3 uses mode 1, with four slots (one per cell); every other type uses mode 2, with
        // eight slots.
        if (navigation.type == 3) {
            setMode(1);
        } else {
            setMode(2);
        }
        int i = 0;
        // Binds min(slots, values) entries; for example, five values in mode 1 show only the first
        // four.
        for (; i < valueViews.size() && i < navigation.values.size(); ++i) {
            valueViews.get(i).setVisibility(View.VISIBLE);
            valueViews.get(i).setText(navigation.values.get(i));

            final Navigation finalNavigation = navigation;
            final int index = i;
            valueViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    String keyword = "";
                    // Types 2 and 3 pass true to the listener and type 1 passes false; for any
                    // other type no listener call is made and the event reports an empty keyword.
                    switch (finalNavigation.type) {
                        case 2:
                        case 3:
                            keyword = finalNavigation.values.get(index);
                            listener.onWordClick(finalNavigation.values.get(index), true);
                            break;
                        case 1:
                            keyword = finalNavigation.values.get(index);
                            listener.onWordClick(finalNavigation.values.get(index), false);
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord", keyword);
                    map.put("wordIndex", index + "");
                    map.put("cardType", getItemViewType() + "");
                    map.put("positionIndex", getItemPositionForUT() + "");
                    map.put("wordType",finalNavigation.type + "");
                    WDUT.commitClickEvent("search_guide_word", map);
                }
            });
        }
        // Leftover slots keep their place in the cell but are made invisible.
        for (; i < valueViews.size(); i++) {
            valueViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    private void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        // Rebuilds the slot list from the same view tree. In mode 1 only the first view of each
        // cell is a slot and the second is set GONE; in mode 2 both are slots and shown.
        valueViews.clear();
        for (int i = 0; i < 4; i++) {
            TextView tvKeyword = (TextView) ((ViewGroup) ((ViewGroup)((ViewGroup)((ViewGroup) itemView).getChildAt(0))
                    .getChildAt(1)).getChildAt(i)).getChildAt(0);
            TextView tvCountNumber = (TextView) ((ViewGroup) ((ViewGroup)((ViewGroup)((ViewGroup) itemView).getChildAt(0))
                    .getChildAt(1)).getChildAt(i)).getChildAt(1);
            valueViews.add(tvKeyword);
            if (mode == 1) {
                tvCountNumber.setVisibility(View.GONE);
            } else {
                valueViews.add(tvCountNumber);
                tvCountNumber.setVisibility(View.VISIBLE);
            }
        }
    }


}
