/*
 * Builds and binds the header card for a recommended shop in search results: shop logo, name,
 * feature tags, an optional VIP badge, up to three item thumbnails with prices, and up to five
 * comment tags. setData is the single entry point. It commits an exposure event, wires the
 * whole-card click, then fills the item slots, the shop block and the comment block from one
 * SearchItem. Child views are looked up once in initViews and kept in fields, so each setData call
 * overwrites or hides what an earlier call showed. Clicks open the shop or item detail page
 * through WDBRoute and commit a click event carrying the card's tracking ids.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.content.Context;
import android.text.TextUtils;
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
import com.jalnelix.android.wdb.business.tool.FontUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DecimalUtils;
import unnamed.ExposureTracker;
import unnamed.ItemClickTracker;
import unnamed.NumberFormatUtils;

/**
 * FrameLayout host whose children come from the inflated head layout; both constructors call
 * initViews, so either construction path ends with every field bound.
 */
public class RecommendShopHeadView extends FrameLayout {

    private WdImageView shopImage;
    private TextView shopName;
    private SingleLineLayout contentTags;
    private WdImageView vipTag;
    private View commentTag;
    private View shopItems;
    /**
     * Three item slot containers in layout order; index i matches itemImageIds[i] and
     * itemPriceIds[i], and setItemsData relies on exactly three entries.
     */
    private List<View> subItemViews = new ArrayList<>();
    private int[] itemImageIds = {R.id.item_image1, R.id.item_image2, R.id.item_image3};
    private int[] itemPriceIds = {R.id.item_price1, R.id.item_price2, R.id.item_price3};

    private SearchCommentTagTextView tagContent;
    private TextView tagTitle;

    public RecommendShopHeadView(Context context) {
        super(context);
        initViews();
    }

    public RecommendShopHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout directly inside this FrameLayout,
        // which is why the findViewById calls that follow find its children.
        View.inflate(getContext(), R.layout.wdb_search_item_rcv_recommend_shop_head, this);
        shopImage = (WdImageView) findViewById(R.id.shop_image);
        shopName = (TextView) findViewById(R.id.shop_name);
        FontUtils.changeViewFont(shopName, 1);
        contentTags = (SingleLineLayout) findViewById(R.id.content_tags);
        vipTag = (WdImageView) findViewById(R.id.vip_tag);
        commentTag = findViewById(R.id.comment_tag);
        shopItems = findViewById(R.id.shop_items);
        // Added in slot order so list indices 0 to 2 line up with the id arrays.
        subItemViews.add(findViewById(R.id.subitem1));
        subItemViews.add(findViewById(R.id.subitem2));
        subItemViews.add(findViewById(R.id.subitem3));
        tagContent = (SearchCommentTagTextView) findViewById(R.id.tag_content);
        tagTitle = (TextView) findViewById(R.id.tag_title);

