/*
 * Builds a row of equal-width tab labels from the SearchTabConfig tab list, keeps one tab marked
 * as current and styles the labels by that mark. A click on a label sends a tracking event and
 * passes the tab key to the TabSelectListener, but it does not change currentTag. Only
 * setCurrentPosition moves the selection and restyles every label. When the saying tab is chosen,
 * it also hides that tab's badge and stores a flag through FileUtil, so the badge stays hidden
 * afterwards. configTabColor supplies the colors that setTextStyle and changeColor use when there
 * is no sub-tab, so it must be called before them to take effect.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.indicator.GradientColorUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.model.TabBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Key of the selected tab, compared against the tags set on each row item and label.
     */
    private String currentTag = "";
    private int selectedColor = 0;
    /**
     * Key of the stored flag that records the saying-tab badge was seen; read whenever badges are
     * shown and written when that tab is selected.
     */
    private static final String SEARCH_SAYING_POINT_SHOWED = "search_saying_point_showed";
    private TabSelectListener tabSelectListener;

    public SearchTabView(Context context) {
        super(context);
        init();
    }

    public SearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Tabs are added in the map's iteration order, which for a LinkedHashMap is insertion
        // order, so the config decides the left-to-right order. A null or empty map leaves the row
        // empty.
        LinkedHashMap<String, TabBean> tabList = SearchTabConfig.getInstance().getTabList();
        if (tabList != null && !tabList.isEmpty()) {
            for (TabBean tabBean : tabList.values()) {
                addTabItem(tabBean);
            }
        }
        setCurrentPosition(SearchTabConfig.ALL_TAB);
    }

    private void addTabItem(TabBean tabBean) {
        View view = View.inflate(getContext(), R.layout.wdb_search_view_search_result_tab_item, null);
        TextView tvTabName = (TextView) view.findViewById(R.id.tv_tab_name);
        View rtvBadge = view.findViewById(R.id.badge);
        // Both the row item and its label carry the tab key: onClick reads it from the label,
        // while initTabTheme and changeColor read it from the row item.
        view.setTag(tabBean.key);
        tvTabName.setTag(tabBean.key);
        tvTabName.setText(tabBean.name);
        // Width 0 with weight 1 gives every tab an equal share of the row width.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        tvTabName.setVisibility(VISIBLE);
        tvTabName.setOnClickListener(this);
        addView(view, layoutParams);
        // Only the saying tab's badge is set here; other badges keep whatever visibility the item
        // layout gives them.
        if (tabBean.key.equals(SearchTabConfig.SAYING_TAB)) {
            if (FileUtil.loadBoolean(getContext(), SEARCH_SAYING_POINT_SHOWED, false)) {
                rtvBadge.setVisibility(View.GONE);
            } else {
                rtvBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    private int defaultColor = 0;

    //第一个参数是选中UI颜色，第二个参数是无选中UI颜色
    public void configTabColor(int selectedColor, int defaultColor) {
        this.selectedColor = selectedColor;
        this.defaultColor = defaultColor;
    }

    /**
     * Restyles every label against currentTag in the given sub-tab mode, and re-reads the stored
     * flag so the saying badge matches it.
     */
    public void initTabTheme(boolean hasSubTab) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            TextView tvTabName = (TextView) view.findViewById(R.id.tv_tab_name);
            View rtvBadge = view.findViewById(R.id.badge);
            setTextStyle(tvTabName, view.getTag().equals(currentTag), hasSubTab);

            if (view.getTag().equals(SearchTabConfig.SAYING_TAB)) {
                if (FileUtil.loadBoolean(getContext(), SEARCH_SAYING_POINT_SHOWED, false)) {
                    rtvBadge.setVisibility(View.GONE);
                } else {
                    rtvBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Selecting the current tag again returns at once, so no restyle and no flag write happen.
     * Styling here always uses the sub-tab colors, because hasSubTab is passed as true.
     */
    public void setCurrentPosition(String tag) {
        if (tag.equals(currentTag)) {
            return;
        }
        currentTag = tag;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            final TextView tvTabName = (TextView) view.findViewById(R.id.tv_tab_name);
            final View rtvBadge = view.findViewById(R.id.badge);
            setTextStyle(tvTabName, currentTag.equals(tvTabName.getTag()), true);
            // The test is on the selected tag, not on each child, so choosing the saying tab hides
            // every visible badge in the row and writes the flag once per badge it hides.
            if (SearchTabConfig.SAYING_TAB.equals(tag)) {
                if (rtvBadge.getVisibility() == VISIBLE) {
                        rtvBadge.setVisibility(View.GONE);
                        FileUtil.saveBoolean(getContext(), SEARCH_SAYING_POINT_SHOWED, true);
                }
            }
        }
    }

    /**
     * Sub-tab mode uses fixed colors. Otherwise the configured pair is used only when both colors
     * are nonzero; if not, selected is white and unselected is 60% white (alpha 0x99). Selected
     * labels are 18sp and the others 16sp.
     */
    public void setTextStyle(TextView textView, boolean isSelected, boolean hasSubTab) {
        if (hasSubTab) {
            //有二级tab 定制需求：选中是浅红色，非选中是深黑色
            textView.setTextColor(isSelected ? 0xffff1f50 : 0xff333333);
        } else {
            //无二级tab 定制需求：如果配置了选中和非选中颜色则使用配置的颜色，否则选中是白色，非选中是白色半透明
            if (selectedColor != 0 && defaultColor != 0) {
                textView.setTextColor(isSelected ? selectedColor : defaultColor);
            } else {

                textView.setTextColor(isSelected ? 0xFFFFFFFF : 0x99FFFFFF);
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 18 : 16);
    }

    @SuppressWarnings("unchecked")
    private void commitClickEvent(String tag) {
        Map<String, String> map = new HashMap();
        map.put("tabName", tag);
        WDUT.commitClickEvent("SS_tab", map);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Clicking the current tab does nothing, so no event is sent and the listener is not
        // called.
        if (currentTag.equals(tag)) {
            return;
        }
        commitClickEvent(tag);
        if (tabSelectListener != null) {
            tabSelectListener.onSelectTab(tag);
        }
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public interface TabSelectListener {
        void onSelectTab(String tabKey);
    }

    /**
     * Each base color falls back on its own: a zero selectedColor becomes white and a zero
     * defaultColor becomes 0x99ffffff, whereas setTextStyle needs both to be set. Each base is
     * paired with its sub-tab color (0xffff1f50 or 0xff333333) and passed with percent to
     * GradientColorUtil.caculateColor. Only the color changes; the text size stays as it was.
     */
    public void changeColor(float percent) {
        int curSelectColor;
        int unSelectColor;
        if (selectedColor == 0) {
            curSelectColor = 0xffffffff;
        } else {
            curSelectColor = selectedColor;
        }
        if (defaultColor == 0) {
            unSelectColor = 0x99ffffff;
        } else {
            unSelectColor = defaultColor;
        }
        curSelectColor = GradientColorUtil.caculateColor(getContext(), curSelectColor, 0xffff1f50, percent);
        unSelectColor = GradientColorUtil.caculateColor(getContext(), unSelectColor, 0xff333333, percent);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_tab_name);
            View redPoint = view.findViewById(R.id.badge);
            if (view.getTag().equals(currentTag)) {
                titleTV.setTextColor(curSelectColor);
            } else {
                titleTV.setTextColor(unSelectColor);

            }

        }

    }
}
