/*
 * Binds one search result card about a shop's repeat-customer sayings: a header with the featured
 * saying and its author, up to three product slots, a shop row, and a strip of author avatars with
 * a total count. setData runs four passes over the same SearchShopInfo. Each pass reads only its
 * own part and leaves its views alone when that part is null. Every click handler builds tracking
 * parameters through putSayingBaseData, commits a WDUT click event, then routes through WDBRoute
 * to the saying list, the shop detail or the goods detail. mFilterInfo and getItemPositionForUT
 * come from SearchItemBaseHolder and supply the keyword and position values.
 */
package com.jalnelix.android.wdb.search.adapter.holder;

import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.item.SearchItemBaseHolder;
import com.jalnelix.android.wdb.search.model.response.saying.Item;
import com.jalnelix.android.wdb.search.model.response.saying.SearchShopInfo;
import com.jalnelix.android.wdb.search.model.response.saying.ShopInfo;
import com.jalnelix.android.wdb.search.util.SearchPriceUtil;
import com.jalnelix.android.wdb.search.view.SearchLinearCircleLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up once in the constructor and reused; each bind overwrites text, images and
 * listeners instead of inflating new views.
 */
public class SayingHolder extends SearchItemBaseHolder {

    // 卡片
    private View cardView;

    // 头
    private View mHeadContentView;
    private WdImageView mHeaderIv;
    private TextView mNameTv;
    private ImageView mMemberIv;
    private TextView mTimesTv;
    private TextView mSayingTv;

    // item
    private List<ItemSet> mItemSetList;

    // 底部
    private View mShopContentView;
    private WdImageView mShopHeaderIv;
    private TextView mShopNameTv;
    private View mSayingHeadsContentView;
    private SearchLinearCircleLayout mSayingHeadsView;
    private TextView mSayingNumTv;


