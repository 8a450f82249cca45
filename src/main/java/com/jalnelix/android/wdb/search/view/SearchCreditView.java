/*
 * Edits a points-range filter for search: two boxes hold a lower and an upper bound, and a tag
 * shows one recommended range from the search response that can be tapped to fill both boxes.
 * lowPrice and highPrice hold the bounds, with -1 meaning no bound. Edits and taps rebuild
 * searchFilterInfo.chosePoints through getChooseCredit and keep the prior value in the owning
 * SearchFilterView's preChooseCredit. setData must run before input, because it supplies
 * searchFilterInfo and parses chosePoints back into the boxes. findSamePriceRange keeps the tag's
 * selected state in step with the boxes, and only a tap on the tag starts a new search here,
 * through loadSearchData.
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

/**
 * 搜索筛选 积分区间部分
 */
public class SearchCreditView extends LinearLayout implements View.OnClickListener {

    private EditText mLowPriceEdit;
    private EditText mHighPriceEdit;
    private RelativeLayout mLowPriceRl;
    //系统推荐积分
    private LinearLayout mSelectTagLl;
    private TextView mLowPriceRange;
    private ImageView mLowIconBtn;
    private TextView creditTitleTv;

    private Context mContext;
    /**
     * Bounds of the recommended range, parsed from the first intelPoints entry in setData. Both
     * stay -1 until a parse succeeds, and findSamePriceRange compares the typed bounds against
     * them.
     */
    private long lowPriceLow = -1;
    private long lowPriceHigh = -1;
    /**
     * Typed lower bound, where -1 means none. It starts at 0 until setData or an edit assigns it,
     * and getChooseCredit treats 0 as a real bound.
     */
    private long lowPrice;
    private long highPrice;
    private SearchFilterInfo searchFilterInfo;
    /**
     * Owner that receives the previous chosePoints in preChooseCredit and runs the search when the
     * tag is tapped.
     */
    private final SearchFilterView searchFilterView;

    public SearchCreditView(Context context, SearchFilterView searchFilterView) {
        this(context, searchFilterView, null);
    }

    public SearchCreditView(Context context, SearchFilterView searchFilterView, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.searchFilterView = searchFilterView;

        // init must come first: it inflates the layout and finds the views that the click, text
        // and focus listeners are attached to.
        init();
        initClick();
        initEditChange();
        initFocusChange();
    }

