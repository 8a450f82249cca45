/*
 * Shows a horizontal strip of guide cards, each an image with a name, and turns taps and on-screen
 * appearances into analytics events. init inflates the layout, wires a horizontal
 * LinearLayoutManager, the spacing decoration and ClubGuideAdapter, then attaches a click listener
 * and a scroll listener that reports exposures. setData replaces the adapter's list and picks the
 * background. A tap tracks the card and passes its name to the listener given through
 * setReloadKeywordClickListener, so that listener has to be set before the user can tap.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.ClubGuideDo;
import com.jalnelix.android.wdb.search.view.pagelayout.PagerGridRecyleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import unnamed.NavigationViewHolder;

public class ClubGuideView extends LinearLayout {

    private Context mContext;
    private PagerGridRecyleView club_guide_list;
    /**
     * Gets the tapped card's name with false as the second argument. It is dereferenced on every
     * tap without a check.
     */
    private NavigationViewHolder.OnWordClickListener reloadKeywordClickListener;
    private ClubGuideAdapter clubGuideAdapter;

    public ClubGuideView(Context context) {
        super(context);
        init(context);
    }

    public ClubGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClubGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setReloadKeywordClickListener(NavigationViewHolder.OnWordClickListener reloadKeywordClickListener) {
        this.reloadKeywordClickListener = reloadKeywordClickListener;
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating into this view has to come first, because club_guide_list is looked up from
        // the inflated children right after.
        View.inflate(mContext, R.layout.wdb_search_club_guide_view, this);
        // Adds 12dp above and below the strip. Left and right edges come from
        // DividerItemDecoration instead.
        setPadding(0, AppUtil.DensityUtil.dip2px(getContext(), 12),0, AppUtil.DensityUtil.dip2px(getContext(), 12));
        club_guide_list = (PagerGridRecyleView) findViewById(R.id.club_guide_list);
        club_guide_list.addItemDecoration(new DividerItemDecoration(getContext(), 6));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        club_guide_list.setLayoutManager(linearLayoutManager);
        clubGuideAdapter = new ClubGuideAdapter();
        club_guide_list.setAdapter(clubGuideAdapter);

        // The position argument indexes the adapter's current data, so a tap always maps to the
        // list given by the latest setData call.
        clubGuideAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String keyword = clubGuideAdapter.getData().get(position).name;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("classifyName", keyword);
                    jsonObject.put("itemPosition", String.valueOf(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The click is tracked before the keyword is forwarded. Both the click and the
                // exposure events use the "classifyGuide" name and the same classifyName and
                // itemPosition keys.
                WDUT.trackClickEvent("classifyGuide",jsonObject);
                reloadKeywordClickListener.onWordClick(keyword, false);
            }
        });

        // Lets the exposure scroll listener ask which positions of club_guide_list are partly
        // visible at a given scale. Both answers come from ExposureUtil.
        final ExposurePartlyReportView exposurePartlyReportView = new ExposurePartlyReportView() {
            @Override
            public int getFirstPartVisibleVisiblePosition(float scale) {
                return ExposureUtil.getFirstPartVisiblePosition(club_guide_list,scale);
            }

            @Override
            public int getLastPartVisibleVisiblePosition(float scale) {
                return ExposureUtil.getLastPartVisiblePosition(club_guide_list,scale);
            }
        };

        ExposureRecyclerScrollListener exposureRecyclerOnScrollListener = new ExposureRecyclerScrollListener(exposurePartlyReportView);
        exposureRecyclerOnScrollListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int firstPosition, int lastPosition) {
                if (clubGuideAdapter == null) return;
                // The range is inclusive at both ends. Each card in it is reported separately with
                // its 0-based index.
                for (int i = firstPosition; i <= lastPosition; i++) {
                    try {
                        ClubGuideDo.GuideCardListBean item = clubGuideAdapter.getData().get(i);
                        if (item != null) {
                            Map<String, String> argMap = new HashMap<>(1);
                            argMap.put("classifyName", item.name);
                            argMap.put("itemPosition", String.valueOf(i));
                            WDUT.trackExposure(argMap, WDUT.getCurrentPage(), "classifyGuide");

                        }
                    } catch (Throwable e) {
                        continue;
                    }
                }
            }
        }, 500, 0.6f);

        club_guide_list.addOnScrollListener(exposureRecyclerOnScrollListener);

    }

    public void setData(ClubGuideDo searchInfo, SearchFilterInfo filterInfo, boolean hasAd){
        // Only a non-null guideCardList replaces the cards. With a null list the old cards stay on
        // screen, and only the background changes.
        if (clubGuideAdapter!=null && searchInfo.guideCardList!=null) {
            // The shared list is cleared and refilled, and only then notifyDataSetChanged is
            // called. This keeps the RecyclerView from drawing a half-updated list.
            clubGuideAdapter.getData().clear();
            clubGuideAdapter.addData(searchInfo.guideCardList);
            clubGuideAdapter.notifyDataSetChanged();
        }
        // With an ad present the strip is transparent. Otherwise it takes the wdb_search_f8
        // colour.
        if (hasAd){
            setBackgroundResource(R.color.wdb_search_transparent);
        }else {
            setBackgroundResource(R.color.wdb_search_f8);
        }
    }

    /**
     * Binds each GuideCardListBean to the item layout: showPic is loaded into the icon, and name
     * is set as the title.
     */
    public class ClubGuideAdapter extends BaseQuickAdapter<ClubGuideDo.GuideCardListBean> {

        @Override
        protected void convert(BaseViewHolder holder, ClubGuideDo.GuideCardListBean data, int position) {
            WDImageView icon = (WDImageView) holder.itemView.findViewById(R.id.icon);
            TextView title = (TextView) holder.itemView.findViewById(R.id.title);
            icon.load(data.showPic);
            title.setText(data.name);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getItemView(R.layout.wdb_search_club_guide_item, parent));
        }

        /**
         * Delegates to the base class unchanged, so every card uses one view type.
         */
        @Override
        protected int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }
    }

    /**
     * Spaces the cards: every card gets a right gap of paddingDp converted to pixels. The first
     * card also gets a 12dp left margin, and the last card's right gap becomes 12dp.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Context context;
        int padding;

        public DividerItemDecoration(Context context, int paddingDp) {
            this.context = context;
            this.padding = AppUtil.DensityUtil.dip2px(context, paddingDp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildLayoutPosition(view);
            // Turns the 0-based layout position into a 1-based one so it can be compared with the
            // item count. With 4 cards and 6dp padding, card 1 gets left 12dp and right 6dp, cards
            // 2 and 3 get right 6dp, and card 4 gets right 12dp. A single card matches the first
            // branch only, so its right gap stays 6dp.
            itemPosition ++;
            int size = parent.getAdapter().getItemCount();
            outRect.right = padding;
            if (itemPosition == 1) {
                outRect.left = AppUtil.DensityUtil.dip2px(context, 12);
            } else if (itemPosition == size) {
                outRect.right = AppUtil.DensityUtil.dip2px(context, 12);
            }
        }
    }

}
