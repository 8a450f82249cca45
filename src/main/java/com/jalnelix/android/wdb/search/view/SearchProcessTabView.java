/*
 * Horizontal tab strip built from the shared SearchTabConfig tab list, with one equal-width
 * TextView per entry tagged with the entry's key. setCurrentPosition restyles every tab against
 * the current tag. A click on a different tab selects it and then passes the new tag to the
 * TabSelectListener. currentTag is the only selection state, and both getters return it.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.model.TabBean;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SearchProcessTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts empty so that the first setCurrentPosition call from init is not skipped as a repeat.
     */
    private String currentTag = "";
    private TabSelectListener tabSelectListener;

    public SearchProcessTabView(Context context) {
        super(context);
        init();
    }

    public SearchProcessTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchProcessTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LinkedHashMap tabList = SearchTabConfig.getInstance().getTabList();
        if (tabList != null && !tabList.isEmpty()) {
            // Tabs are added in the map's insertion order, which a LinkedHashMap keeps.
            for (TabBean tab : (Collection<TabBean>) tabList.values()) {
                addTabItem(tab);
            }
        }

        setCurrentPosition(SearchTabConfig.ALL_TAB);
    }

    private void addTabItem(TabBean tabBean) {
        TextView item = (TextView) inflate(getContext(), R.layout.wdb_search_view_tab_tiem, null);
        item.setTag(tabBean.key);
        item.setText(tabBean.name);
        // Width 0 with weight 1 splits the row evenly, e.g. four tabs each take a quarter.
        LayoutParams attributes = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        item.setVisibility(VISIBLE);
        item.setOnClickListener(this);
        addView(item, attributes);
    }

    public void setCurrentPosition(String tag) {
        if (tag.equals(currentTag)) {
            return;
        }

        // An empty tag falls back to the all tab. The loop then compares each tab's key tag with
        // currentTag.
        currentTag = TextUtils.isEmpty(tag) ? SearchTabConfig.ALL_TAB : tag;

        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            setTextStyle(tab, currentTag.equals(tab.getTag()));
        }
    }

    private void setTextStyle(TextView textView, boolean selected) {
        // The selected tab is drawn at 18sp in the red colour; the others are 16sp dark grey.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
        textView.setTextColor(selected ? 0xFFFF1F50 : 0xFF333333);
    }

    public interface TabSelectListener {
        void onSelectTab(String tag);
    }

    @Override
    public void onClick(View view) {
        String viewTag = (String) view.getTag();

        // A tap on the tab that is already selected does nothing and fires no callback.
        if (currentTag.equals(viewTag)) {
            return;
        }

        setCurrentPosition(viewTag);

        if (tabSelectListener != null) {
            // The listener is notified after restyling, so getTabTag already returns the tapped
            // tab's key.
            tabSelectListener.onSelectTab(getTabTag());
        }
    }

    //ut的tabName
    public String getUtTabName() {
        return currentTag;
    }

    public String getTabTag() {
        return currentTag;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }
}
