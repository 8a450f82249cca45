/*
 * Shows up to three ranked items, each with an image, a price and a recent review count, under a
 * keyword label. init inflates the layout and builds one RankItemHolder from each of the first
 * three children of imgs_content. setData fills the holders in order, reports an exposure for each
 * filled slot, and wires clicks that track the item and open its buyer tips feed. Slots with no
 * item are made invisible.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.saying.ExperienceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DecimalUtils;
import unnamed.SearchTracker;

/**
 *
 * @description 买家说优秀宝贝推荐组件
 */
public class ExperienceRankView extends FrameLayout {

    private TextView tvKeyword;
    protected LinearLayout imgsContent;
    protected List<RankItemHolder> imageHolderList;

    public ExperienceRankView(Context context) {
        super(context);
        init(null, 0);
    }

    public ExperienceRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExperienceRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View.inflate(getContext(), R.layout.wdb_search_view_experience_rank,this);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        imgsContent = (LinearLayout)findViewById(R.id.imgs_content);
        initImageHolderList();
    }


    /**
     * Exactly three holders are built, from children 0 to 2. So the inflated imgs_content must
     * have at least three ViewGroup children.
     */
    protected void initImageHolderList() {
        imageHolderList = new ArrayList<RankItemHolder>();
        imageHolderList.add(getImageHolder((ViewGroup)imgsContent.getChildAt(0)));
        imageHolderList.add(getImageHolder((ViewGroup)imgsContent.getChildAt(1)));
        imageHolderList.add(getImageHolder((ViewGroup)imgsContent.getChildAt(2)));
    }

    protected void setPrice(SearchItemDO searchItemDO, RankItemHolder rankItemHolder){
        // itemPrice is divided by 100.0 before formatting. For example 1990 becomes 19.9, which
        // DecimalUtils then formats after the "¥" sign.
        String price = ("¥") + DecimalUtils.formatDecimal(searchItemDO.itemPrice / 100.0);
        SpannableString spannableString = new SpannableString(price);
        try {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The bold span covers the whole string, including the currency sign.
            spannableString.setSpan(styleSpan, 0, price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        rankItemHolder.priceTextview.setText(spannableString);
    }

    protected RankItemHolder getImageHolder(final ViewGroup parent){
        final RankItemHolder rankItemHolder = new RankItemHolder();
        rankItemHolder.content = parent;
        rankItemHolder.wdImageView = (WDImageView)parent.getChildAt(0);
        // Each slot's views are found by child index: 0 is the image, 2 the description and 3 the
        // price. Index 1 is never read, so reordering the slot layout breaks these casts.
        rankItemHolder.desTextview = (TextView)parent.getChildAt(2);
        rankItemHolder.priceTextview = (TextView)parent.getChildAt(3);
        AppUtil.setTypeface(Typeface.BOLD, rankItemHolder.priceTextview);
        return rankItemHolder;
    }

    public void setData(ExperienceResult.RankView rankView, String keyword){
        int i = 0;
        tvKeyword.setText(keyword);
        if (!CollectionUtil.isEmpty(rankView.items)) {
            // The loop stops at whichever is shorter, the three holders or the items. Items after
            // the third are never shown. i is declared outside the loop so the next loop can
            // continue from the first unfilled slot.
            for(i=0;i<imageHolderList.size() && i<rankView.items.size(); i++){
                final RankItemHolder rankItemHolder = imageHolderList.get(i);
                final SearchItemDO searchItemDO = rankView.items.get(i);
                final int finalI = i;
                rankItemHolder.content.setVisibility(VISIBLE);
                // Ranks sent to tracking are 1-based. The exposure is sent on every setData call
                // for every filled slot, not only when the slot scrolls into view.
                expose(searchItemDO, i+1);
                rankItemHolder.content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> args = new HashMap<>();
                        args.put("itemId", searchItemDO.itemId);
                        args.put("exp_num", searchItemDO.latestExperienceNum);
                        args.put("rank", (finalI + 1) + "");
                        WDUT.trackClickEvent("exp_seven_click", args);
                        // The feed link carries itemId, adsk and spoor as query values,
                        // concatenated as they are.
                        Nav.from(getContext()).toUri("weidianbuyer://wdb/buyer_tips_feed?itemId=" + searchItemDO.itemId + "&adsk=" + searchItemDO.adsk + "&spoor="+searchItemDO.spoor);
                    }
                });
                rankItemHolder.wdImageView.load(searchItemDO.itemMainPic);
                setPrice(searchItemDO, rankItemHolder);
                rankItemHolder.desTextview.setText("近7天" + searchItemDO.latestExperienceNum + "篇心得");
            }
        }
        // Hides leftover slots as INVISIBLE, not GONE, so they keep their space. With 2 items,
        // slot 2 is hidden. With an empty list i stays 0, so all three are hidden.
        for(;i<imageHolderList.size(); i++){
            imageHolderList.get(i).content.setVisibility(INVISIBLE);
        }
    }

private void expose(SearchItemDO item, int pos){
    SearchTracker.trackItemExperience(item, pos);
}

    public static class RankItemHolder{
        View content;
        WDImageView wdImageView;
        TextView desTextview;
        TextView priceTextview;

        protected RankItemHolder() {}
    }

}
