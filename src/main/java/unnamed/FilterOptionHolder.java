/*
 * Renders a single filter toggle whose text and colors depend on whether the inherited mFilterInfo
 * holds any filter options. A click asks the listener to flip that state, passing the option's
 * value and the opposite of the current state. It then re-reads mFilterInfo to redraw, so the
 * listener must update mFilterInfo synchronously for the new look to appear. A click event is
 * committed only when the filter was active before the click.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.FilterOption;

import java.util.HashMap;
import java.util.Map;

/**
 * 筛选选项
 */
public class FilterOptionHolder extends BaseSearchHolder {
    private TextView filterText;
    private FilterListener listener;

    public interface FilterListener {
        void onFilterChanged(String type, boolean selected);
    }

    public FilterOptionHolder(ViewGroup parent, LayoutInflater inflater, FilterListener listener) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_filter_options, parent, false));
        filterText = (TextView) itemView.findViewById(R.id.tv_filter_option);
        this.listener = listener;
    }

    public void bind(final FilterOption data) {
        updateText(data);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a click does nothing, not even a redraw.
                if (listener != null) {
                    boolean preActive = hasActiveFilter();
                    listener.onFilterChanged(data.value, !preActive);
                    updateText(data);
                    if(preActive) {
                        Map<String, String> params = new HashMap<>();
                        params.put("key", data.key);
                        params.put("value", data.value);
                        params.put("text", data.text);
                        WDUT.commitClickEvent("filter", params);
                    }
                }
            }
        });
    }

    private void updateText(FilterOption option) {
        boolean hasActiveFilter = hasActiveFilter();

        // The active state shows the "已展示 " prefix followed by selectedText; the inactive state
        // shows "筛选 " followed by text.
        filterText.setText((hasActiveFilter ? "已展示 " : "筛选 ") + (hasActiveFilter ? option.selectedText : option.text));

        // The background is cast to GradientDrawable, so the layout must give this view a shape
        // background. The two colors swap between fill and text depending on the state.
        GradientDrawable gradientDrawable = (GradientDrawable) filterText.getBackground();
        int background;
        int textColor;
        if (hasActiveFilter) {
            background = 0xFFFF1F50;
            textColor = 0xFFFFFFFF;
        } else {
            background = 0xFFFFFFFF;
            textColor = 0xFFFF1F50;
        }
        gradientDrawable.setColor(background);
        filterText.setBackground(gradientDrawable);
        filterText.setTextColor(textColor);
    }

    private boolean hasActiveFilter() {
        return mFilterInfo != null && mFilterInfo.filterOptions != null
                && !mFilterInfo.filterOptions.isEmpty();
    }
}
