/*
 * Price filter panel for search results: two edit boxes hold a typed lower and upper bound, and
 * three preset rows offer price ranges built from the server's price options. The shared state is
 * lowPrice and highPrice, where -1 means no bound. getChoosePrice turns them into a "low-high"
 * string that is written to the shared SearchFilterInfo.chosePrices. The text watchers do this on
 * every edit, and row clicks also call loadSearchData on the owning SearchFilterView. setData must
 * run before any click, because the click handlers use searchFilterInfo without a null check.
 * findSamePriceRange keeps the row highlight and icons in step with the typed bounds.
 */
package com.jalnelix.android.wdb.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.WindowSoftInputManager;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCategoryPriceView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout mHighPriceRl;
    private LinearLayout mSelectTagLl;
    private RelativeLayout mMiddlePriceRl;
    private RelativeLayout mLowPriceRl;
    private TextView mHighPriceRange;
    private TextView mHighPriceRadio;
    private TextView mMiddlePriceRange;
    private TextView mMiddlePriceRadio;
    private TextView mLowPriceRange;
    private TextView mLowPriceRadio;
    private EditText mHighPriceEdit;
    private EditText mLowPriceEdit;
    private Context mContext;
    private final SearchFilterView searchFilterView;
    private ImageView mLowIconBtn;
    private ImageView mMiddleIconBtn;
    private ImageView mHighIconBtn;


    /**
     * Labels taken from the text after the newline in each price option, shown next to each preset
     * range.
     */
    private String lowRadio;
    private String middleRadio;
    private String highRadio;
    /**
     * Current bounds; -1 means unset, and a bound of 0 is cleared back to -1 when its edit box
     * loses focus.
     */
    private long highPrice;
    private long lowPrice;
    /**
     * Preset bounds stay at -1 until setData parses three valid price options.
     */
    private long lowPriceLow = -1;
    private long lowPriceHigh = -1;
    private long middlePriceLow = -1;
    private long middlePriceHigh = -1;
    private long highPriceLow = -1;
    private long highPriceHigh = -1;
    private SearchFilterInfo searchFilterInfo;




    public SearchCategoryPriceView(Context context, SearchFilterView searchFilterView) {
        this(context, searchFilterView, null);
    }

    /**
     * The order matters: init inflates the layout and looks up the views that initClick,
     * initEditChange and initFocusChange attach listeners to.
     */
    public SearchCategoryPriceView(Context context, SearchFilterView searchFilterView, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        this.searchFilterView = searchFilterView;
        init();
        initClick();
        initEditChange();
        initFocusChange();
    }

    /**
     * Restores the chosen price into the edit boxes, then fills the three preset rows from the
     * response. Every setText here fires the text watchers, which rewrite
     * searchFilterInfo.chosePrices and searchFilterView.preChoosePrice along the way.
     */
    public void setData(RespSearchItemResult infoCallback, SearchFilterInfo searchFilterInfo) {
        this.searchFilterInfo = searchFilterInfo;
        try {
            String chosePrice = searchFilterInfo.chosePrices;
            if (!TextUtils.isEmpty(chosePrice)) {
                // chosePrices uses the format from getChoosePrice, with "0" for no lower bound and
                // "*" for no upper bound. For example, "100-*" gives lowPrice 100 and highPrice
                // -1. A string without "-" makes substring throw, and the catch below leaves the
                // fields unchanged.
                int index = chosePrice.indexOf("-");
                String sLowPrice = chosePrice.substring(0, index);
                String sHighPrice = chosePrice.substring(index + 1, chosePrice.length());
                if (!"0".equals(sLowPrice)) {
                    mLowPriceEdit.setText(sLowPrice);
                    lowPrice = Long.valueOf(sLowPrice);
                } else {
                    mLowPriceEdit.setText("");
                    lowPrice = -1;
                }
                if (!"*".equals(sHighPrice)) {
                    mHighPriceEdit.setText(sHighPrice);
                    highPrice = Long.valueOf(sHighPrice);
                } else {
                    mHighPriceEdit.setText("");
                    highPrice = -1;
                }
            } else {
                mLowPriceEdit.setText("");
                mHighPriceEdit.setText("");
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(false);
            }
        } catch (Exception e) {
        }
        // Presets are parsed only when there are exactly three options and no row is selected. The
        // watchers fired above may already have selected a row that matches the previous presets,
        // and in that case the stored presets are kept.
        if (infoCallback!=null&&infoCallback.getSearchFilterOptions()!=null&&infoCallback.getSearchFilterOptions().getIntelPrices()!=null&&infoCallback.getSearchFilterOptions().getIntelPrices().size()==3&&!mLowPriceRl.isSelected()&&!mMiddlePriceRl.isSelected()&&!mHighPriceRl.isSelected()){
            List<Object> list = dealString(((KeyValue) infoCallback.getSearchFilterOptions().getIntelPrices().get(0)).getValue());
            // dealString returns fewer than three items when parsing fails, so a bad option keeps
            // that row's previous values.
            if (list.size()==3){
                lowPriceLow = (long) list.get(0);
                lowPriceHigh = (long) list.get(1);
                lowRadio = (String) list.get(2);
            }
            List<Object> list2 = dealString(((KeyValue) infoCallback.getSearchFilterOptions().getIntelPrices().get(1)).getValue());
            if (list2.size()==3){
                middlePriceLow = (long) list2.get(0);
                middlePriceHigh = (long) list2.get(1);
                middleRadio = (String) list2.get(2);
            }
            List<Object> list3 = dealString(((KeyValue) infoCallback.getSearchFilterOptions().getIntelPrices().get(2)).getValue());
            if (list3.size()==3){
                highPriceLow = (long) list3.get(0);
                highPriceHigh = (long) list3.get(1);
                highRadio = (String) list3.get(2);
            }
        }
        // Clearing focus runs the focus listeners, which turn a bound of 0 into an empty, unset
        // bound.
        clearEditFocus();
        // Labels are refreshed only when no row is selected, and the row container is hidden when
        // the response lacks three options.
        if(!mLowPriceRl.isSelected()&&!mMiddlePriceRl.isSelected()&&!mHighPriceRl.isSelected()){
            if (infoCallback!=null&&infoCallback.getSearchFilterOptions()!=null&&infoCallback.getSearchFilterOptions().getIntelPrices()!=null&&infoCallback.getSearchFilterOptions().getIntelPrices().size()==3){
                mSelectTagLl.setVisibility(VISIBLE);
                mLowPriceRange.setText(lowPriceLow+"-"+lowPriceHigh);
                mLowPriceRadio.setText(lowRadio);
                mMiddlePriceRange.setText(middlePriceLow+"-"+middlePriceHigh);
                mMiddlePriceRadio.setText(middleRadio);
                mHighPriceRange.setText(highPriceLow+"-"+highPriceHigh);
                mHighPriceRadio.setText(highRadio);
                // Highlights the row whose preset equals the restored bounds. For example,
                // chosePrices "50-120" with a low preset of 50-120 selects the low row.
                findSamePriceRange(lowPrice,highPrice);
            }else {
                mSelectTagLl.setVisibility(GONE);
            }
        }

    }

    /**
     * Parses an option value of the form "low-high\nlabel" into [Long, Long, String]. For example,
     * "50-120\nxyz" gives [50, 120, "xyz"]. A parse failure stops adding, so the list ends up
     * shorter than three items.
     */
    private List<Object> dealString(String value) {
        List<Object> list = new ArrayList<>();

        int startIndex = value.indexOf("-");
        int endIndex = value.indexOf("\n");
        try {
            list.add(Long.valueOf(value.substring(0, startIndex)));
            list.add(Long.valueOf(value.substring(startIndex + 1, endIndex)));
            list.add(value.substring(endIndex + 1, value.length()));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * On losing focus, a typed 0 is reset to unset and its text is cleared. Clearing the text
     * fires the watcher again with lowPrice -1.
     */
    private void initFocusChange() {
        mLowPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && lowPrice == 0) {
                    lowPrice = -1;
                    mLowPriceEdit.setText("");
                }
            }
        });
        mHighPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && highPrice == 0) {
                    highPrice = -1;
                    mHighPriceEdit.setText("");
                }
            }
        });
    }

    /**
     * On each edit, the watcher parses the bound, updates the row highlight, saves the old
     * chosePrices into preChoosePrice and writes the new value. Text that is not a number, or that
     * overflows a long, throws inside the try, so the bound and chosePrices keep their previous
     * values. No search is loaded from here.
     */
    private void initEditChange() {
        mLowPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                try {
                    if (!isEmpty) {
                        lowPrice = Long.parseLong(editable.toString());
                        findSamePriceRange(lowPrice,highPrice);
                        searchFilterView.preChoosePrice = searchFilterInfo.chosePrices;
                        searchFilterInfo.chosePrices = getChoosePrice();
                    } else {
                        lowPrice = -1;
                        findSamePriceRange(lowPrice,highPrice);
                        searchFilterView.preChoosePrice = searchFilterInfo.chosePrices;
                        searchFilterInfo.chosePrices = getChoosePrice();
                    }
                } catch (Exception e) {}
            }
        });
        // Mirrors the low-price watcher for the upper bound.
        mHighPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                try {
                    if (!isEmpty) {
                        highPrice = Long.parseLong(editable.toString());
                        findSamePriceRange(lowPrice,highPrice);
                        searchFilterView.preChoosePrice = searchFilterInfo.chosePrices;
                        searchFilterInfo.chosePrices = getChoosePrice();
                    } else {
                        highPrice = -1;
                        findSamePriceRange(lowPrice,highPrice);
                        searchFilterView.preChoosePrice = searchFilterInfo.chosePrices;
                        searchFilterInfo.chosePrices = getChoosePrice();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Both edit boxes and all three preset rows are routed to the single onClick below.
     */
    private void initClick() {
        mLowPriceEdit.setOnClickListener(this);
        mHighPriceEdit.setOnClickListener(this);
        mLowPriceRl.setOnClickListener(this);
        mMiddlePriceRl.setOnClickListener(this);
        mHighPriceRl.setOnClickListener(this);
    }

    /**
     * Inflates the price layout into this LinearLayout itself, so findViewById searches its
     * children.
     */
    private void init() {
        View.inflate(mContext, R.layout.wdb_search_category_price_layout, this);
        mLowPriceEdit = (EditText) findViewById(R.id.edit_low_price);
        mHighPriceEdit = (EditText) findViewById(R.id.edit_high_price);
        mLowPriceRl = (RelativeLayout) findViewById(R.id.rl_low_price);
        mMiddlePriceRl = (RelativeLayout) findViewById(R.id.rl_middle_price);
        mHighPriceRl = (RelativeLayout) findViewById(R.id.rl_high_price);
        mSelectTagLl = (LinearLayout) findViewById(R.id.ll_select_tags);
        mLowPriceRange = (TextView) findViewById(R.id.tv_low_price);
        mMiddlePriceRange = (TextView) findViewById(R.id.tv_middle_price);
        mHighPriceRange = (TextView) findViewById(R.id.tv_high_price);
        mLowPriceRadio = (TextView) findViewById(R.id.tv_low_radio);
        mMiddlePriceRadio = (TextView) findViewById(R.id.tv_middle_radio);
        mHighPriceRadio = (TextView) findViewById(R.id.tv_high_radio);
        mLowIconBtn = (ImageView) findViewById(R.id.low_select_icon);
        mMiddleIconBtn = (ImageView) findViewById(R.id.middle_select_icon);
        mHighIconBtn = (ImageView) findViewById(R.id.high_select_icon);

    }

    /**
     * A preset row toggles. Clicking a selected row clears both bounds and reloads. Clicking an
     * unselected row copies its preset into the bounds, deselects the other rows, reloads and logs
     * a click event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_low_price) {
                clearEditFocus();
                // getContext() must be an Activity, otherwise this cast throws.
                WindowSoftInputManager.closeSoftInput((Activity) getContext());
                if (v.isSelected()) {
                    v.setSelected(false);
                    lowPrice = -1;
                    highPrice = -1;
                    mLowPriceEdit.setText("");
                    mHighPriceEdit.setText("");
                    mLowIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);
                } else {
                    // For a low preset of 50-120, the edits show "50" and "120" and chosePrices
                    // becomes "50-120". highPrice is set before the edits, so the watchers fired
                    // by setText already see the full preset.
                    lowPrice = lowPriceLow;
                    highPrice = lowPriceHigh;
                    mLowPriceEdit.setText(""+lowPrice);
                    mHighPriceEdit.setText(""+highPrice);
                    v.setSelected(true);
                    mMiddlePriceRl.setSelected(false);
                    mHighPriceRl.setSelected(false);
                    mLowIconBtn.setVisibility(VISIBLE);
                    mHighIconBtn.setVisibility(INVISIBLE);
                    mMiddleIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);
                    // The analytics event carries the chosen range string under "price", and it is
                    // sent only when a row is selected.
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("price", searchFilterInfo.chosePrices);
                    WDUT.commitClickEvent("SS_filter_price", attrs);
                }
        } else if (id == R.id.rl_middle_price) {
                clearEditFocus();
                WindowSoftInputManager.closeSoftInput((Activity) getContext());
                if (v.isSelected()) {
                    v.setSelected(false);
                    lowPrice = -1;
                    highPrice = -1;
                    mLowPriceEdit.setText("");
                    mHighPriceEdit.setText("");
                    mMiddleIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);

                } else {
                    lowPrice = middlePriceLow;
                    highPrice = middlePriceHigh;
                    mLowPriceEdit.setText(""+lowPrice);
                    mHighPriceEdit.setText(""+highPrice);
                    v.setSelected(true);
                    mLowPriceRl.setSelected(false);
                    mHighPriceRl.setSelected(false);
                    mMiddleIconBtn.setVisibility(VISIBLE);
                    mLowIconBtn.setVisibility(INVISIBLE);
                    mHighIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("price", searchFilterInfo.chosePrices);
                    WDUT.commitClickEvent("SS_filter_price", attrs);

                }
        } else if (id == R.id.rl_high_price) {
                clearEditFocus();
                WindowSoftInputManager.closeSoftInput((Activity) getContext());
                if (v.isSelected()) {
                    v.setSelected(false);
                    lowPrice = -1;
                    highPrice = -1;
                    mLowPriceEdit.setText("");
                    mHighPriceEdit.setText("");
                    mHighIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);
                } else {
                    lowPrice = highPriceLow;
                    highPrice = highPriceHigh;
                    mLowPriceEdit.setText(""+lowPrice);
                    mHighPriceEdit.setText(""+highPrice);
                    v.setSelected(true);
                    mLowPriceRl.setSelected(false);
                    mMiddlePriceRl.setSelected(false);
                    mHighIconBtn.setVisibility(VISIBLE);
                    mLowIconBtn.setVisibility(INVISIBLE);
                    mMiddleIconBtn.setVisibility(INVISIBLE);
                    searchFilterInfo.chosePrices = getChoosePrice();
                    searchFilterView.loadSearchData(searchFilterInfo);
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("price", searchFilterInfo.chosePrices);
                    WDUT.commitClickEvent("SS_filter_price", attrs);

                }
        } else if (id == R.id.edit_low_price) {
                mLowPriceEdit.setFocusable(true);
                mLowPriceEdit.setFocusableInTouchMode(true);
                mLowPriceEdit.requestFocus();
                mLowPriceEdit.setCursorVisible(true);
        } else if (id == R.id.edit_high_price) {
                mHighPriceEdit.setFocusable(true);
                mHighPriceEdit.setFocusableInTouchMode(true);
                mHighPriceEdit.requestFocus();
                mHighPriceEdit.setCursorVisible(true);
        }

    }

    /**
     * Selects at most one row, and only when both bounds equal that row's preset. The first preset
     * whose lower bound equals lowPrice decides the outcome. If its upper bound differs, no row is
     * selected, even when a later preset would match both bounds.
     */
    private void findSamePriceRange(long lowPrice, long highPrice) {
        if (lowPrice == lowPriceLow) {
            if (highPrice == lowPriceHigh) {
                mLowPriceRl.setSelected(true);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(VISIBLE);
                mMiddleIconBtn.setVisibility(INVISIBLE);
                mHighIconBtn.setVisibility(INVISIBLE);
            } else {
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(INVISIBLE);
                mMiddleIconBtn.setVisibility(INVISIBLE);
                mHighIconBtn.setVisibility(INVISIBLE);
            }
        }else if (lowPrice == middlePriceLow) {
            if (highPrice == middlePriceHigh) {
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(true);
                mHighPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(INVISIBLE);
                mMiddleIconBtn.setVisibility(VISIBLE);
                mHighIconBtn.setVisibility(INVISIBLE);
            } else {
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(INVISIBLE);
                mMiddleIconBtn.setVisibility(INVISIBLE);
                mHighIconBtn.setVisibility(INVISIBLE);
            }
        }else if (lowPrice == highPriceLow) {
            if (highPrice == highPriceHigh) {
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(true);
                mLowIconBtn.setVisibility(INVISIBLE);
                mMiddleIconBtn.setVisibility(INVISIBLE);
                mHighIconBtn.setVisibility(VISIBLE);
            } else {
                mLowPriceRl.setSelected(false);
                mMiddlePriceRl.setSelected(false);
                mHighPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(INVISIBLE);
                mMiddleIconBtn.setVisibility(INVISIBLE);
                mHighIconBtn.setVisibility(INVISIBLE);
            }
        } else {
            mLowPriceRl.setSelected(false);
            mMiddlePriceRl.setSelected(false);
            mHighPriceRl.setSelected(false);
            mLowIconBtn.setVisibility(INVISIBLE);
            mMiddleIconBtn.setVisibility(INVISIBLE);
            mHighIconBtn.setVisibility(INVISIBLE);

        }
    }

    /**
     * When both bounds are set and reversed, swaps them and rewrites the edit boxes. For example,
     * low 200 and high 100 become 100 and 200. The rewritten text fires the watchers, which store
     * the ordered string.
     */
    public void checkPrice() {
        if (highPrice != -1 && lowPrice != -1) {
            if (highPrice < lowPrice) {
                long middlePrice = highPrice;
                highPrice = lowPrice;
                lowPrice = middlePrice;
                mLowPriceEdit.setText(""+lowPrice);
                mHighPriceEdit.setText(""+highPrice);
            }
        }
    }

    /**
     * Losing focus runs the focus listeners set up in initFocusChange.
     */
    public void clearEditFocus() {
        mLowPriceEdit.clearFocus();
        mHighPriceEdit.clearFocus();
    }

    /**
     * Builds the filter string. For example, unset/unset gives "", unset/300 gives "0-300",
     * 100/unset gives "100-*", and 300/100 is ordered to "100-300" without changing the fields.
     */
    public String getChoosePrice() {
        if (highPrice != -1 && lowPrice != -1) {
            if (highPrice < lowPrice) {
                return highPrice + "-" + lowPrice;
            }
            return lowPrice + "-" + highPrice;
        } else if (lowPrice == -1 && highPrice == -1) {
            return "";
        } else if (lowPrice == -1) {
            return "0" + "-" + highPrice;
        } else if (highPrice == -1) {
            return lowPrice + "-" + "*";
        }
        return "";
    }
}
