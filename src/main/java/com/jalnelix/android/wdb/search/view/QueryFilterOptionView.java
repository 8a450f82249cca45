/*
 * Shows a horizontal row of filter tags for a search query, lets the user toggle them, and stores
 * the choices in a shared SearchFilterInfo. That object has two slots: one for type-1 options and
 * one for options of any other type. setFilterInfo must be called before setData or any tag click,
 * because both read and write that object. setData marks incoming options that match the stored
 * slots and clears any slot with no match. A tag click flips the option, updates its slot through
 * judgeAndSetSelect, redraws the row, tracks the click and notifies the registered listener, while
 * tags that scroll into view are reported as exposure events with their label and position.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.wdb.search.util.LogUtil;
import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.QueryFilterOption;
import com.jalnelix.android.wdb.search.view.pagelayout.PagerGridRecyleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFilterOptionView extends RelativeLayout {
    private PagerGridRecyleView tag_List;
    private TagAdapter tagAdapter;
    /**
     * Shared selection state; it is null until setFilterInfo runs, and setData and tag clicks
     * dereference it without a check.
     */
    protected SearchFilterInfo mFilterInfo;

    public QueryFilterOptionView(Context context) {
        super(context);
        init();
    }


    public QueryFilterOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QueryFilterOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setFilterInfo(SearchFilterInfo mFilterInfo) {
        this.mFilterInfo = mFilterInfo;
    }


    /**
     * Forwards the listener to the adapter, which every constructor creates through init, so after
     * construction the listener is always passed on.
     */
    public void setQuerySelectFilterOptionListener(
        QuerySelectFilterOptionListener querySelectFilterOptionListener) {
        if (tagAdapter != null) {
            tagAdapter.setQuerySelectFilterOptionListener(querySelectFilterOptionListener);
        }
    }

    /**
     * Sets up the list once per view: a horizontal LinearLayoutManager, a divider decoration built
     * with 9, the tag adapter, and a scroll listener for exposure tracking.
     */
    private void init() {
        setBackgroundResource(R.color.wdb_search_white);
        inflate(getContext(), R.layout.wdb_search_item_rcv_query_filter_options, this);
        tag_List = findViewById(R.id.tag_List);
        tag_List.addItemDecoration(new ClubGuideView.DividerItemDecoration(getContext(), 9));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tag_List.setLayoutManager(layoutManager);
        tagAdapter = new TagAdapter();
        tag_List.setAdapter(tagAdapter);
        // Gives the exposure listener the first and last positions whose visible share meets the
        // threshold the listener passes in.
        ExposurePartlyReportView exposurePartlyReportView = new ExposurePartlyReportView() {
            @Override
            public int getFirstPartVisibleVisiblePosition(float visibility) {
                return ExposureUtil.getFirstPartVisiblePosition(tag_List, visibility);
            }

            @Override
            public int getLastPartVisibleVisiblePosition(float visibility) {
                return ExposureUtil.getLastPartVisiblePosition(tag_List, visibility);
            }
        };
        ExposureRecyclerScrollListener exposureRecyclerScrollListener = new ExposureRecyclerScrollListener(exposurePartlyReportView);
        exposureRecyclerScrollListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int firstExposeGeoIndex, int lastExposeGeoIndex) {
                if (tagAdapter == null) {
                    return;
                }
                // Reports every index in the inclusive range; a failure on one index, such as an
                // index past the current data, is caught so the loop moves on to the next.
                for (int x = firstExposeGeoIndex; x <= lastExposeGeoIndex; x++) {
                    try {
                        QueryFilterOption.Option data = tagAdapter.getData().get(x);
                        if (data != null) {
                            HashMap<String, String> map = new HashMap(1);
                            map.put("labelName", data.text);
                            map.put("position", String.valueOf(x));
                            WDUT.trackExposure(map, WDUT.getCurrentPage(), "selectLabel");
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }, 500, 0.6f);
        tag_List.addOnScrollListener(exposureRecyclerScrollListener);
    }


    /**
     * Returns early on input that CollectionUtil.isEmpty rejects, so the tags already shown stay
     * as they are.
     */
    public void setData(List<QueryFilterOption.Option> options) {
        if (tagAdapter == null) {
            return;
        }
        if (CollectionUtil.isEmpty(options)) {
            return;
        }
        LogUtil.getLogger().d("QueryFilterOptionView setData success");
        // type works as a bit set: 1 when an option matches the key in slot one and 2 when one
        // matches slot two; because of the else-if, an option that matches both keys counts only
        // for slot one.
        int type = 0;
        for (QueryFilterOption.Option option : options) {
            if (mFilterInfo.queryFilterOptionOne != null
                && mFilterInfo.queryFilterOptionOne.getKey().equals(option.getKey())) {
                option.isSelect = true;
                type += 1;
            } else if (mFilterInfo.queryFilterOptionTwo != null &&
                mFilterInfo.queryFilterOptionTwo.getKey().equals(option.getKey())) {
                option.isSelect = true;
                type += 2;
            }
        }
        // Clears stored slots that the new list lacks. For example, slot one holding key A and
        // slot two holding key B, with new options containing only A, gives type 1, so slot two is
        // cleared; type 3 keeps both.
        switch (type) {
            case 0:
                mFilterInfo.queryFilterOptionOne = null;
                mFilterInfo.queryFilterOptionTwo = null;
                break;
            case 1:
                mFilterInfo.queryFilterOptionTwo = null;
                break;
            case 2:
                mFilterInfo.queryFilterOptionOne = null;
                break;
            case 3:
                break;
            default:
                break;
        }
        // The matched options already have isSelect set, so the rebind draws them as selected.
        tagAdapter.setNewData(options);
    }

    /**
     * Adapter whose items are the options themselves; selection lives both in each option's
     * isSelect flag and in mFilterInfo's two slots, and judgeAndSetSelect keeps the two in step.
     */
    public class TagAdapter extends BaseQuickAdapter<QueryFilterOption.Option> {


        QuerySelectFilterOptionListener querySelectFilterOptionListener;

        public TagAdapter() {


        }

        public void setQuerySelectFilterOptionListener(
            QuerySelectFilterOptionListener querySelectFilterOptionListener) {
            this.querySelectFilterOptionListener = querySelectFilterOptionListener;
        }

        @Override
        protected int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same tag layout, whatever its view type.
            return new BaseViewHolder(getItemView(R.layout.wdb_search_item_tag, parent));
        }

        /**
         * 判断，添加或去除一个筛选
         * 若数组已经有这个对象，则删除。若没有，则判断是否已满，若没有，则添加，若有，则替换。
         *
         * @param option
         */
        public void judgeAndSetSelect(QueryFilterOption.Option option) {
            // The flag is flipped first, so the branches below read the option's new state.
            option.isSelect = !option.isSelect;
            //如果已经存在，则删除
            if (mFilterInfo.isSelfExit(option)) {
                // Type 1 maps to slot one and any other type to slot two; the slot takes the
                // option when it is now selected and is cleared when it is not.
                if (option.getType() == 1) {
                    if (option.isSelect == true) {
                        mFilterInfo.queryFilterOptionOne = option;
                    } else {
                        mFilterInfo.queryFilterOptionOne = null;
                    }
                } else {
                    if (option.isSelect == true) {
                        mFilterInfo.queryFilterOptionTwo = option;
                    } else {
                        mFilterInfo.queryFilterOptionTwo = null;
                    }
                }
            } else {
                //判定是否需要踢出
                if (option.getType() == 1) {
                    if (mFilterInfo.queryFilterOptionOne != null) {
                        int index = getData().indexOf(mFilterInfo.queryFilterOptionOne);
                        QueryFilterOption.Option option1 = getData().get(index);
                        option1.isSelect = false;
                    }
                    mFilterInfo.queryFilterOptionOne = option;
                } else {
                    if (mFilterInfo.queryFilterOptionTwo != null) {
                        int index = getData().indexOf(mFilterInfo.queryFilterOptionTwo);
                        QueryFilterOption.Option option1 = getData().get(index);
                        option1.isSelect = false;
                    }
                    mFilterInfo.queryFilterOptionTwo = option;
                }
            }

            // Rebinds every row, which redraws the tag that was just deselected as well as the
            // clicked one.
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, final QueryFilterOption.Option item, final int position) {
            // Selected tags show selectedText in the bold font; the others show text in the normal
            // font.
            TextView tvTag = ((TextView) helper.itemView.findViewById(R.id.tv_tag));
            tvTag.setSelected(item.isSelect);
            if (item.isSelect) {
                tvTag.setText(item.selectedText);
                tvTag.setTypeface(FontUtils.getBoldFontTypeFace());
            } else {
                tvTag.setText(item.text);
                tvTag.setTypeface(FontUtils.getNormalFontTypeFace());
            }
            helper.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mData != null) {
                        // position is the value captured at bind time; notifyDataSetChanged after
                        // each toggle rebinds every row, so the captured positions are refreshed.
                        QueryFilterOption.Option option = mData.get(position);
                        judgeAndSetSelect(option);
                        v.setSelected(option.isSelect);
                        //上报点击神策
                        JSONObject paramsMap = new JSONObject();
                        try {
                            paramsMap.put("labelName", option.text);
                            // type is 1 when the click left the option selected and 0 when it
                            // cleared it.
                            paramsMap.put("type", option.isSelect == true ? 1 : 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDUT.trackClickEvent("selectLabel", paramsMap);
                        // The listener runs after mFilterInfo has been updated, so it sees the new
                        // selection.
                        if (querySelectFilterOptionListener != null) {
                            querySelectFilterOptionListener.selectFilterOption(option);
                        }
                    }
                }
            });
        }
    }


    /**
     * Callback for a tag click; it receives the toggled option after the option's flag and
     * mFilterInfo are updated.
     */
    public interface QuerySelectFilterOptionListener {
        void selectFilterOption(QueryFilterOption.Option option);
    }

    /**
     * Spaces items in a horizontal list: every item gets padding on the right, the first item gets
     * dip2px of 12 on the left, and the last gets dip2px of 12 on the right in place of padding.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        int padding;
        Context context;

        public DividerItemDecoration(Context context, int padding) {
            this.context = context;
            // padding is passed through dip2px once here, and getItemOffsets reuses the converted
            // value for every item.
            this.padding = AppUtil.DensityUtil.dip2px(context, padding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int index = parent.getChildLayoutPosition(view);
            int count = parent.getAdapter().getItemCount();
            outRect.right = padding;
            // With a single item, index 0 takes the first branch, so that item gets the wider left
            // offset but keeps padding on the right.
            if (index == 0) {
                outRect.left = AppUtil.DensityUtil.dip2px(context, 12);
            } else if (index + 1 == count) {
                outRect.right = AppUtil.DensityUtil.dip2px(context, 12);
            }
        }
    }
}