    /**
     * @Description 失去焦点且值为0时清空输入
     */
    private void initFocusChange() {
        // Leaving a box that holds 0 clears it. setText("") then fires the text watcher, which
        // sets the bound to -1 again and rebuilds chosePoints, so a lone 0 drops out of the filter
        // once focus moves away.
        mLowPriceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (lowPrice == 0) {
                        lowPrice = -1;
                        mLowPriceEdit.setText("");
                    }
                }
            }
        });
        mHighPriceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (highPrice == 0) {
                        highPrice = -1;
                        mHighPriceEdit.setText("");
                    }
                }
            }
        });

    }

    /**
     * @Description 设置编辑框
     */
    private void initEditChange() {

        mLowPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change parses the whole text into lowPrice (empty means -1), re-checks
                // whether the pair matches the recommended range, then saves the old chosePoints
                // as preChooseCredit before writing the new one. Text that Long.parseLong rejects,
                // such as a number beyond the long range, lands in the catch and leaves lowPrice
                // unchanged. Before setData has run, searchFilterInfo is null, so the filter
                // writes are skipped through the same catch.
                boolean isEmply = TextUtils.isEmpty(s.toString());
                try {
                    if (!isEmply) {
                        lowPrice = Long.parseLong(s.toString());
                        //找到匹配的 系统推荐积分
                        findSamePriceRange(lowPrice, highPrice);
                        searchFilterView.preChooseCredit = searchFilterInfo.chosePoints;
                        searchFilterInfo.chosePoints = getChooseCredit();

                    } else {
                        lowPrice = -1;
                        findSamePriceRange(lowPrice, highPrice);
                        searchFilterView.preChooseCredit = searchFilterInfo.chosePoints;
                        searchFilterInfo.chosePoints = getChooseCredit();
                    }

                } catch (Exception e) {

                }
            }
        });

        mHighPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the lower-bound watcher for highPrice, with the same handling of empty
                // text, parse failures and a null searchFilterInfo.
                boolean isEmply = TextUtils.isEmpty(s.toString());
                try {
                    if (!isEmply) {
                        highPrice = Long.parseLong(s.toString());
                        //找到匹配的 系统推荐积分
                        findSamePriceRange(lowPrice, highPrice);
                        searchFilterView.preChooseCredit = searchFilterInfo.chosePoints;
                        searchFilterInfo.chosePoints = getChooseCredit();

                    } else {
                        highPrice = -1;
                        findSamePriceRange(lowPrice, highPrice);
                        searchFilterView.preChooseCredit = searchFilterInfo.chosePoints;
                        searchFilterInfo.chosePoints = getChooseCredit();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    private void initClick() {
        mLowPriceEdit.setOnClickListener(this);
        mHighPriceEdit.setOnClickListener(this);
        mLowPriceRl.setOnClickListener(this);
    }

    private void init() {
        View.inflate(mContext, R.layout.wdb_search_credit_price_layout, this);

        mLowPriceEdit = (EditText) findViewById(R.id.edit_low_price);
        mHighPriceEdit = (EditText) findViewById(R.id.edit_high_price);
        mLowPriceRl = (RelativeLayout) findViewById(R.id.rl_low_price);//系统推荐积分

        mSelectTagLl = (LinearLayout) findViewById(R.id.ll_select_tags);
        mLowPriceRange = (TextView) findViewById(R.id.tv_low_price);
        mLowIconBtn = (ImageView) findViewById(R.id.low_select_icon);
        creditTitleTv = (TextView) findViewById(R.id.tv_credit_title);

    }

    public void setData(RespSearchItemResult respSearchItemResult, SearchFilterInfo searchFilterInfo) {
        this.searchFilterInfo = searchFilterInfo;

        try {
            String chosePoints = searchFilterInfo.chosePoints;
            if (!TextUtils.isEmpty(chosePoints)) {
                // chosePoints is split at its first '-'. A low of "0" and a high of "*" mean no
                // bound, so "100-*" fills only the lower box and sets highPrice to -1. A value
                // with no '-' makes substring throw, and the catch then also skips the title
                // update.
                int poistion = chosePoints.indexOf("-");
                String pLowPrice = chosePoints.substring(0, poistion);
                String pHighPrice = chosePoints.substring(poistion + 1, chosePoints.length());
                if (!"0".equals(pLowPrice)) {
                    // Each setText here fires the text watchers, which rewrite chosePoints and
                    // preChooseCredit as each box is filled.
                    mLowPriceEdit.setText(pLowPrice);
                    lowPrice = Long.valueOf(pLowPrice);
                } else {
                    mLowPriceEdit.setText("");
                    lowPrice = -1;
                }
                if (!"*".equals(pHighPrice)) {
                    mHighPriceEdit.setText(pHighPrice);
                    highPrice = Long.valueOf(pHighPrice);
                } else {
                    mHighPriceEdit.setText("");
                    highPrice = -1;
                }
            } else {
                mLowPriceEdit.setText("");
                mHighPriceEdit.setText("");
                mLowPriceRl.setSelected(false);
            }
            // A null respSearchItemResult throws here and is swallowed by the catch; the null
            // checks below handle it from then on.
            if (respSearchItemResult.vpoint != 0) {
                creditTitleTv.setText("积分区间(我的积分：" + respSearchItemResult.vpoint + ")");
            } else {
                creditTitleTv.setText("积分区间");
            }
        } catch (Exception e) {

        }

        // Only the first intelPoints entry is read, and only while the tag is not selected, so a
        // selected tag keeps the range it was chosen with. dealString returns either three items
        // or none; with none, the previous recommended bounds stay.
        if (respSearchItemResult != null && respSearchItemResult.getSearchFilterOptions() != null && respSearchItemResult
            .getSearchFilterOptions().getIntelPoints() != null && !respSearchItemResult.getSearchFilterOptions().getIntelPoints()
            .isEmpty()) {
            //没有选上时解析推荐区间，格式如 2-3\n描述
            if (!mLowPriceRl.isSelected()) {
                String keyValue = ((KeyValue) respSearchItemResult.getSearchFilterOptions().getIntelPoints().get(0)).getValue();//2-3
                List<Object> list = dealString(keyValue);
                if (list.size() == 3) {
                    lowPriceLow = (long) list.get(0);
                    lowPriceHigh = (long) list.get(1);
                }
            }
        }
        clearEditFocus();

        // With recommended data, the tag shows the range and its selection is recomputed from the
        // current bounds; without such data the tag row is hidden. Both steps are skipped while
        // the tag is selected.
        if (!mLowPriceRl.isSelected()) {//未选中
            if (respSearchItemResult != null && respSearchItemResult.getSearchFilterOptions() != null && respSearchItemResult
                .getSearchFilterOptions().getIntelPoints() != null && !respSearchItemResult.getSearchFilterOptions().getIntelPoints()
                .isEmpty()) {

                mSelectTagLl.setVisibility(VISIBLE);
                mLowPriceRange.setText(lowPriceLow + "-" + lowPriceHigh);

                findSamePriceRange((long) lowPrice, (long) highPrice);

            } else {
                mSelectTagLl.setVisibility(GONE);
            }
        }

    }

    /**
     * Splits text shaped like "2-3\ndescription": the low bound ends at the first '-', the high
     * bound ends at the first newline, and the rest is kept as text, giving [2L, 3L,
     * "description"]. Items are added only after every parse succeeds, so a missing '-' or
     * newline, or a bound that is not a number, gives an empty list.
     */
    private List<Object> dealString(String keyValue) {
        List<Object> objectList = new ArrayList<Object>();
        int lineFistIndex = keyValue.indexOf("-");
        int lineEndIndex = keyValue.indexOf("\n");
        try {
            long low = Long.valueOf(keyValue.substring(0, lineFistIndex));
            long high = Long.valueOf(keyValue.substring(lineFistIndex + 1, lineEndIndex));
            String percent = keyValue.substring(lineEndIndex + 1, keyValue.length());
            objectList.add(low);
            objectList.add(high);
            objectList.add(percent);
        } catch (Exception e) {

        }
        return objectList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_low_price) {//低价
            clearEditFocus();
            // The cast needs this view to be created with an Activity context.
            WindowSoftInputManager.closeSoftInput((Activity) getContext());

            if (v.isSelected()) {//情况1 选中状态点击  去除选择 请求新数据
                v.setSelected(false);

                // Clearing the boxes also fires the watchers. Setting both bounds to -1 here makes
                // getChooseCredit return an empty string, so the search runs with chosePoints
                // empty.
                lowPrice = -1;
                highPrice = -1;
                mLowPriceEdit.setText("");
                mHighPriceEdit.setText("");
                mLowIconBtn.setVisibility(INVISIBLE);
                searchFilterInfo.chosePoints = getChooseCredit();
                searchFilterView.loadSearchData(searchFilterInfo, false);
            } else {//未选中点击 选中状态 更换列表数据，修改edit的值

                // Both bounds are set before either box is filled, so when each setText fires its
                // watcher, findSamePriceRange already sees the full recommended pair. Example: a
                // recommended 200-500 writes "200" and "500", and chosePoints becomes "200-500"
                // before the search and the SS_filter_point event.
                lowPrice = lowPriceLow;
                highPrice = lowPriceHigh;

                mLowPriceEdit.setText(lowPrice + "");
                mHighPriceEdit.setText(highPrice + "");

                v.setSelected(true);
                mLowIconBtn.setVisibility(VISIBLE);
                searchFilterInfo.chosePoints = getChooseCredit();
                searchFilterView.loadSearchData(searchFilterInfo, false);
                Map<String, Object> properties = new HashMap<>();
                properties.put("point", searchFilterInfo.chosePoints);

                WDUT.commitClickEvent("SS_filter_point", properties);

            }


        } else if (id == R.id.edit_low_price) {
            // A tapped box is made focusable and given focus with a visible cursor.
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
     * 根据输入的区间同步系统推荐积分的选中状态
     */
    private void findSamePriceRange(long pLowPrice, long pHighPrice) {
        // The tag counts as chosen when the high bound equals the recommended high and the low
        // bound equals the recommended low. An empty low (-1) also matches a recommended low of 0.
        // Example: a recommended 0-500, with the lower box empty and 500 typed above, selects the
        // tag; 0-499 does not.
        if (pLowPrice == lowPriceLow || (pLowPrice == -1 && lowPriceLow == 0)) {
            if (pHighPrice == lowPriceHigh) {
                mLowPriceRl.setSelected(true);
                mLowIconBtn.setVisibility(VISIBLE);
            } else {
                mLowPriceRl.setSelected(false);
                mLowIconBtn.setVisibility(INVISIBLE);
            }

        } else {//不相等  没有选择
            mLowPriceRl.setSelected(false);
            mLowIconBtn.setVisibility(INVISIBLE);
        }

    }

    /**
     * @Description 清楚焦点
     */
    public void clearEditFocus() {
        mLowPriceEdit.clearFocus();
        mHighPriceEdit.clearFocus();
    }

    /**
     * @return String
     * @Description获取选中积分的值  接口用
     */
    public String getChooseCredit() {
        // Both bounds set gives "low-high" with the smaller first, so 500 and 200 give "200-500".
        // Only a high gives "0-high", only a low gives "low-*", and neither gives an empty string.
        // Because 0 is not -1, a bound still at its initial 0 counts as set.
        if (highPrice != -1 && lowPrice != -1) {
            if (highPrice < lowPrice) {
                return highPrice + "-" + lowPrice;
            } else {
                return lowPrice + "-" + highPrice;
            }
        } else if (lowPrice == -1 && highPrice == -1) {
            return "";

        } else if (lowPrice == -1) {
            return "0-" + highPrice;

        } else if (highPrice == -1) {
            return lowPrice + "-*";

        } else {
            return "";
        }
    }

}
