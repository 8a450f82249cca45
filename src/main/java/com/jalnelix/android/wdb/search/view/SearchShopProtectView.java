/*
 * Shows one shop card in search results: logo, name, up to three feature tags, repurchase rate,
 * fan count and an optional background banner. Each constructor calls init, which inflates the
 * layout and caches the child views. updateHead then binds one SearchItem, logs an exposure event
 * and sets a click handler that opens the shop detail page. Tags come from setFeatureTag, and once
 * layout has run, a one-shot listener measures them and drops the third tag when the row would not
 * fit beside the name.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberFormatUtils;

public class SearchShopProtectView extends LinearLayout{

	private LinearLayout contentIcon;
	private Context mContext;
	private WdImageView shopImage;
    private TextView shopName;
    /**
     * The width of this view, minus 80dp, is the room the tag row may take before its last tag is
     * removed.
     */
    private ViewGroup shopNameContent;
    private TextView tvRePurchaseRatio;
    private TextView tvPeopleBuyCount;
    private WdImageView banner;
    private TextView tvEnterShop;
	



    /**
     * All three constructors call init, so the child view fields are set whichever constructor is
     * used.
     */
    public SearchShopProtectView(Context context) {
        super(context);
        init(context);
    }

    public SearchShopProtectView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public SearchShopProtectView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this view as parent makes the layout's children children of this
        // LinearLayout, so the findViewById calls below can find them.
        inflate(mContext, R.layout.wdb_search_shop_tab_banner, this);
        setOrientation(VERTICAL);
        shopImage = (WdImageView) findViewById(R.id.shop_image);
        tvEnterShop = findViewById(R.id.tv_enter_shop);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopNameContent = findViewById(R.id.shop_name_content);
        contentIcon = findViewById(R.id.content_icon);
        tvRePurchaseRatio = findViewById(R.id.tv_rePurchase_ratio);
        tvPeopleBuyCount = findViewById(R.id.tv_people_buy_count);
        banner = findViewById(R.id.banner);
    }

    /**
     * 更新信息
     */
    public void updateHead(final SearchItem searchItem, final SearchFilterInfo mFilterInfo) {
    	
		// The exposure event is sent on every updateHead call. searchItem and its shopInfo are
		// dereferenced without checks, so both must be non-null. If put throws, the event is still
		// sent with whatever keys were already added.
		UTEventInfo.Builder builder = UTEventInfo.newBuilder();
		builder.setEventId(2201);
		JSONObject jsonObject = new JSONObject();
		try {
			  jsonObject.put("shopId", searchItem.shopInfo.shopId);
			  jsonObject.put("cardType", searchItem.viewType + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		builder.setArgs(jsonObject);
		WDUT.trackEvent(builder.build());
       // One listener serves both the whole card and the banner. It reads searchItem and
       // mFilterInfo when the click happens, not when the listener is built.
       final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<>();
                params.put("shop_id", searchItem.shopInfo.shopId);
                // spoor and adsk are added only when non-empty, but keyWord is added whenever
                // filter info exists, even if its keyword is null.
                if (!TextUtils.isEmpty(searchItem.shopInfo.spoor)) {
                    params.put("spoor", searchItem.shopInfo.spoor);
                }
                if (!TextUtils.isEmpty(searchItem.shopInfo.adsk)) {
                    params.put("adsk", searchItem.shopInfo.adsk);
                }
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
				WDBRoute.shopDetail(getContext(), params);
				Map<String,String> clickParam = new HashMap<>();
				clickParam.put("shopId",searchItem.shopInfo.shopId);
				WDUT.commitClickEvent("search_brand_shop",clickParam);
            }
        };

        shopImage.load(searchItem.shopInfo.shopLogo);
        setOnClickListener(clickListener);
        shopName.setText(searchItem.shopInfo.shopName);
        setFeatureTag(searchItem.shopInfo.tagList, contentIcon);
		boolean hasR;
        // The rate is shown unless it is null, empty or exactly the string 0%; hasR records the
        // result for the fan count line.
        if (!"0%".equals(searchItem.shopInfo.repurRatePercent) && !TextUtils.isEmpty(searchItem.shopInfo.repurRatePercent)) {
            tvRePurchaseRatio.setVisibility(View.VISIBLE);
            tvRePurchaseRatio.setText("回头率" + searchItem.shopInfo.repurRatePercent);
            hasR = true;
        } else {
			hasR = false;
			tvRePurchaseRatio.setVisibility(View.GONE);
        }
        // With fansCount 12000 and a shown rate, the text is the separator and label followed by
        // formatCount(12000); with no rate shown, only the formatted number appears.
        if (searchItem.shopInfo.fansCount > 0) {
			tvPeopleBuyCount.setVisibility(View.VISIBLE);
			String hasRStr = "";
			if (hasR){
				hasRStr = "  |  粉丝数";
			}
			tvPeopleBuyCount.setText(hasRStr+NumberFormatUtils.formatCount(searchItem.shopInfo.fansCount));
		}else {
			tvPeopleBuyCount.setVisibility(View.GONE);
		}


		// Auto ratio is turned off before the URL loads, and the banner gets the same click
		// listener as the card.
		if (!TextUtils.isEmpty(searchItem.shopInfo.shopBgImgUrl)){
			banner.setVisibility(View.VISIBLE);
			banner.setEnableAutoRatio(false);
			banner.load(searchItem.shopInfo.shopBgImgUrl);
			banner.setOnClickListener(clickListener);
		}else {
			banner.setVisibility(View.GONE);
		}

    }

     /**
      * Rebuilds the tag row, keeping at most three tags that actually produce a view. Type 20
      * inflates a text tag, and types 10, 11, 30, 50 and 60 inflate an image tag when data is
      * non-empty; every other tag is skipped.
      */
     private void setFeatureTag(List<FeatureTag> list, final ViewGroup content) {
        content.removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        // 最多添加3个标签
        int tagNumber = 0;
        for (FeatureTag tagInfo : list) {
            if (tagNumber >= 3) {
                break;
            }
            tagNumber++;
            boolean isContinue = false;
            switch (tagInfo.type) {
                case 20:
                    inflate(Globals.getApplication(), R.layout.wdb_search_view_tag_1, content);
                    // inflate with a parent attaches the new view, so the added view is the last
                    // child; the cast requires the layout root to be a TextView.
                    TextView textView = (TextView) content.getChildAt(content.getChildCount()-1);
                    textView.setText(tagInfo.data);
                    break;
                case 10:
                case 11:
                case 30:
                case 50:
                case 60:
                    if (!TextUtils.isEmpty(tagInfo.data)) {
                        inflate(Globals.getApplication(), R.layout.wdb_search_view_tag_2, content);
                        WdImageView wdImageView = (WdImageView) content.getChildAt(content.getChildCount()-1);
                        // The aspect ratio is the inverse of the ratio derived from the URL, which
                        // falls back to 1; a derived ratio of 2 gives 0.5.
                        wdImageView.setAspectRatio(1f/ WDBImageRadioUtils.getImageRatio(tagInfo.data, 1f));
                        wdImageView.setEnableAutoRatio(true);
                        wdImageView.load(tagInfo.data);
                    } else {
                        isContinue = true;
                    }
                    break;
                default:
                    isContinue = true;
                    break;
            }
            // Undoing the increment keeps skipped tags from using a slot; for types [99, 20, 10,
            // 20], three views are added.
            if (isContinue) {
                tagNumber--;
            }

        }

        // Widths are known only after layout, so the check runs in a global layout listener that
        // removes itself on its first call.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With shopNameContent 600px wide and a density of 2, distance is 600 - 160 = 440.
                int distance = shopNameContent.getWidth() - AppUtil.DensityUtil.dip2px(getContext(), 80);
                removeViewIfTooLong(3,content, distance);
            }
        });
    }

    /**
     * Acts only when content holds exactly childCount views. It sums each child's measured width
     * plus its right margin and removes only the last child when the sum reaches distance. For
     * example, widths 150, 150 and 120 with 10px margins sum to 450, which is at least 440, so the
     * third tag is removed. Each child's layout params must be MarginLayoutParams.
     */
    private void removeViewIfTooLong(int childCount, ViewGroup content, int distance) {

        if (content.getChildCount() == childCount) {
            int totalWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View view = content.getChildAt(i);
                totalWidth += view.getMeasuredWidth();
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) content.getChildAt(i).getLayoutParams();
                totalWidth += layoutParams.rightMargin;
            }
            if (distance <= totalWidth) {
                content.removeViewAt(childCount -1);
            }
        }
    }
}
