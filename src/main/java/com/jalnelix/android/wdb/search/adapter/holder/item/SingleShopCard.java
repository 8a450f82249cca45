/*
 * Renders a search-result card for one shop and its first product: shop name, VIP badge, feature
 * tags with a fan count, product image, name and price, and up to four comment tags. setData is
 * the entry point. It logs an exposure event, wires the enter-shop and product click handlers,
 * then fills the product, shop and comment sections, all from the same SearchItem. Both click
 * handlers navigate through WDBRoute and then log a click event, taking ids and ad or trace fields
 * from the first entry of item.items. Child views are looked up once in initViews and reused on
 * every rebind.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommentInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.FeatureTag;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.Shop;
import com.jalnelix.android.wdb.search.view.SearchCommentTagTextView;
import com.jalnelix.android.wdb.search.view.SingleLineLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DecimalUtils;
import unnamed.ItemClickTracker;
import unnamed.NumberFormatUtils;

/** 单品店铺卡片 */
public class SingleShopCard extends FrameLayout {

    private TextView shopName;
    private WdImageView vipTag;
    /**
     * Holds the inflated feature-tag views; addFeatureTags clears and refills it on each bind.
     */
    private SingleLineLayout contentTags;

    private WdImageView itemImage;
    private TextView itemName;
    private TextView price;

    /**
     * Container for the comment-tag row; setCommentTags shows or hides it as a whole.
     */
    private View commentTag;
    private SearchCommentTagTextView tagContent;
    private TextView tagTitle;


    public SingleShopCard(Context context) {
        super(context);
        initViews();
    }

    public SingleShopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the card layout with this view as the attached root, so the findViewById calls
     * below search the inflated children; both constructors call it so the fields are set before
     * setData.
     */
    private void initViews() {
        inflate(getContext(), R.layout.wdb_search_single_item_shop, this);

        shopName = findViewById(R.id.shop_name);
        contentTags = findViewById(R.id.content_tags);

        itemImage = findViewById(R.id.item_image);
        itemName = findViewById(R.id.tv_goods_item_name);
        price = findViewById(R.id.tv_price);
        commentTag = findViewById(R.id.comment_tag);
        tagContent = findViewById(R.id.tag_content);
        tagTitle = findViewById(R.id.tag_title);

        vipTag = findViewById(R.id.vip_tag);

        // Applies the typeface to the price view once here; setSingleItem only changes its text.
        AppUtil.setTypeface(0, price);
    }

    /**
     * item.items must hold at least one entry, because setSingleItem and the shop click handler
     * read index 0. Each call replaces both click listeners, so a recycled card reacts only to the
     * latest item.
     */
    public void setData(SearchItem item) {

        trackCardExposure(item);
        setShopClick(item);
        setSingleItem(item);
        setShopInfo(item.shopInfo);
        setCommentTags(item.commentInfo);

    }

    /**
     * Builds the payload for event 2201 on page SS_results. Per-item values are joined by
     * position, with '_' between item and shop ids and '~' between spoor, adsk and picture ids.
     * Separators are added even for empty values so positions stay aligned; for example, two items
     * with ids A and empty give itemId "A_".
     */
    private void trackCardExposure(SearchItem item) {
        Map<String, String> args = new HashMap<>();
        // 增加信息
        args.put("cardType", item.viewType + "");
        if (item != null && item.items != null) {
            StringBuilder itemAllId = new StringBuilder();
            StringBuilder shopAllId = new StringBuilder();
            StringBuilder spoorSb = new StringBuilder();
            StringBuilder adskSb = new StringBuilder();
            StringBuilder picIdSb = new StringBuilder();
            for (int i = 0; i < item.items.size(); i++) {
                if (i != 0) {
                    // 拼分隔符
                    itemAllId.append("_");
                    shopAllId.append("_");
                    spoorSb.append("~");
                    adskSb.append("~");
                    picIdSb.append("~");
                }
                SearchItemDO itemDO = item.items.get(i);
                if (!TextUtils.isEmpty(itemDO.shopId)) {
                    shopAllId.append(itemDO.shopId);
                }
                if (!TextUtils.isEmpty(itemDO.itemId)) {
                    itemAllId.append(itemDO.itemId);
                }
                if (!TextUtils.isEmpty(itemDO.adsk)) {
                    adskSb.append(itemDO.adsk);
                }
                if (!TextUtils.isEmpty(itemDO.spoor)) {
                    spoorSb.append(itemDO.spoor);
                }
                if (!TextUtils.isEmpty(itemDO.pictureId)) {
                    picIdSb.append(itemDO.pictureId);
                }
            }
            args.put("itemId", itemAllId.toString());
            args.put("shopId", shopAllId.toString());
            args.put("spoor", spoorSb.toString());
            args.put("adsk", adskSb.toString());
            // imgId is left out only when the joined picture ids are exactly "~~", which happens
            // with three items that all lack a picture id.
            if (!"~~".equals(picIdSb.toString())) {
                args.put("imgId", picIdSb.toString());
            }
            if (item.items != null && item.items.get(0) != null && !TextUtils.isEmpty(item.items.get(0).picSpoor)) {
                args.put("picSpoor", item.items.get(0).picSpoor);
            }
            // The card reports itself at position 0; type is "1" for a single item and "2" for
            // more.
            args.put("positionIndex", "0");
            args.put("type", item.items.size() == 1 ? "1" : "2");
        }
        TraceInfo.TraceBuilder traceBuilder = new TraceInfo.TraceBuilder()
                .setEventId(2201)
                .setPage("SS_results");
        if (!args.isEmpty()) {
            traceBuilder.setArgs(args);
        }
        WDUT.commitEvent(traceBuilder);
    }

