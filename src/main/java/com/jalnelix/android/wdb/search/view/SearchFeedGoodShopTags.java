/*
 * Shows up to four seller tags in a horizontal row and hides any tag that would not fit the row's
 * width. setTags hands each tag to setTagText, which checks the fit with checkCanAddView and sets
 * a click handler that notifies the listener, opens the tag detail page and logs a click event.
 * When layout params give no positive width, setTags sets waitMeasure and returns; onMeasure later
 * records the width and calls setTags again with the stored list. The styling setters apply to all
 * four text views.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SellerTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFeedGoodShopTags extends LinearLayout {
    /**
     * Callback for a tag tap; it runs first, and the built-in navigation and click logging still
     * happen after it.
     */
    public interface onTagClickListener {
        void onTagClicked(SellerTagInfo stag);
    }

    /**
     * Holds the list last passed to setTags by reference, so clearTags empties the caller's own
     * list.
     */
    private List<SellerTagInfo> tags;
    /**
     * The four text views in display order; view i shows entry i of tags.
     */
    private List<TextView> tagViews;

    public onTagClickListener getTagClickListener() {
        return tagClickListener;
    }

    public void setTagClickListener(onTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    private onTagClickListener tagClickListener;
    private TextView tagTv1;
    private TextView tagTv2;
    private TextView tagTv3;
    private TextView tagTv4;
    /**
     * Width available for tags in pixels, where 0 means not resolved yet; it comes from layout
     * params or, failing those, from onMeasure.
     */
    private int mSelfWidth;
    private Context mContext;
    /**
     * True while setTags is deferred until onMeasure supplies a positive width.
     */
    private boolean waitMeasure;
    /**
     * Optional prefix placed before each tag name and counted in the fit check; changing it does
     * not redraw shown tags until setTags runs again.
     */
    private String placeHolderStr;
    /**
     * Event name passed to WDUT.commitClickEvent on each tag click.
     */
    private String utParam = "shop_tag";

    public SearchFeedGoodShopTags(Context context) {
        super(context);
        init(context, null);
    }

    public SearchFeedGoodShopTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The inflated layout must provide views shop_tag1 to shop_tag4; they are collected in
        // that order below.
        inflate(context, R.layout.wdb_search_shop_tags_layout, this);
        setOrientation(HORIZONTAL);
        mContext = context;
        tagTv1 = (TextView) findViewById(R.id.shop_tag1);
        tagTv2 = (TextView) findViewById(R.id.shop_tag2);
        tagTv3 = (TextView) findViewById(R.id.shop_tag3);
        tagTv4 = (TextView) findViewById(R.id.shop_tag4);
        tagViews = new ArrayList<>();
        tagViews.add(tagTv1);
        tagViews.add(tagTv2);
        tagViews.add(tagTv3);
        tagViews.add(tagTv4);
    }

    /**
     * Acts only when the stored list is non-empty; with no tags set, the views are left as they
     * are.
     */
    public void clearTags() {
        if (null != tags && !tags.isEmpty()) {
            tags.clear();
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void setTags(List<SellerTagInfo> tags) {
        if (null == tags) {
            return;
        }
        this.tags = tags;
        // Layout params width is read only once; MATCH_PARENT and WRAP_CONTENT are negative, so
        // they take the deferred path below.
        if (mSelfWidth == 0) {
            mSelfWidth = getLayoutParams().width;
        }
        if (mSelfWidth <= 0) {
            // onMeasure calls setTags again with this stored list once it has a positive width.
            waitMeasure = true;
            return;
        }

        // Only the first four tags can show: six tags fill all four views and the rest are
        // ignored, while two tags fill views 0 and 1 and the loop below hides views 2 and 3.
        final int min = Math.min(this.tags.size(), tagViews.size());
        int i = 0;

        for (; i < min; i++) {
            setTagText(i);
        }
        for (; i < tagViews.size(); i++) {
            tagViews.get(i).setVisibility(GONE);
        }
    }

    private void setTagText(int index) {
        if (tagViews == null || tagViews.size() <= index || tags == null || tags.size() <= index) {
            return;
        }
        TextView textView = tagViews.get(index);
        final SellerTagInfo tagInfo = tags.get(index);
        textView.setVisibility(VISIBLE);
        if (null == tagInfo) {
            textView.setVisibility(GONE);
            return;
        }
        String text = tagInfo.tagName;
        // A tag that fails the fit check is hidden but later tags are still tried, and hidden
        // views are skipped in the width sum, so a shorter later tag can still appear.
        if (TextUtils.isEmpty(text) || !checkCanAddView(index, text)) {
            textView.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(placeHolderStr)) {
                // The prefix becomes part of the shown text, so the fit check counts it again when
                // it measures this view's text for later tags.
                text = placeHolderStr.concat(text);
            }
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != tagClickListener) {
                        tagClickListener.onTagClicked(tagInfo);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagInfo.tagName);
                    // tagId travels as a string in the bundle.
                    bundle.putString("tagId", String.valueOf(tagInfo.tagId));
                    WDBRoute.shopTagDetail(Globals.getApplication(), bundle);
                    Map<String, String> params = new HashMap<>();
                    params.put("tagName", tagInfo.tagName);
                    WDUT.commitClickEvent(utParam, params);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is taken from the width spec whatever its mode; only a positive size ends the
        // wait.
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (measuredWidth > 0 && waitMeasure) {
            mSelfWidth = measuredWidth;
            waitMeasure = false;
            setTags(tags);
        }
    }

    // Whether the tag at index still fits after the tags before it
    private boolean checkCanAddView(int index, String text) {
        // Sums the widths of the visible views before index, each as text width plus padding, plus
        // left margin for all but the first, all measured with tagTv1's paint. It then adds the
        // candidate's text, prefix, tagTv1 padding and the target's left margin, and reaching
        // mSelfWidth means no fit, so an exact fit is rejected. Example: with width 200, tag 0
        // takes 80 + 20 padding = 100, and a candidate of 70 + 20 padding + 12 margin brings the
        // total to 202, so it is hidden.
        try {
            int widthUsed = 0;
            Paint paint = tagTv1.getPaint();
            int hintWidth = 0;
            if (!TextUtils.isEmpty(placeHolderStr)) {
                hintWidth = (int) paint.measureText(placeHolderStr);
            }

            // Children are cast to TextView and read by position, so the layout's children must be
            // the tag views in the same order as tagViews.
            for (int i = 0; i < getChildCount(); i++) {
                if (i >= index) {
                    break;
                }
                TextView child = (TextView) getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childWidth = (int) (paint.measureText(child.getText().toString()) + child.getPaddingLeft() + child.getPaddingRight());
                widthUsed += childWidth;
                if (i > 0) {
                    widthUsed += ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).leftMargin;
                }
                if (widthUsed >= mSelfWidth) {
                    return false;
                }
            }

            hintWidth = (int) (paint.measureText(text) + hintWidth + tagTv1.getPaddingLeft() + tagTv1.getPaddingRight());
            widthUsed += hintWidth;
            if (index > 0) {
                widthUsed += ((ViewGroup.MarginLayoutParams) tagViews.get(index).getLayoutParams()).leftMargin;
            }
            if (widthUsed >= mSelfWidth) {
                return false;
            }
        } catch (Exception e) {
            // Any exception while measuring lets the tag show instead of hiding it.
            return true;
        }
        return true;
    }

    /**
     * These styling setters reach all four views, shown or hidden, and do not re-run the fit
     * check.
     */
    public void setTvBackground(int resId) {
        for (TextView textView : tagViews) {
            textView.setBackgroundResource(resId);
        }
    }

    public void setTextColor(int color) {
        for (TextView textView : tagViews) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        for (TextView textView : tagViews) {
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