    public SayingHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.card_view);
        // setShadow reads cardView, so it must run after cardView is looked up above.
        this.setShadow();

        // head
        mHeadContentView = itemView.findViewById(R.id.content_head);
        mHeaderIv = (WdImageView) itemView.findViewById(R.id.img_header);
        mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        mMemberIv = (ImageView) itemView.findViewById(R.id.img_member);
        mTimesTv = (TextView) itemView.findViewById(R.id.tv_times);
        mSayingTv = (TextView) itemView.findViewById(R.id.tv_saying);

        // item
        mItemSetList = new ArrayList<>();
        // There are exactly three product slots, item_0 to item_2; solveItems fills them by index
        // and ignores any further items.
        mItemSetList.add(new ItemSet(itemView.findViewById(R.id.item_0)));
        mItemSetList.add(new ItemSet(itemView.findViewById(R.id.item_1)));
        mItemSetList.add(new ItemSet(itemView.findViewById(R.id.item_2)));

        // shop
        mShopContentView = itemView.findViewById(R.id.content_shop);
        mShopHeaderIv = (WdImageView) itemView.findViewById(R.id.img_shop_header);
        mShopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);

        // saying heads
        mSayingHeadsContentView = itemView.findViewById(R.id.content_saying_heads);
        mSayingHeadsView = (SearchLinearCircleLayout) itemView.findViewById(R.id.view_saying_heads);
        mSayingNumTv = (TextView) itemView.findViewById(R.id.tv_saying_num);
    }

    /**
     * The four steps do not depend on each other's results; each one checks the null fields it
     * needs.
     */
    public void setData(final SearchShopInfo searchShopInfo) {
        solveHead(searchShopInfo);
        solveItems(searchShopInfo);
        solveShopInfo(searchShopInfo);
        solveSayingHeads(searchShopInfo);
    }

    private void setShadow() {
        // ViewOutlineProvider exists only from Lollipop, so older devices keep the card's default
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 4dp is converted to pixels once and captured by the provider, so the corner radius
            // does not depend on the card's size.
            final int roundRadius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 4);
            cardView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // The outline uses the view's width and height at the time it is requested,
                    // giving rounded 4dp corners at 30% alpha.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    /**
     * Groups the image and price views of one product slot so solveItems can fill the slots by
     * index.
     */
    class ItemSet {
        public View itemView;
        public WdImageView itemImg;
        public TextView itemPriceTv;

        public ItemSet(View itemView) {
            this.itemView = itemView;
            itemImg = (WdImageView) itemView.findViewById(R.id.item_img);
            itemPriceTv = (TextView) itemView.findViewById(R.id.item_price);
        }
    }

    /**
     * 回头客信息 模块数据处理
     * @param searchShopInfo
     */
    private void solveHead(final SearchShopInfo searchShopInfo) {
        // Without familiarInfo, the whole header is left as it is, including its click listener.
        if (searchShopInfo.familiarInfo != null) {
            mHeadContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    putSayingBaseData(params, searchShopInfo);
                    WDUT.commitClickEvent("shop_back_list", params);
                    goToSayingList(searchShopInfo);
                }
            });
            // orderNum is formatted with %d, so a value of 3 shows as 买过3次.
            mTimesTv.setText(String.format("买过%d次", searchShopInfo.familiarInfo.orderNum));

            if (searchShopInfo.familiarInfo.saying != null) {
                mSayingTv.setText(searchShopInfo.familiarInfo.saying.text);
                // The saying text and the header area open the same list and log the same
                // shop_back_list event.
                mSayingTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        putSayingBaseData(params, searchShopInfo);
                        WDUT.commitClickEvent("shop_back_list", params);
                        goToSayingList(searchShopInfo);
                    }
                });
                if (searchShopInfo.familiarInfo.saying.authorInfo != null) {
                    mHeaderIv.load(searchShopInfo.familiarInfo.saying.authorInfo.userHeadUrl);
                    mNameTv.setText(searchShopInfo.familiarInfo.saying.authorInfo.userNickName);

                    if (searchShopInfo.familiarInfo.saying.authorInfo.memberInfo != null) {
                        // Levels 0 to 3 pick the normal, silver, gold and black badge. Any other
                        // level, or a null memberInfo, hides the badge.
                        switch (searchShopInfo.familiarInfo.saying.authorInfo.memberInfo.level) {
                            case 0:
                                mMemberIv.setVisibility(View.VISIBLE);
                                mMemberIv.setImageResource(R.drawable.wdb_search_back_user_normal);
                                break;
                            case 1:
                                mMemberIv.setVisibility(View.VISIBLE);
                                mMemberIv.setImageResource(R.drawable.wdb_search_back_user_silver);
                                break;
                            case 2:
                                mMemberIv.setVisibility(View.VISIBLE);
                                mMemberIv.setImageResource(R.drawable.wdb_search_back_user_gold);
                                break;
                            case 3:
                                mMemberIv.setVisibility(View.VISIBLE);
                                mMemberIv.setImageResource(R.drawable.wdb_search_back_user_black);
                                break;
                            default:
                                mMemberIv.setVisibility(View.GONE);
                        }
                    } else {
                        mMemberIv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Adds shopId and backtalkId only when shopInfo and familiarInfo.saying are present. Every click
     * handler in this holder calls it before navigating. positionIndex comes from getItemPositionForUT.
     */
    private void putSayingBaseData(Map<String, String> params, SearchShopInfo searchShopInfo) {
        if (searchShopInfo.shopInfo != null) {
            params.put("shopId", searchShopInfo.shopInfo.shopId);
        }
        if (searchShopInfo.familiarInfo != null && searchShopInfo.familiarInfo.saying != null) {
            params.put("backtalkId", String.valueOf(searchShopInfo.familiarInfo.saying.id));
        }
        // positionIndex is added in every case, even when neither id above is present.
        params.put("positionIndex", String.valueOf(getItemPositionForUT()));
    }

    /**
     * 回头客说 头像列表
     * @param searchShopInfo
     */
    private void solveSayingHeads(final SearchShopInfo searchShopInfo) {
        if (searchShopInfo.familiarInfo != null) {

            if (searchShopInfo.familiarInfo.authorInfo != null) {
                // Avatars are passed on only when authorInfo exists; the count text below is built
                // either way.
                mSayingHeadsView.setData(searchShopInfo.familiarInfo.authorInfo);
            }

            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A4C);
            SpannableString spanString;
            // Counts above 9999 are shown in units of 万 with one decimal. For 15000 the text is
            // 1.5万条回头客说, and the red span covers indices 0 to 3, which is the digits only.
            // DecimalFormat rounds half-even by default, so 12345 shows as 1.2.
            if (searchShopInfo.familiarInfo.totalNum > 9999) {
                double number = (searchShopInfo.familiarInfo.totalNum) / 10000.0d;
                DecimalFormat df = new DecimalFormat("0.0");
                spanString = new SpannableString(df.format(number) + "万条回头客说");
                spanString.setSpan(span, 0, df.format(number).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Smaller counts are printed as they are: 250 gives 250条回头客说, with the span over
                // the three digits.
                spanString = new SpannableString(searchShopInfo.familiarInfo.totalNum + "条回头客说");
                spanString.setSpan(span, 0, String.valueOf(searchShopInfo.familiarInfo.totalNum).length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mSayingNumTv.setText(spanString);

            mSayingHeadsContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    putSayingBaseData(params, searchShopInfo);
                    WDUT.commitClickEvent("shop_back_list", params);
                    goToSayingList(searchShopInfo);
                }
            });
        }
    }

    /**
     * Opens the saying list with the clicked saying pinned on top when familiarInfo.saying is
     * present. keyWord is only sent when mFilterInfo is set.
     */
    private void goToSayingList(SearchShopInfo searchShopInfo) {
        // familiarInfo is read below without a null check. Callers must make sure it is non-null,
        // as all three click handlers here do by being registered inside a familiarInfo != null
        // block.
        Map<String, String> params = new HashMap<>();
        if (searchShopInfo.shopInfo != null) {
            params.put("shopId", String.valueOf(searchShopInfo.shopInfo.shopId));
        }
        if (mFilterInfo != null) {
            params.put("keyWord", mFilterInfo.keyword);
        }
        if (searchShopInfo.familiarInfo.saying != null) {
            params.put("topSayingId", String.valueOf(searchShopInfo.familiarInfo.saying.id));
        }
        WDBRoute.backUserListTop(itemView.getContext(), params);
    }

    private void goToShop(ShopInfo shopInfo) {
        Map<String, String> params = new HashMap<>();
        // Shop detail takes the key shop_id, not the shopId key used for tracking.
        params.put("shop_id", shopInfo.shopId);
        WDBRoute.shopDetail(itemView.getContext(), params);
    }

    /**
     * 店铺模块数据处理
     * @param searchShopInfo
     */
    private void solveShopInfo(final SearchShopInfo searchShopInfo) {
        // Clicking the shop row logs "shop_back_shop" with the saying base data.
        if (searchShopInfo.shopInfo != null) {
            mShopHeaderIv.load(searchShopInfo.shopInfo.shopLogo);
            mShopNameTv.setText(searchShopInfo.shopInfo.shopName);
            mShopContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    putSayingBaseData(params, searchShopInfo);
                    WDUT.commitClickEvent("shop_back_shop", params);
                    goToShop(searchShopInfo.shopInfo);
                }
            });
        }
    }

    /**
     * item信息处理
     * @param searchShopInfo
     */
    private void solveItems(final SearchShopInfo searchShopInfo) {
        for (ItemSet itemSet : mItemSetList) {
            // All three slots are hidden first, so slots filled in an earlier bind do not stay on
            // screen. INVISIBLE rather than GONE keeps each slot's space, so the filled slots stay
            // in their fixed positions.
            itemSet.itemView.setVisibility(View.INVISIBLE);
        }
        if (searchShopInfo.items != null && !searchShopInfo.items.isEmpty()) {
            // The loop stops at the smaller of three and the item count; with two items, slot 2
            // stays invisible.
            for (int i = 0; i < mItemSetList.size() && i < searchShopInfo.items.size(); i++) {
                final Item item = searchShopInfo.items.get(i);
                ItemSet itemSet = mItemSetList.get(i);
                itemSet.itemImg.load(item.itemMainPic);
                itemSet.itemView.setVisibility(View.VISIBLE);
                // itemPrice is divided by 100.0 before formatting: 1999 reaches getPriceString as
                // 19.99, and the result is prefixed with ￥.
                itemSet.itemPriceTv.setText(String.format("￥%s", SearchPriceUtil.getPriceString(item.itemPrice / 100.0)));
                itemSet.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        putSayingBaseData(params, searchShopInfo);
                        // itemId is added after the base data, so the event carries the product id
                        // along with the shop and saying ids.
                        params.put("itemId", item.itemId);
                        WDUT.commitClickEvent("shop_back_item", params);
                        goToGoodsDetai(item);
                    }
                });
            }
        }
    }

    /**
     * Sends the item id under both product_id and itemId; keyWord is added only when a filter is
     * set.
     */
    private void goToGoodsDetai(Item item) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", item.itemId);
        params.put("itemId", item.itemId);
        if (mFilterInfo != null) {
            params.put("keyWord", mFilterInfo.keyword);
        }
        WDBRoute.goodsDetail(itemView.getContext(), params);
    }
}
