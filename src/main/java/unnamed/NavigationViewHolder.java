/*
 * Binds a search navigation card: a title plus keyword text views laid out in two rows of four,
 * with a click on a keyword reported to a listener and logged as a click event. The constructor
 * collects all eight views in row order. bind first calls setVisibleCount, which rebuilds
 * wordViews with four or two views per row. It then fills those views from navigation.values and
 * hides the rest. visibleCount and wordViews are shared state, so the rebuild must happen before
 * the views are filled.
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

/**
 * 搜索导航
 */
public class NavigationViewHolder extends BaseSearchHolder {
    /**
     * May be null; a click then returns before calling it and before logging the event.
     */
    private OnWordClickListener listener;

    public interface OnWordClickListener {
        /**
         * 点击关键词
         *
         * @param keyword 关键词
         * @param needSearch 导航类型为2或3时为true
         */
        void onWordClick(String keyword, boolean needSearch);
    }

    /**
     * Starts at 4 to match the constructor's full eight-view list, so a first bind with a non-3
     * type skips the rebuild.
     */
    private int visibleCount = 4;

    private TextView titleView;
    /**
     * Row-major order: row 0 columns then row 1 columns; value i goes to the i-th entry here.
     */
    private List<TextView> wordViews;

    public NavigationViewHolder(ViewGroup parent, LayoutInflater inflater, OnWordClickListener listener) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_navigation, parent, false));
        titleView = (TextView) itemView.findViewById(R.id.tv_des);
        this.listener = listener;
        setBackground();

        wordViews = new ArrayList<>();
        // Two rows of four columns give eight views, indexed 0–3 for row 0 and 4–7 for row 1.
        for (int i = 0; i < 2; i++) {
            // 每行的关键词控件位于 itemView -> 第0个子view -> 第1个子view -> 第i行
            wordViews.add((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(0));
            wordViews.add((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(1));
            wordViews.add((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(2));
            wordViews.add((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(3));
        }
    }

    public void bind(final Navigation navigation) {
        titleView.setText(navigation.title);
        // Type 3 shows only two keywords per row, four in total.
        if (navigation.type == 3) {
            setVisibleCount(2);
        } else {
            setVisibleCount(4);
        }

        int i;
        // Bounded by both sizes, e.g. five values with eight views fill views 0–4 and leave 5–7
        // for the next loop.
        for (i = 0; i < wordViews.size() && i < navigation.values.size(); i++) {
            wordViews.get(i).setVisibility(View.VISIBLE);
            wordViews.get(i).setText(navigation.values.get(i));

            // The loop variable changes, so the listener keeps its own copy of this view's index.
            final int index = i; // 监听器中使用的下标常量
            wordViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener == null) return;
                    // Stays empty for types other than 1, 2 and 3; the listener is not called
                    // then, but the event is still logged.
                    String keyWord = "";
                    switch (navigation.type) {
                        case 1:
                            keyWord = navigation.values.get(index);
                            listener.onWordClick(navigation.values.get(index), false);
                            break;
                        case 2:
                        case 3:
                            keyWord = navigation.values.get(index);
                            listener.onWordClick(navigation.values.get(index), true);
                            break;
                        default:
                            break;
                    }
                    // wordIndex is the position in navigation.values, which in two-per-row mode
                    // differs from the column number.
                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord", keyWord);
                    map.put("wordIndex", index + "");
                    map.put("cardType", getItemViewType() + "");
                    map.put("positionIndex", getItemPositionForUT() + "");
                    map.put("wordType", navigation.type + "");
                    WDUT.commitClickEvent("search_guide_word", map);
                }
            });
        }
        // INVISIBLE keeps each unused slot's space, so the row layout does not shift.
        for (; i < wordViews.size(); i++) {
            wordViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    private void setVisibleCount(int count) {
        // Skips the rebuild when the mode is unchanged, since bind calls this every time.
        if (visibleCount == count) return;
        visibleCount = count;

        wordViews.clear();
        for (int i = 0; i < 2; i++) {
            TextView wordView0 = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(0);
            TextView wordView1 = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(1);
            TextView wordView2 = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(2);
            TextView wordView3 = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(1)).getChildAt(i)).getChildAt(3);
            wordViews.add(wordView0);
            wordViews.add(wordView1);
            // In two-per-row mode, columns 2 and 3 are GONE and left out of wordViews, so bind
            // never shows them again.
            if (count == 2) {
                wordView2.setVisibility(View.GONE);
                wordView3.setVisibility(View.GONE);
            } else {
                wordView2.setVisibility(View.VISIBLE);
                wordView3.setVisibility(View.VISIBLE);
                wordViews.add(wordView2);
                wordViews.add(wordView3);
            }
        }
    }
}