        // Applies typeface style 1 to all three price labels, the first passed on its own and the
        // other two as an array.
        AppUtil.setTypeface(1, (TextView) findViewById(itemPriceIds[0]), new TextView[]{
                (TextView) findViewById(itemPriceIds[1]),
                (TextView) findViewById(itemPriceIds[2])
        });
    }

    /**
     * Each call commits a new exposure event before any view is bound, and the click handlers keep
     * references to item and its list, so a click reports whatever those objects hold at click
     * time.
     */
    public void setData(SearchItem item) {
        trackExposure(item);
        setShopClick(item);
        setItemsData(item);
        setShopInfo(item.shopInfo);
        setCommentTags(item.commentInfo);
    }

    /**
     * Builds the exposure event args; per-item values are joined in item order, shop and item ids
     * with '_', and adsk, spoor and picture ids with '~'.
     */
    private void trackExposure(SearchItem item) {
        Map<String, String> map = new HashMap<>();

        map.put("cardType", "" + item.viewType);

        if (item != null && item.items != null) {
            StringBuilder shopIdStringBuilder = new StringBuilder();
            StringBuilder itemIdStringBuilder = new StringBuilder();
            StringBuilder adSKStringBuilder = new StringBuilder();
            StringBuilder spoorBuilder = new StringBuilder();
            StringBuilder imgIdBuilder = new StringBuilder();
            for (int i = 0; i < item.items.size(); i++) {
                // The separator goes before every item but the first, even when that item's value
                // is empty, so positions stay aligned across the joined strings: itemIds "11", "",
                // "33" give "11__33".
                if (i != 0) {
                    shopIdStringBuilder.append("_");
                    itemIdStringBuilder.append("_");
                    adSKStringBuilder.append("~");
                    spoorBuilder.append("~");
                    imgIdBuilder.append("~");
                }
                SearchItemDO searchItemDO = item.items.get(i);
                if (!TextUtils.isEmpty(searchItemDO.shopId)) {
                    shopIdStringBuilder.append(searchItemDO.shopId);
                }
                if (!TextUtils.isEmpty(searchItemDO.itemId)) {
                    itemIdStringBuilder.append(searchItemDO.itemId);
                }
                if (!TextUtils.isEmpty(searchItemDO.adsk)) {
                    adSKStringBuilder.append(searchItemDO.adsk);
                }
                if (!TextUtils.isEmpty(searchItemDO.spoor)) {
                    spoorBuilder.append(searchItemDO.spoor);
                }
                if (!TextUtils.isEmpty(searchItemDO.pictureId)) {
                    imgIdBuilder.append(searchItemDO.pictureId);
                }
            }

            map.put("itemId", itemIdStringBuilder.toString());
            map.put("shopId", shopIdStringBuilder.toString());
            map.put("spoor", spoorBuilder.toString());
            map.put("adsk", adSKStringBuilder.toString());
            map.put("positionIndex", "0");

            String imgId = imgIdBuilder.toString();
            // With three items and no picture ids the join yields only the two separators, and
            // imgId is then left out of the event.
            if (!"~~".equals(imgId)) {
                map.put("imgId", imgId);
            }

            // picSpoor is taken from the first item alone.
            if (!item.items.isEmpty() && item.items.get(0) != null && !TextUtils.isEmpty(item.items.get(0).picSpoor)) {
                map.put("picSpoor", item.items.get(0).picSpoor);
            }

            // A single item is reported as type 1, any other count as type 2.
            String type = item.items.size() == 1 ? "1" : "2";
            map.put("type", type);
        }
        // Exposure is committed as event 2201 on page SS_results.
        TraceInfo.TraceBuilder traceBuilder = new TraceInfo.TraceBuilder().setEventId(2201).setPage("SS_results");
        if (!map.isEmpty()) {
            traceBuilder.setArgs(map);
        }

        WDUT.commitEvent(traceBuilder);
    }

    /**
     * Installs the whole-card click on root_view; each call replaces the previous listener with
     * one bound to the new item.
     */
    private void setShopClick(final SearchItem item) {
        View rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<String, String>();
                // The handler reads shopInfo and the first item without null checks, so it expects
                // a card with shop info and at least one item.
                param.put("shop_id", item.shopInfo.shopId);

                if (!TextUtils.isEmpty(item.items.get(0).spoor)) {
                    param.put("spoor", item.items.get(0).spoor);
                }

                if (!CollectionUtil.isEmpty(item.items) && !TextUtils.isEmpty(item.items.get(0).adsk)) {
                    param.put("adsk", item.items.get(0).adsk);
                }

                // Navigation to the shop page happens before the click event is committed.
                WDBRoute.shopDetail(getContext(), param);

                Map<String, String> args = new HashMap<>();
                args.put("shopId", item.shopInfo.shopId);
                args.put("itemId", item.items.get(0).itemId);

                args.put("cardType", "" + item.viewType);
                args.put("type", item.items.size() == 1 ? "1" : "2");

                if (!TextUtils.isEmpty(item.items.get(0).spoor)) {
                    args.put("spoor", item.items.get(0).spoor);
                }

                if (!TextUtils.isEmpty(item.items.get(0).adsk)) {
                    args.put("adsk", item.items.get(0).adsk);
                }

                if (!TextUtils.isEmpty(item.shopInfo.adsk)) {
                    args.put("shopAdsk", item.shopInfo.adsk);
                }

                // Unlike the exposure path, picture ids here are joined by
                // ExposureTracker.joinPictureIds and sent only when the result is non-empty.
                String imgId = ExposureTracker.joinPictureIds(item.items);
                if (!TextUtils.isEmpty(imgId)) {
                    args.put("imgId", imgId);
                }

                if (item.items.get(0) != null && !TextUtils.isEmpty(item.items.get(0).picSpoor)) {
                    args.put("picSpoor", item.items.get(0).picSpoor);
                }

                WDUT.commitClickEvent("SS_results_item_shop", args);
            }
        });

    }

    /**
     * Shows the comment block only for a non-empty tag list; null info, a null list or an empty
     * list hides it with GONE so it takes no space.
     */
    private void setCommentTags(CommentInfo commentInfo) {
        if (commentInfo != null && commentInfo.tagList != null && !commentInfo.tagList.isEmpty()) {
            commentTag.setVisibility(View.VISIBLE);
            tagTitle.setText(commentInfo.title);

            // At most five tags are shown: with eight tags contentCount is 5 and tags 0 to 4 are
            // passed; subList is a view onto tagList, not a copy.
            int contentCount = Math.min(5, commentInfo.tagList.size());
            List<String> contentList = commentInfo.tagList.subList(0, contentCount);
            tagContent.setText(contentList);
        } else {
            commentTag.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds parentView from scratch: a fixed hot image first, then at most two tags from
     * tagList, then a fans caption when fansCount is positive. Each child is inflated into
     * parentView and then fetched as its last child, because inflate with a root returns the root,
     * not the new view.
     */
    private void setFeatureTags(List<FeatureTag> tagList, ViewGroup parentView, long fansCount) {
        parentView.removeAllViews();
        int count = 0;

        // The hot image is added on every call, whatever tagList holds, with a fixed 2.63 aspect
        // ratio.
        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, parentView);
        final WdImageView zanRecommendImage = (WdImageView) parentView.getChildAt(parentView.getChildCount() - 1);
        zanRecommendImage.setAspectRatio(2.63f);
        zanRecommendImage.setEnableAutoRatio(true);
        zanRecommendImage.setImageResource(R.drawable.wdb_search_ic_hot_rect);

        if (tagList != null && !tagList.isEmpty()) {
            for (FeatureTag tag : tagList) {
                // count rises before the type is known and falls again for tags that add nothing,
                // so only rendered tags use up the two slots. Example: types 99, 20, 10 with empty
                // data, then 30 leave count at 0, 1, 1, 2, so the 20 and 30 tags are shown and a
                // fifth tag would hit the break.
                count++;
                if (count > 2) {
                    break;
                }
                switch(tag.type) {
                    case 10:
                    case 11:
                        if (!TextUtils.isEmpty(tag.data)) {
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, parentView);
                            final WdImageView imageView = (WdImageView) parentView.getChildAt(parentView.getChildCount() - 1);
                            // The ratio WDBImageRadioUtils derives for the image URL is inverted
                            // before being set as the view's aspect ratio; types 30 and 50 follow
                            // the same rule.
                            float imageRatio = WDBImageRadioUtils.getImageRatio(tag.data, 1);
                            imageView.setAspectRatio(1f / imageRatio);
                            imageView.setEnableAutoRatio(true);
                            imageView.load(tag.data);
                        } else {
                            --count;
                        }
                        break;
                    case 20:
                        // Type 20 is rendered as text even when its data is empty, so it always
                        // takes a slot.
                        LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_1, parentView);
                        TextView zanCountText = (TextView) parentView.getChildAt(parentView.getChildCount() - 1);
                        zanCountText.setText(tag.data);
                        break;
                    case 30:
                        if (!TextUtils.isEmpty(tag.data)) {
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, parentView);
                            final WdImageView laimaoImage = (WdImageView) parentView.getChildAt(parentView.getChildCount() - 1);
                            float laimaoRatio = WDBImageRadioUtils.getImageRatio(tag.data, 1);
                            laimaoImage.setAspectRatio(1f / laimaoRatio);
                            laimaoImage.setEnableAutoRatio(true);
                            laimaoImage.load(tag.data);
                        } else {
                            --count;
                        }
                        break;
                    case 50:
                        if (!TextUtils.isEmpty(tag.data)) {
                            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_2, parentView);
                            final WdImageView hehzuoImage = (WdImageView) parentView.getChildAt(parentView.getChildCount() - 1);
                            float laimaoRatio = WDBImageRadioUtils.getImageRatio(tag.data, 1);
                            hehzuoImage.setAspectRatio(1f / laimaoRatio);
                            hehzuoImage.setEnableAutoRatio(true);
                            hehzuoImage.load(tag.data);
                        } else {
                            --count;
                        }
                        break;
                    default:
                        // unknown tag types do not count towards the limit
                        --count;
                        break;
                }
            }
        }

        // Zero or negative fan counts add no caption; otherwise the count formatted by
        // NumberFormatUtils is embedded in a fixed caption string.
        if (fansCount > 0) {
            LayoutInflater.from(Globals.getApplication()).inflate(R.layout.wdb_search_view_tag_3, parentView);
            TextView quanNameText = (TextView) parentView.getChildAt(parentView.getChildCount() - 1);
            quanNameText.setText("已被" + NumberFormatUtils.formatCount(fansCount) + "人圈粉");
        }
    }

    /**
     * Each branch resets its view when the value is absent, so nothing from a previous setData
     * call stays on screen.
     */
    private void setShopInfo(Shop shopInfo) {
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopLogo)) {
            shopImage.showImgWithUri(shopInfo.shopLogo);
        } else {
            shopImage.showImgWithUri(null);
        }

        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopName)) {
            shopName.setText(shopInfo.shopName);
        } else {
            shopName.setText("");
        }

        if (shopInfo != null) {
            setFeatureTags(shopInfo.tagList, contentTags, shopInfo.fansCount);
        } else {
            // Without shop info the tag row is only cleared, so the hot image that setFeatureTags
            // always adds does not appear.
            contentTags.removeAllViews();
        }

        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopVTag)) {
            vipTag.setVisibility(VISIBLE);
            // The badge's aspect ratio is the reciprocal of the ratio derived from its URL, the
            // same rule the image tags use.
            vipTag.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(shopInfo.shopVTag, 1));
            vipTag.load(shopInfo.shopVTag);
        } else {
            vipTag.setVisibility(GONE);
        }

    }

    /**
     * Loads the main picture for slot position at 110 dp square, converted to pixels for the
     * current display density.
     */
    private void loadItemImage(final List<SearchItemDO> items, int position) {
        final int defaultSize = 110;
        int size = AppUtil.DensityUtil.dip2px(getContext(), defaultSize);

        if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).itemMainPic)) {
            WdImageView imageView = (WdImageView) subItemViews.get(position).findViewById(itemImageIds[position]);
            imageView.showImgWithUri(items.get(position).itemMainPic, size, size);
        } else {
            WdImageView imageView = (WdImageView) subItemViews.get(position).findViewById(itemImageIds[position]);
            // A missing item or picture sets the placeholder as this slot's failure image before a
            // null URI is loaded.
            imageView.setFailureImg(getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            imageView.showImgWithUri(null);
        }
    }

    private void bindItemPrice(final List<SearchItemDO> items, int position) {
        if (items.get(position) != null) {
            // itemPrice is divided by 100 before formatting, so a value of 1990 becomes 19.9 and
            // is shown after the ¥ sign.
            String itemPriceString = "¥" + DecimalUtils.formatDecimal(items.get(position).itemPrice / 100D);

             ((TextView) subItemViews.get(position).findViewById(itemPriceIds[position])).setText(itemPriceString);
        } else {
            ((TextView) subItemViews.get(position).findViewById(itemPriceIds[position])).setText("");
        }
    }

    /**
     * Binds one slot's click to the item at position in the list captured here; a null entry makes
     * the click do nothing.
     */
    private void setItemClick(final List<SearchItemDO> items, final Shop shopInfo, final int position, final int viewType) {
        subItemViews.get(position).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position) != null) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("product_id", items.get(position).itemId);
                    param.put("itemId", items.get(position).itemId);
                    param.put("shopId", items.get(position).shopId);
                    // product_id and itemId carry the same value; adData is put even when null,
                    // while adsk, spoor and the main picture are added only when non-empty.
                    param.put("adData", items.get(position).adData);

                    if (!TextUtils.isEmpty(items.get(position).adsk)) {
                        param.put("adsk", items.get(position).adsk);
                    }

                    if (!TextUtils.isEmpty(items.get(position).spoor)) {
                        param.put("spoor", items.get(position).spoor);
                    }

                    if (!TextUtils.isEmpty(items.get(position).itemMainPic)) {
                        param.put("top_pic_url", items.get(position).itemMainPic);
                    }

                    WDBRoute.goodsDetail(getContext(), param);

                    Map<String, String> args = new HashMap<>();
                    args.put("cardType", "" + viewType);

                    if (!TextUtils.isEmpty(items.get(position).pictureId)) {
                        args.put("imgId", items.get(position).pictureId);
                    }

                    if (!TextUtils.isEmpty(items.get(position).picSpoor)) {
                        args.put("picSpoor", items.get(position).picSpoor);
                    }

                    // The list size goes to the tracker together with the clicked item and the
                    // picture args.
                    ItemClickTracker.commitItemClick(args, items.get(position), items.size());
                }
            }
        });
    }

    /**
     * Fills the three fixed slots from the first three items, ignoring any extra ones, and expects
     * item.items to be non-null. Empty slots become INVISIBLE rather than GONE, so they still take
     * their layout space, and they are made non-clickable.
     */
    private void setItemsData(SearchItem item) {
        shopItems.setVisibility(VISIBLE);
        for (int i = 0; i < 3; i++) {
            if (i < item.items.size()) {
                subItemViews.get(i).setVisibility(VISIBLE);
                subItemViews.get(i).setClickable(true);
                loadItemImage(item.items, i);
                bindItemPrice(item.items, i);
                setItemClick(item.items, item.shopInfo, i, item.viewType);
            } else {
                subItemViews.get(i).setVisibility(INVISIBLE);
                subItemViews.get(i).setClickable(false);
            }
        }
    }
}
