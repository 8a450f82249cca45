/*
 * A horizontal row of up to four tag TextViews inflated from a layout. setTags fills the slots in
 * order. A tag is hidden if it is null, has an empty name, or no longer fits in the row width
 * given the visible tags before it. When the width is not yet known, setTags stops and onMeasure
 * calls it again once a width arrives. Clicking a tag notifies the listener, routes to the shop
 * tag detail page and records a click event under utParam.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SellerTagInfo;
import com.jalnelix.android.wdb.search.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedGoodShopTags extends LinearLayout {
    /**
     * Held by reference, so clearTags empties the same list the caller passed to setTags.
     */
    private List<SellerTagInfo> tags;
    private TextView tagTv1, tagTv2, tagTv3,tagTv4;
    private List<TextView> tagViews;
    /**
     * Row width in pixels used for every fit check. It comes from the layout params width, or from
     * the measure spec when that width is not positive.
     */
    private int mSelfWidth;
    private Context mContext;
    /**
     * Optional prefix shown before each tag name and counted in its width.
     */
    private String placeHolderStr;
    /**
     * Set when setTags had no width; onMeasure checks it and retries.
     */
    private boolean waitMeasure;
    private onTagClickListener tagClickListener;

    //UT
    private String utParam = "shop_tag";

    public FeedGoodShopTags(Context context) {
        super(context);
        init(context, null);
    }

    public FeedGoodShopTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public onTagClickListener getTagClickListener() {
        return tagClickListener;
    }

    public void setTagClickListener(onTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void clearTags(){
        // With no tags held, the views keep their current visibility.
        if (this.tags==null || this.tags.isEmpty()){
            return;
        }
        this.tags.clear();
        int index = 0;
        for (;index < tagViews.size() ; index++){
            tagViews.get(index).setVisibility(GONE);
        }
    }

    public interface onTagClickListener{
        void onTagClicked(SellerTagInfo tagInfo);
    }


    private void init(Context context, AttributeSet attrs) {
        // checkCanAddView walks getChildAt(i) and casts each child to TextView. It counts on the
        // inflated direct children being the four tags in the same order as tagViews.
        inflate(context, R.layout.wdb_search_shop_tags_layout,this);
        setOrientation(HORIZONTAL);
        mContext = context;
        tagTv1 = ((TextView) findViewById(R.id.shop_tag1));
        tagTv2 = (TextView) findViewById(R.id.shop_tag2);
        tagTv3 = (TextView) findViewById(R.id.shop_tag3);
        tagTv4 = (TextView) findViewById(R.id.shop_tag4);
        tagViews = new ArrayList<>();
        tagViews.add(tagTv1);
        tagViews.add(tagTv2);
        tagViews.add(tagTv3);
        tagViews.add(tagTv4);



    }

    public void setTags(final List<SellerTagInfo> tags) {
        // A null list is ignored, so the earlier tags and views stay as they are.
        if (tags == null) return;
        this.tags = tags;

        if (mSelfWidth == 0) {
            // A fixed width gives a positive value; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall
            // through to the deferred path below.
            mSelfWidth = getLayoutParams().width;
        }
        if (mSelfWidth <= 0) {
            //宽度未确定（没有设置宽、match_parent 或 wrap_content），等 onMeasure 拿到宽度后再设置
            waitMeasure = true;
            return;
        }

        int i = 0;
        // Order matters: each fit check measures the visible tags set before it, so slot i must be
        // filled after slots 0 to i-1. Tags beyond the fourth are ignored.
        for (; i < this.tags.size() && i < tagViews.size(); i++) {
            setTagText(i);
        }
        // Hides the slots that have no tag, for example slots 2 and 3 when only two tags are
        // given.
        for (;i < tagViews.size(); i++){
            tagViews.get(i).setVisibility(GONE);
        }

    }


    private void setTagText(int index) {
        if (tagViews == null || tagViews.size() <= index || tags == null || tags.size() <= index) return;
        final TextView tv = tagViews.get(index);
        final SellerTagInfo tagInfo = tags.get(index);
        tv.setVisibility(VISIBLE);

        if (tagInfo == null) {
            tv.setVisibility(GONE);
            return;
        }
        // A tag that doesn't fit is hidden, but later tags are still tried. A shorter tag in slot
        // 2 can then take room that slot 1 could not use.
        if (TextUtils.isEmpty(tagInfo.tagName) || !checkCanAddView(index, tagInfo.tagName)) {
            tv.setVisibility(GONE);
            return;
        }

        String str = tagInfo.tagName;
        if (!TextUtils.isEmpty(placeHolderStr)) {
            // The prefixed string is what checkCanAddView measures later for earlier slots, so the
            // prefix counts in their width.
            str = placeHolderStr + str;
        }
        tv.setText(str);
        tv.setVisibility(VISIBLE);
        // Replaces any listener left from an earlier setTags call, so each click uses the current
        // tagInfo.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first; routing and the click event happen whether or not a
                // listener is set.
                if (tagClickListener!=null){
                    tagClickListener.onTagClicked(tagInfo);
                }

                //跳转到店铺标签页面
                Bundle bundle = new Bundle();
                bundle.putString("tagName", tagInfo.tagName);
                bundle.putString("tagId",String.valueOf(tagInfo.tagId));
                // Routes with the application-wide context from AppContext rather than the view's
                // context.
                WDBRoute.shopTagDetail(AppContext.get(),bundle);

                Map<String,String> map = new HashMap<>();
                map.put("tagName",tagInfo.tagName);
                WDUT.commitClickEvent(utParam,map);


            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureSpecW = MeasureSpec.getSize(widthMeasureSpec);
        // Runs once per deferred setTags. The stored width then lets the repeated setTags pass its
        // width check and fill the slots.
        if (measureSpecW > 0 && waitMeasure) {
            mSelfWidth = measureSpecW;
            waitMeasure = false;
            setTags(tags);
        }
    }

    /**
     * 对应到tags中的第index个tag，显示availableInfo的内容时，是否还在当前行可用
     *
     * @param index index-1需要是合法的
     * @return 当前行能否放下该tag
     */
    private boolean checkCanAddView(int index, String availableInfo) {
        // Sums, for each visible child before index, its text (prefix included) and its horizontal padding, plus
        // the left margin for all but the first. E.g. width 300, earlier sum 200, new tag needs
        // 90: 290 < 300, so it fits. On any exception the tag counts as fitting.
        try {
            int placeHolderWidth = 0;
            // The first tag's paint is used for every measurement, which matches the others
            // because the style setters change all four views together.
            Paint paint = tagTv1.getPaint();
            if (!TextUtils.isEmpty(placeHolderStr)) {
                placeHolderWidth = (int) paint.measureText(placeHolderStr);
            }

            int cwidth = 0;
            for (int i = 0; i < getChildCount() && i < index ; i++) {
                TextView textView = (TextView) getChildAt(i);
                if (textView.getVisibility() == GONE) continue;
                // The text measured already includes the prefix, since setTagText wrote the
                // prefixed string.
                float textLen = paint.measureText(textView.getText().toString());
                cwidth = (int) (cwidth + textLen + textView.getPaddingLeft() + textView.getPaddingRight());
                if (i > 0) {
                    cwidth += ((MarginLayoutParams) textView.getLayoutParams()).leftMargin;
                }
                // Stops early once the earlier tags alone fill the row.
                if(cwidth >= mSelfWidth) return  false;

            }
            // The new tag's padding is taken from tagTv1, on the basis that all four views share
            // the same padding.
            int needWidth = (int) (placeHolderWidth + paint.measureText(availableInfo) + tagTv1.getPaddingLeft() + tagTv1.getPaddingRight());
            if (index > 0) {
                needWidth += ((MarginLayoutParams) tagViews.get(index).getLayoutParams()).leftMargin;
            }
            // A strict comparison, so a tag that ends exactly at the row width is treated as not
            // fitting.
            if (cwidth + needWidth < mSelfWidth) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Takes a drawable resource id and applies it to all four tag views.
     */
    public void setTvBackground(int idRes) {
        for (TextView textView: tagViews) {
            textView.setBackgroundResource(idRes);
        }
    }

    public void setTextColor(int color) {
        for (TextView textView: tagViews) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        for (TextView textView: tagViews) {
            textView.setTextSize(size);
        }
    }

    public void setPlaceHolderStr(String placeHolderStr) {
        this.placeHolderStr = placeHolderStr;
    }

    public void setUtParam(String utParam) {
        this.utParam = utParam;
    }
}
