/*
 * Shop card shown above search results for a brand-protected shop, with logo, name, up to three
 * feature tags, repurchase rate, fan count and a background image. updateHead fills all of these
 * from the result's shop info, reports an exposure, and makes the whole card open the shop detail
 * page while reporting a click. setFeatureTag builds the tag row. Once layout has measured the
 * row, removeViewIfTooLong may drop the third tag when the row would not fit beside the shop name.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.ShopSearchResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NumberFormatUtils;

public class SearchShopBanner extends LinearLayout {

    private Context mContext;
    private RelativeLayout shopHeadContent;
    private WdImageView shopImage;
    private RelativeLayout shopNameContent;
    private TextView shopName;
    private LinearLayout contentIcon;
    private TextView tvRePurchaseRatio;
    private TextView tvPeopleBuyCount;
    private WdImageView banner;

    public SearchShopBanner(Context context) {
        super(context);

        init(context);
    }

    public SearchShopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SearchShopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Views are inflated into this layout and looked up once here; later calls only update them.
     */
    private void init(Context context) {
        mContext = context;

        View.inflate(mContext, R.layout.wdb_search_shop_tab_banner, this);
        setOrientation(VERTICAL);
        shopHeadContent = (RelativeLayout) findViewById(R.id.shop_head_content);
        shopImage = (WdImageView) findViewById(R.id.shop_image);
        shopNameContent = (RelativeLayout) findViewById(R.id.shop_name_content);
        shopName = (TextView) findViewById(R.id.shop_name);
        contentIcon = (LinearLayout) findViewById(R.id.content_icon);
        tvRePurchaseRatio = (TextView) findViewById(R.id.tv_rePurchase_ratio);
        tvPeopleBuyCount = (TextView) findViewById(R.id.tv_people_buy_count);
        banner = (WdImageView) findViewById(R.id.banner);
    }

    public void updateHead(ShopSearchResult shopSearchResult, SearchFilterInfo mFilterInfo) {
        //头部
        if (shopSearchResult.brandProtectionView != null) {
            // The exposure is reported before any view is filled, and includes the keyword only
            // when filter info is present.
            if (shopSearchResult.brandProtectionView.shopInfo != null) {
                Map<String, String> params = new HashMap<>();
                params.put("shop_card", "1");
                if (mFilterInfo != null) {
                    params.put("keyWord", mFilterInfo.keyword);
                }
                params.put("shopId", shopSearchResult.brandProtectionView.shopInfo.shopId);
                UTUtil.commitItemExposure(2201, params, "SS_results");
            } else {
                // Without shop info the method returns and leaves the card exactly as it was.
                return;
            }

            shopHeadContent.setVisibility(VISIBLE);
            shopImage.load(shopSearchResult.brandProtectionView.shopInfo.shopLogo);

            // The listener is set on the card itself, so a tap anywhere on it opens the shop.
            // spoor and adsk are passed on only when they are non-empty.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("shop_id", shopSearchResult.brandProtectionView.shopInfo.shopId);
                    if (!TextUtils.isEmpty(shopSearchResult.brandProtectionView.shopInfo.spoor)) {
                        map.put("spoor", shopSearchResult.brandProtectionView.shopInfo.spoor);
                    }
                    if (!TextUtils.isEmpty(shopSearchResult.brandProtectionView.shopInfo.adsk)) {
                        map.put("adsk", shopSearchResult.brandProtectionView.shopInfo.adsk);
                    }
                    if (mFilterInfo != null) {
                        map.put("keyWord", mFilterInfo.keyword);
                    }
                    WDBRoute.shopDetail(getContext(), map);
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("shopId", shopSearchResult.brandProtectionView.shopInfo.shopId);
                    WDUT.commitClickEvent("search_brand_shop", utParams);
                }
            });

            shopName.setText(shopSearchResult.brandProtectionView.shopInfo.shopName);
            setFeatureTag(shopSearchResult.brandProtectionView.shopInfo.tagList, contentIcon);
            boolean hasRepurchase = false;
            // The repurchase text shows only for a non-empty value other than "0%": "12%" is
            // shown, while "0%" and "" hide it.
            if (!"0%".equals(shopSearchResult.brandProtectionView.shopInfo.repurRatePercent) && !TextUtils
                    .isEmpty(shopSearchResult.brandProtectionView.shopInfo.repurRatePercent)) {
                hasRepurchase = true;
                tvRePurchaseRatio.setVisibility(VISIBLE);
                tvRePurchaseRatio.setText("回头率" + shopSearchResult.brandProtectionView.shopInfo.repurRatePercent);
            } else {
                tvRePurchaseRatio.setVisibility(GONE);
            }

            if (shopSearchResult.brandProtectionView.shopInfo.fansCount > 0) {
                tvPeopleBuyCount.setVisibility(VISIBLE);
                // The separator prefix is added only when the repurchase text is also visible. A
                // fansCount of zero or below hides the count.
                tvPeopleBuyCount.setText((hasRepurchase ? "  |  粉丝数" : "") + NumberFormatUtils
                        .formatCount(shopSearchResult.brandProtectionView.shopInfo.fansCount));
            } else {
                tvPeopleBuyCount.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(shopSearchResult.brandProtectionView.shopInfo.shopBgImgUrl)) {
                banner.setVisibility(VISIBLE);
                // Auto ratio is turned off for the background image, unlike the tag images below.
                banner.setEnableAutoRatio(false);
                banner.load(shopSearchResult.brandProtectionView.shopInfo.shopBgImgUrl);
            } else {
                banner.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the container first, so tags from an earlier call never remain.
     */
    private void setFeatureTag(List<FeatureTag> tagList, final ViewGroup content) {
        content.removeAllViews();
        if (tagList == null || tagList.isEmpty()) {
            return;
        }

        // addCount counts only tags that produce a view. Image types 10, 11, 30, 50 and 60 count
        // only with non-empty data, type 20 always counts, and other types are undone in default.
        // For example, types [99, 20, 10 with empty data, 10, 20, 20] add the first 20, the second
        // 10 and the next 20, then stop at three.
        int addCount = 0;
        for (FeatureTag tag : tagList) {
            if (addCount >= 3) {
                break;
            }
            addCount++;
            switch (tag.type) {
                case 10:
                case 11:
                case 30:
                case 50:
                case 60:
                    if (!TextUtils.isEmpty(tag.data)) {
                        // Inflating with content as root attaches the new view and returns the
                        // container, so the new view is fetched as its last child.
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, content);
                        WdImageView imageView = (WdImageView) content.getChildAt(content.getChildCount() - 1);
                        // The aspect ratio is set to the reciprocal of the helper's value for this
                        // image url.
                        float imageRatio = 1 / WDBImageRadioUtils
                                .getImageRatio(tag.data, 1);
                        imageView.setAspectRatio(imageRatio);
                        imageView.setEnableAutoRatio(true);
                        imageView.load(tag.data);
                    } else {
                        addCount--;
                    }
                    break;
                case 20:
                    LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, content);
                    TextView textView = (TextView) content.getChildAt(content.getChildCount() - 1);
                    textView.setText(tag.data);
                    break;
                default:
                    addCount--;
            }
        }

        // Widths are only known after layout, so the check waits for the next global layout and
        // unregisters itself at once so that it runs a single time.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The space left for tags is the shop name row's width minus 80dp.
                int maxWidth = shopNameContent.getWidth()
                        - AppUtil.DensityUtil.dip2px(getContext(), 80);
                removeViewIfTooLong(3, content, maxWidth);

            }
        });
    }

    /**
     * 如果子View总宽度超过最大宽度，移除掉最后一个元素
     *
     * @param maxSize 子View数量
     * @param lineViewGroup 标签容器
     * @param maxWidth 最大宽度
     */
    private void removeViewIfTooLong(int maxSize, ViewGroup lineViewGroup, int maxWidth) {
        // Only a row with exactly maxSize children is checked; fewer tags are never trimmed. The
        // sum adds each child's measured width and right margin. With maxWidth 300 and children of
        // 100+10, 100+10 and 90+0, the total of 310 is at least 300, so the last child is removed.
        // At most one child is removed per call.
        if (lineViewGroup.getChildCount() == maxSize) {
            int currentWidth = 0;
            for (int poolIndex = 0; poolIndex < maxSize; poolIndex++) {
                currentWidth += lineViewGroup.getChildAt(poolIndex).getMeasuredWidth()
                        + ((MarginLayoutParams)lineViewGroup.getChildAt(poolIndex).getLayoutParams()).rightMargin;
            }
            if (maxWidth <= currentWidth) {
                lineViewGroup.removeViewAt(maxSize - 1);
            }
        }
    }

}
