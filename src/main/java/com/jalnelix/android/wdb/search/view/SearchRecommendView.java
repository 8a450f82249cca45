/*
 * Header for the search result list that explains a weak or empty result and offers up to four
 * recommended words as tappable chips. setData picks the message from the response's core word and
 * recommendation list, has setRecommend build the chips, and attaches or detaches this view as the
 * list header. Each chip reports its word and the core word through a ClickViewListener.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.view.FlowLayout;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchText;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.List;

import unnamed.DrawableUtils;
import unnamed.ListUtils;

public class SearchRecommendView extends RelativeLayout {

    private TextView mTvSuggest;

    private LinearLayout mContentRecommend;

    private FlowLayout mflowLayout;

    /**
     * Built once on first use and then shared by every chip, in this call and in later ones.
     */
    private LinearLayout.LayoutParams layoutParams;

    public SearchRecommendView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.wdb_search_view_suggest, this);
        mTvSuggest = (TextView)findViewById(R.id.tv_suggest);
        mContentRecommend = (LinearLayout)findViewById(R.id.content_recommend);
        mflowLayout = (FlowLayout) findViewById(R.id.flow_layout);
    }


    private void setRecommend(List<String> strings, final ClickViewListener onClickListener, final String coreWord) {
        // An empty or missing list only hides the chip area; its earlier children are left in
        // place because the return comes before removeAllViews.
        if (!ListUtils.isEmpty(strings)) {
            mContentRecommend.setVisibility(VISIBLE);
        } else {
            mContentRecommend.setVisibility(GONE);
            return;
        }
        mflowLayout.removeAllViews();
        for (final String recommendString : strings) {
            // Stops after four chips, so a list of six words yields chips for the first four only.
            if (mflowLayout.getChildCount() >= 4) {
                return;
            }
            TextView textView  = new TextView(getContext());
            int hPadding = AppUtil.DensityUtil.dip2px(getContext(), 10);//左右padding为10
            int cellHeight = AppUtil.DensityUtil.dip2px(getContext(), 27);//每个Cell 高度为27
            int vMagin = AppUtil.DensityUtil.dip2px(getContext(), 6);//左边距为6
            textView.setPadding(hPadding, 0, hPadding, 0);
            textView.setTextSize(12f);
            textView.setTextColor(0xff373c43);
            textView.setBackground(DrawableUtils.createRoundedDrawable(getContext(), 0x4dcbcdd3, 3));
            textView.setText("#" + recommendString);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            // recommendString and coreWord are final, so each listener captures its own chip's
            // word.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v, recommendString, coreWord);
                }
            });

            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cellHeight);
                layoutParams.setMargins(vMagin, 0, 0, 0);
            }

            mflowLayout.addView(textView, layoutParams);
        }
    }

    /**
     * RecyclerView中设置RecommendView
     * @param searchRecyclerView WdRecyclerView
     * @param data 搜索返回值
     * @param onClickListener 推荐词点击回调
     */
    public void setData(WdRecyclerView searchRecyclerView, RespSearchItemResult data, ClickViewListener onClickListener) {
        SearchText searchText = data.searchText;
        // A missing searchText is treated like an empty core word, which sends the flow to the
        // recommendation-only branch or the removal branch.
        final String coreWord = searchText == null ? "" :searchText.coreWord;
        if (!TextUtils.isEmpty(coreWord)) {
            String suggestTextStr = "没有找到相关的结果，为你推荐“" + coreWord + "”";
            SpannableString spannableString = new SpannableString(suggestTextStr);
            // Colours only the core word. The text before it, up to and including the opening
            // quote, is 15 characters, and ending at length minus one leaves the closing quote
            // uncoloured. For a 3-character core word the length is 19, so the span runs from 15
            // to 18.
            spannableString.setSpan(new ForegroundColorSpan(0xffff1f50), 15, suggestTextStr.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSuggest.setText(spannableString);
            setRecommend(data.recWordList, onClickListener, coreWord);
            // Detaches and then re-attaches this view, so the header is placed again on every call
            // that shows it.
            searchRecyclerView.removeHeadView(this);
            searchRecyclerView.addHeaderView(this);

        } else if (!ListUtils.isEmpty(data.recWordList)) {
            String suggestTextStr = "相关结果有点少哦";
            mTvSuggest.setText(suggestTextStr);
            // In this branch coreWord is empty, so chip clicks report an empty core word.
            setRecommend(data.recWordList, onClickListener, coreWord);
            searchRecyclerView.removeHeadView(this);
            searchRecyclerView.addHeaderView(this);

        } else {
            // With neither a core word nor recommendations, the header is only removed.
            searchRecyclerView.removeHeadView(this);
        }
    }

    public interface ClickViewListener {
        void onClick(View view, String word, String coreWord);
    }
}
