/*
 * Builds a horizontally scrolling strip of search filter tips: image-based activity tags and text
 * head tips, each drawn as selected or unselected. A divider sits above a HorizontalScrollView
 * whose inner container showNavTips clears and rebuilds, selected tips first and unselected ones
 * after. A click toggles a tip's selection, updates the shared lists (for activity tags also the
 * id lists in SearchFilterInfo), rebuilds the strip and notifies the TipsTxtClickListener. Each
 * click sets isLoadNavData, which blocks further clicks until the owner calls
 * setLoadNavData(false). setFilterInfo must be called before any activity tag is toggled, because
 * clickActivityTag reads filterInfo directly.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.ActivityTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SearchHorizontalTipView extends LinearLayout {

    /**
     * Set to true by every accepted click and cleared nowhere in this class. While it is true, tip
     * clicks and clickActivityTag return without doing anything.
     */
    private boolean isLoadNavData = false;
    /**
     * Text tips in display order. A selected tip moves to index 0, and a deselected tip is put
     * back just after the selected block. getHeadTips returns this same list, not a copy.
     */
    private ArrayList<String> headTips = new ArrayList<>();
    /**
     * Selected text tips, newest first, because clicks insert at index 0. They are drawn before
     * any unselected tip.
     */
    private ArrayList<String> selectedHeadTips = new ArrayList<>();
    /**
     * Selected activity tags in the order they were selected. contains and remove use
     * ActivityTag.equals.
     */
    private List<ActivityTag> selectedActivityTags = new ArrayList<>();
    /**
     * Every activity tag the strip may offer. selected() only acts on tags found in this list.
     */
    private List<ActivityTag> activityTags = new ArrayList<>();
    private LinearLayout container;
    private SearchFilterInfo filterInfo;
    private TipsTxtClickListener tipsTxtClickListener;
    /**
     * Cached by getNormalTipLayoutParams, and the same instance is shared by every tip view.
     */
    LinearLayout.LayoutParams lp;

    public SearchHorizontalTipView(Context context) {
        super(context);
        init();
    }

    public SearchHorizontalTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHorizontalTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The divider is added before the scroll view, so the vertical layout places it on top.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.wdb_search_background));
        setOrientation(VERTICAL);
        addDividerView();
        initContainer();
    }

    /**
     * The divider has no background of its own, so it shows as a 1 dp band of this view's
     * background colour.
     */
    private void addDividerView(){
        View divider = new View(getContext());
        addView(divider, new LinearLayoutCompat.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(),1)));
    }

    private void initContainer() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setFadingEdgeLength(0);
        // 隐藏滚动条
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout params are used because HorizontalScrollView is a FrameLayout subclass.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 21 dp left padding insets the first tip. clipToPadding(false) lets tips scroll
        // through that padding instead of being cut off at it.
        int paddingLeft = DensityUtils.dip2px(getContext(), 21);
        container.setPadding(paddingLeft, 0,0,0);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setClipToPadding(false);
        scrollView.addView(container, lp);
    }

    /**
     * Only the views and the visibility change. The selection lists are kept, so a later
     * showNavTips rebuilds the same tips.
     */
    public void hideNavTips() {
        container.removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Rebuilds everything on each call and throws away the old views, so click listeners always
     * hold the current strings.
     */
    public void showNavTips() {
        container.removeAllViews();
        showSelectedTips();
        showUnselectedTips();
        setVisibility(VISIBLE);
    }

    /**
     * Only selects, never deselects. It acts only when the tag is not yet selected and appears in
     * activityTags, and clickActivityTag's isLoadNavData guard still applies.
     */
    public void selected(ActivityTag activityTag) {
        if (!selectedActivityTags.contains(activityTag) && activityTags.contains(activityTag)) {
            clickActivityTag(activityTag);
        }
    }

    /**
     * Both the image and its ratio use selectImgUrl when the tag is selected and imgUrl otherwise.
     * The aspect ratio is the inverse of the ratio WDBImageRadioUtils returns, with 1f passed as
     * the default. For example, a returned 2 gives an aspect ratio of 0.5.
     */
    private View getActivityTagView(final ActivityTag activityTag) {
        boolean isSelect = selectedActivityTags.contains(activityTag);
        WDImageView imageView = new WDImageView(getContext());
        imageView.showImgWithUri(isSelect ? activityTag.selectImgUrl : activityTag.imgUrl);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(getNormalTipLayoutParams());
        imageView.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(isSelect ? activityTag.selectImgUrl : activityTag.imgUrl, 1f));
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickActivityTag(activityTag);
            }
        });
        return imageView;
    }

    /**
     * Toggles the tag. Selecting adds the tag and its non-empty ids to the filter lists and
     * reports SS_active_label with the tag name. Deselecting removes the tag and one occurrence of
     * each id. Either way the strip is rebuilt and the listener is notified.
     */
    public void clickActivityTag(ActivityTag activityTag) {
        if (isLoadNavData) {
            return;
        }
        isLoadNavData = true;
        boolean isSelect = selectedActivityTags.contains(activityTag);
        // Creates the id lists here if they are null, so the add and remove calls below never hit
        // null.
        if (filterInfo.itemActivityTagIdList == null) {
            filterInfo.itemActivityTagIdList = new ArrayList<>();
        }
        if (filterInfo.shopActivityTagIdList == null) {
            filterInfo.shopActivityTagIdList = new ArrayList<>();
        }
        if (!isSelect) {
            selectedActivityTags.add(activityTag);
            // Null or empty ids are skipped. The contains check stops duplicates when two tags
            // carry the same id.
            if (!filterInfo.itemActivityTagIdList.contains(activityTag.itemActivityTagId) && !TextUtils.isEmpty(activityTag.itemActivityTagId)) {
                filterInfo.itemActivityTagIdList.add(activityTag.itemActivityTagId);
            }
            if (!filterInfo.shopActivityTagIdList.contains(activityTag.shopActivityTagId) && !TextUtils.isEmpty(activityTag.shopActivityTagId)) {
                filterInfo.shopActivityTagIdList.add(activityTag.shopActivityTagId);
            }

            Map<String, String> args = new HashMap<>();
            args.put("labelName", activityTag.name);
            WDUT.commitClickEvent("SS_active_label", args);
        } else {
            selectedActivityTags.remove(activityTag);
            filterInfo.itemActivityTagIdList.remove(activityTag.itemActivityTagId);
            filterInfo.shopActivityTagIdList.remove(activityTag.shopActivityTagId);
        }
        showNavTips();
        if (tipsTxtClickListener != null) {
            tipsTxtClickListener.onClick();
        }
    }

    /**
     * Unselected activity tags keep their activityTags order and are always shown. The text tips
     * follow them.
     */
    private void showUnselectedTips() {
        //活动标签
        if (!CollectionUtil.isEmpty(activityTags)) {
            for (int i = 0; i < activityTags.size(); i++) {
                final ActivityTag activityTag = activityTags.get(i);
                if (!selectedActivityTags.contains(activityTag)) {
                    container.addView(getActivityTagView(activityTag));
                }
            }
        }
        //普通标签
        //已点击过三次以上，不再展示
        if (selectedHeadTips.size() >= 3) {
            // With three or more selected text tips, no unselected text tip is offered, so clicks
            // in this strip can raise the selection to at most three.
            return;
        }
        // The check runs before each tip, so at most 12 text tips appear in total. For example,
        // with 2 selected, unselected tips are added until count reaches 10 (2 + 10 > 11 breaks),
        // giving 10.
        int count = 0;
        for (int i = 0; i < headTips.size(); i++) {
            if(selectedHeadTips.size() + count > 11){
                break;
            }
            setVisibility(VISIBLE);
            final String mTxString = headTips.get(i);
            if(!selectedHeadTips.contains(mTxString)){
                count ++;
                View mTxTextView = getHeadTip(mTxString);
                mTxTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoadNavData) {
                            return;
                        }
                        isLoadNavData = true;
                        Map<String, String> args = new HashMap<>();
                        args.put("labelName", mTxString);
                        args.put("confirm", "1");
                        WDUT.commitClickEvent("SS_label", args);
                        // The new selection goes to the front of both lists, so it leads the
                        // selected group and headTips stays in the same relative order.
                        selectedHeadTips.add(0, mTxString);
                        if(headTips.contains(mTxString)) {
                            headTips.remove(mTxString);
                            headTips.add(0, mTxString);
                        }
                        showNavTips();
                        if (tipsTxtClickListener != null) {
                            tipsTxtClickListener.onClick();
                        }
                    }
                });
                container.addView(mTxTextView);
            }
        }
    }

    /**
     * Draws every selected activity tag, then every selected text tip. getHeadTip gives the text
     * tips the red selected styling.
     */
    private void showSelectedTips() {
        //活动标签
        if (!CollectionUtil.isEmpty(selectedActivityTags)) {
            for (int i = 0; i < selectedActivityTags.size(); i++) {
                final ActivityTag activityTag = selectedActivityTags.get(i);
                container.addView(getActivityTagView(activityTag));
            }
        }
        //普通标签
        for (int i = 0; i < selectedHeadTips.size(); i++) {
            setVisibility(VISIBLE);
            final String mTxString = selectedHeadTips.get(i);
            View mTxTextView = getHeadTip(mTxString);
            mTxTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoadNavData) {
                        return;
                    }
                    isLoadNavData = true;
                    Map<String, String> args = new HashMap<>();
                    args.put("labelName", mTxString);
                    args.put("confirm", "0");
                    WDUT.commitClickEvent("SS_label", args);
                    // Reinserts the tip into headTips at the index equal to the remaining selected
                    // count. For example, selected [a,b,c] with headTips [a,b,c,d]: deselecting b
                    // leaves [a,c] and [a,c,d], then b is inserted at 2, giving [a,c,b,d]. If
                    // headTips is shorter than the selected list, the tip is not put back.
                    if (selectedHeadTips != null && selectedHeadTips.contains(mTxString)) {
                        selectedHeadTips.remove(mTxString);
                        headTips.remove(mTxString);
                        if(headTips.size() >= selectedHeadTips.size())
                            headTips.add(selectedHeadTips.size(), mTxString);
                    }
                    showNavTips();
                    selectedHeadTips.remove(mTxString);
                    if (tipsTxtClickListener != null) {
                        tipsTxtClickListener.onClick();
                    }
                }
            });
            container.addView(mTxTextView);
        }
    }

    /**
     * Returns false for an empty selection without calling contains.
     */
    public boolean isSelected(ActivityTag activityTag) {
        if (CollectionUtil.isEmpty(selectedActivityTags)) {
            return false;
        }
        return selectedActivityTags.contains(activityTag);
    }

    /**
     * The style is fixed when the view is built: red text and the selected background if the
     * string is in selectedHeadTips, otherwise the history colour state list. Tips are 12sp with
     * 12/6 dp padding.
     */
    private View getHeadTip(String mTxString) {
        TextView mTxTextView = new TextView(getContext());
        mTxTextView.setTextSize(12f);
        mTxTextView.setText(mTxString);
        if (selectedHeadTips.contains(mTxString)) {
            mTxTextView.setTextColor(getResources().getColor(R.color.wdb_search_red00));
            mTxTextView.setBackgroundDrawable(getNormalTipSelectedBg(true));
        } else {
            mTxTextView.setTextColor(getResources().getColorStateList(R.color.wdb_search_history_textview));
            mTxTextView.setBackgroundDrawable(getNormalTipSelectedBg(false));
        }
        mTxTextView.setGravity(Gravity.CENTER);
        mTxTextView.setFocusable(true);
        mTxTextView.setLayoutParams(getNormalTipLayoutParams());
        mTxTextView.setPadding(
                AppUtil.DensityUtil.dip2px(getContext(), 12),
                AppUtil.DensityUtil.dip2px(getContext(), 6),
                AppUtil.DensityUtil.dip2px(getContext(), 12),
                AppUtil.DensityUtil.dip2px(getContext(), 6));
        return mTxTextView;
    }

    private Drawable getNormalTipSelectedBg(boolean isSelected) {
        return getResources().getDrawable(isSelected ? R.drawable.wdb_search_bg_search_nav_tips_selected : R.drawable.wdb_search_bg_search_nav_tips_unselected);
    }

    /**
     * Built once and then reused. Tips are 27 dp high with a right margin taken from
     * wdb_search_dp03, and since all tips share this instance, changing it affects every tip.
     */
    private LinearLayout.LayoutParams getNormalTipLayoutParams() {
        if (lp != null) {
            return lp;
        }
        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(getContext(), 27));
        lp.setMargins(0, 0,
                getResources().getDimensionPixelSize(R.dimen.wdb_search_dp03), 0);
        return lp;
    }
    
    public TipsTxtClickListener getTipsTxtClickListener() {
        return tipsTxtClickListener;
    }

    public void setTipsTxtClickListener(TipsTxtClickListener tipsTxtClickListener) {
        this.tipsTxtClickListener = tipsTxtClickListener;
    }

    public boolean isLoadNavData() {
        return isLoadNavData;
    }

    public void setLoadNavData(boolean loadNavData) {
        isLoadNavData = loadNavData;
    }

    public ArrayList<String> getHeadTips() {
        return headTips;
    }

    public void setHeadTips(ArrayList<String> headTips) {
        this.headTips = headTips;
    }

    public ArrayList<String> getSelectedHeadTips() {
        return selectedHeadTips;
    }

    public void setSelectedHeadTips(ArrayList<String> selectedHeadTips) {
        this.selectedHeadTips = selectedHeadTips;
    }

    public SearchFilterInfo getFilterInfo() {
        return filterInfo;
    }

    public void setFilterInfo(SearchFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public void setActivityTags(List<ActivityTag> activityTags) {
        this.activityTags = activityTags;
    }

    public interface TipsTxtClickListener {
        public void onClick();
    }

    /**
     * Worth showing when there are at least four text tips, or any selected text tip, or any
     * activity tag in either list. For example, three head tips and nothing else gives false.
     */
    public boolean shouldShow() {
        return getHeadTips().size() >= 4 || !CollectionUtil.isEmpty(getSelectedHeadTips()) || !CollectionUtil.isEmpty
                (activityTags) || !CollectionUtil.isEmpty(selectedActivityTags);
    }
}