    /**
     * Fills the product section from the first item only. An empty main-picture URL is passed as
     * null so the image view drops any image from an earlier bind.
     */
    private void setSingleItem(SearchItem item) {
        final SearchItemDO itemDO = item.items.get(0);
        if (!TextUtils.isEmpty(itemDO.itemMainPic)) {
            itemImage.showImgWithUri(itemDO.itemMainPic);
            // The placeholder drawable becomes the failure image shown if this URL fails to load.
            itemImage.setFailureImg(getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
        } else {
            itemImage.showImgWithUri(null);
        }
        itemName.setText(itemDO.itemName);
        // itemPrice is divided by 100.0 before formatting, so it is stored in hundredths of the
        // shown unit; for example, 1250 becomes formatDecimal(12.5).
        String priceStr = "¥" + DecimalUtils.formatDecimal(itemDO.itemPrice / 100.0);
        SpannableString spannableString = new SpannableString(priceStr);
        // The whole string is bolded, then the currency sign and everything from the decimal point
        // onward are set to 12dp. For "¥12.50", only "12" keeps the TextView's own size. The
        // pointIndex > 0 check also skips the second span when indexOf returns -1.
        int pointIndex = priceStr.indexOf(".");
        try {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // 设置字号
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (pointIndex > 0)
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), pointIndex,
                        priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        } catch (Exception e) {
            // If a span throws, the error is only printed and the text is still shown with the
            // spans set so far.
            e.printStackTrace();
        }
        price.setText(spannableString);

        // Opens goods detail with the product id under both product_id and itemId, adding adsk and
        // spoor only when non-empty, then logs the click through ItemClickTracker with the card
        // type and picture fields.
        findViewById(R.id.item_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> headers = new HashMap<>();
                headers.put("product_id", itemDO.itemId);
                headers.put("itemId", itemDO.itemId);
                headers.put("shopId", itemDO.shopId);
                headers.put("adData", itemDO.adData);
                headers.put("top_pic_url", itemDO.itemMainPic);
                if (!TextUtils.isEmpty(itemDO.adsk)) {
                    headers.put("adsk", itemDO.adsk);
                }
                if (!TextUtils.isEmpty(itemDO.spoor)) {
                    headers.put("spoor", itemDO.spoor);
                }
                WDBRoute.goodsDetail(getContext(), headers);

                // ut
                Map<String, String> args = new HashMap<String, String>();
                args.put("cardType", item.viewType + "");
                if (!TextUtils.isEmpty(itemDO.pictureId)) {
                    args.put("imgId", itemDO.pictureId);
                }
                if (!TextUtils.isEmpty(itemDO.picSpoor)) {
                    args.put("picSpoor", itemDO.picSpoor);
                }
                ItemClickTracker.commitItemClick(args, itemDO, 1);
            }
        });

    }

    /**
     * Shows the comment row only when there is at least one tag; at most the first four are passed
     * on, as a subList view of the model's list.
     */
    private void setCommentTags(CommentInfo commentInfo) {
        if (commentInfo != null && commentInfo.tagList != null && !commentInfo.tagList.isEmpty()) {

            commentTag.setVisibility(VISIBLE);

            tagTitle.setText(commentInfo.title);
            int size = Math.min(4, commentInfo.tagList.size());
            List<String> tagList = commentInfo.tagList.subList(0, size);
            tagContent.setText(tagList);
        } else {
            commentTag.setVisibility(GONE);
        }
    }

    /**
     * Opening the shop passes shop_id plus the first item's spoor and adsk, then logs
     * SS_results_item_shop with shop, first-item and picture fields; shopAdsk comes from the shop
     * rather than the item. The handler reads item.shopInfo and item.items.get(0) when clicked,
     * not when bound.
     */
    private void setShopClick(final SearchItem item) {
        findViewById(R.id.tv_enter_shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> headers = new HashMap<>();
                headers.put("shop_id", item.shopInfo.shopId);
                if (!TextUtils.isEmpty(item.items.get(0).spoor)) {
                    headers.put("spoor", item.items.get(0).spoor);
                }
                if (!CollectionUtil.isEmpty(item.items) && !TextUtils.isEmpty(item.items.get(0).adsk)) {
                    headers.put("adsk", item.items.get(0).adsk);
                }
                WDBRoute.shopDetail(getContext(), headers);

                Map<String, String> trackInfo = new HashMap<String, String>();
                trackInfo.put("shopId", item.shopInfo.shopId);
                trackInfo.put("itemId", item.items.get(0).itemId);
                trackInfo.put("cardType", item.viewType + "");
                trackInfo.put("type", item.items.size() == 1 ? "1" : "2");
                if (!TextUtils.isEmpty(item.items.get(0).spoor)) {
                    trackInfo.put("spoor", item.items.get(0).spoor);
                }
                if (!TextUtils.isEmpty(item.items.get(0).adsk)) {
                    trackInfo.put("adsk", item.items.get(0).adsk);
                }
                if (!TextUtils.isEmpty(item.shopInfo.adsk)) {
                    trackInfo.put("shopAdsk", item.shopInfo.adsk);
                }
                if (!TextUtils.isEmpty(item.items.get(0).picSpoor)) {
                    trackInfo.put("picSpoor", item.items.get(0).picSpoor);
                }
                if (!TextUtils.isEmpty(item.items.get(0).pictureId)) {
                    trackInfo.put("imgId", item.items.get(0).pictureId);
                }
                WDUT.commitClickEvent("SS_results_item_shop", trackInfo);
            }
        });
    }

    /**
     * Clears the layout, then adds at most two tags in list order, followed by a fan-count text
     * when fansCount is positive. Tags of an unknown type, and image types with empty data, are
     * skipped without using one of the two slots. A null or empty tagList returns early, so the
     * fan count is not shown either.
     */
    private void addFeatureTags(List<FeatureTag> tagList, ViewGroup layout, long fansCount) {
        layout.removeAllViews();
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        if (tagList != null && !tagList.isEmpty()) {
            int displayCount = 0;
            for (FeatureTag tag : tagList) {
                // 最多展示2个
                if (displayCount >= 2) {
                    break;
                }
                ++displayCount;

                // Type 20 is shown as text; types 10, 11, 30 and 50 carry an image URL in
                // tag.data.
                switch (tag.type) {
                    case 20:
                        // Inflating with a root attaches the new view and returns the root, so the
                        // new tag is fetched as the layout's last child.
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, layout);
                        TextView textView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
                        textView.setText(tag.data);
                        break;
                    case 10:
                    case 11:
                    case 30:
                    case 50:
                        if (!TextUtils.isEmpty(tag.data)) {
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, layout);
                            WdImageView imageView = (WdImageView) layout.getChildAt(layout.getChildCount() - 1);
                            // The aspect ratio set is 1 divided by the ratio WDBImageRadioUtils
                            // returns for this URL.
                            imageView.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(tag.data, 1f));
                            imageView.setEnableAutoRatio(true);
                            imageView.load(tag.data);
                        } else {
                            --displayCount;
                        }
                        break;
                    default:
                        --displayCount;
                        break;
                }
            }

            if (fansCount > 0) {
                LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, layout);
                TextView textView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
                StringBuilder sb = new StringBuilder();
                sb.append("已被");
                // The formatted count sits between the two fixed phrases; it is added after the
                // tags, so the layout can hold up to three children.
                sb.append(NumberFormatUtils.formatCount(fansCount));
                sb.append("人圈粉");
                textView.setText(sb.toString());
            }
        }
    }

    /**
     * A null shop clears the name and feature tags and hides the VIP badge, so data from a
     * recycled card does not remain.
     */
    private void setShopInfo(Shop shopInfo) {
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopName)) {
            shopName.setText(shopInfo.shopName);
        } else {
            shopName.setText("");
        }
        // contentTags is rebuilt when shopInfo is non-null and emptied otherwise.
        if (shopInfo != null) {
            addFeatureTags(shopInfo.tagList, contentTags, shopInfo.fansCount);
        } else {
            contentTags.removeAllViews();
        }

        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopVTag)) {
            vipTag.setVisibility(VISIBLE);
            // The badge ratio is derived from its URL in the same way as for image feature tags.
            vipTag.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(shopInfo.shopVTag, 1f));
            vipTag.load(shopInfo.shopVTag);
        } else {
            vipTag.setVisibility(GONE);
        }
    }
}
