/*
 * Inflates a history title row and sets its text from a TitleBean's recommendTitle.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class TitleHistoryHolder extends BaseViewHolder {
    /**
     * Initialized after super() has inflated the layout, so itemView is already set.
     */
    TextView titleView = itemView.findViewById(R.id.search_history_title);

    public TitleHistoryHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_history_title, parent, false));
    }

    public void bindTitle(TopicListModel.TitleBean titleBean) {
        // There is no null check here, so titleBean must not be null.
        titleView.setText(titleBean.recommendTitle);
    }
}
