/*
 * Renders one tile of a shop card in search results: either a product (main picture plus price) or
 * a video entry (a cover image or an inline player, plus a play icon). The caller picks the
 * matching setData overload for each tile. Every call resets the visibility of all four child
 * views, so a reused view keeps nothing from its earlier content, and installs a new click
 * listener in place of the old one. A click first opens the target page and then sends a click
 * tracking event with the shop id and the tile position.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.view.EmptyMediaPanel;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.model.response.shop.VideoInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.DecimalUtils;

public class ProductItemInShopItemView extends RelativeLayout {
    public ImageView ivPlay;
    public CommonVideoView videoPlayerView;
    public TextView tvDesc;
    public WDImageView itemImage;

    public ProductItemInShopItemView(Context context) {
        super(context);
        init();
    }

    public ProductItemInShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductItemInShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view so the four child fields exist before any setData call;
     * the player gets an EmptyMediaPanel as its media panel, and the price text is set bold.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_sub_view_shop, this);
        itemImage = (WDImageView) findViewById(R.id.item_image);
        videoPlayerView = (CommonVideoView) findViewById(R.id.video_player_view);
        videoPlayerView.setMediaPanel(new EmptyMediaPanel(getContext()));
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        AppUtil.setTypeface(Typeface.BOLD, tvDesc);
    }

    /**
     * Product tile: hides the player and the play icon, then shows the main picture and the price.
     */
    public void setData(final SearchShopBean shop, final SearchItemDO searchItemDO, final int positionIndex) {
        videoPlayerView.setVisibility(GONE);
        ivPlay.setVisibility(GONE);
        itemImage.setVisibility(VISIBLE);
        tvDesc.setVisibility(VISIBLE);
        itemImage.load(searchItemDO.itemMainPic);

        tvDesc.setText("\u00a5" + DecimalUtils.formatDecimal(searchItemDO.itemPrice / 100.0d));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route map always carries adsk and spoor, even when they are empty or null,
                // whereas the tracking map below adds them only when they are non-empty.
                Map<String, String> routerParams = new HashMap<>();
                routerParams.put("product_id", searchItemDO.itemId);//string，商品ID,商详使用的id
                routerParams.put("itemId", searchItemDO.itemId);//string，商品ID,go_now使用的id
                routerParams.put("shopId", searchItemDO.shopId);//string，店铺ID，非必填
                routerParams.put("adsk", searchItemDO.adsk);
                routerParams.put("spoor", searchItemDO.spoor);
                WDBRoute.goodsDetail(getContext(), routerParams);

                Map<String, String> params = new HashMap<>();
                params.put("shopId", shop.shopInfo.shopId);
                params.put("itemId", searchItemDO.itemId);
                // positionIndex comes from the caller unchanged and is logged as a decimal string.
                params.put("positionIndex", positionIndex + "");
                if (!TextUtils.isEmpty(searchItemDO.spoor)) {
                    params.put("spoor", searchItemDO.spoor);
                }
                if (!TextUtils.isEmpty(searchItemDO.adsk)) {
                    params.put("adsk", searchItemDO.adsk);
                }
                WDUT.commitClickEvent("shopcard_item", params);
            }
        });
    }

    /**
     * Video tile: hides the description and shows the play icon; a non-empty imgUrl shows a static
     * cover, otherwise the inline player is shown and given the video id.
     */
    public void setData(final SearchShopBean shop, final VideoInfo videoInfo, final int positionIndex) {
        ivPlay.setVisibility(VISIBLE);
        tvDesc.setVisibility(GONE);
        if (!TextUtils.isEmpty(videoInfo.imgUrl)) {
            videoPlayerView.setVisibility(GONE);
            itemImage.setVisibility(VISIBLE);
            itemImage.load(videoInfo.imgUrl);
        } else {
            videoPlayerView.setVisibility(VISIBLE);
            ivPlay.setVisibility(VISIBLE);
            videoPlayerView.setVideoId(videoInfo.videoId);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feed detail page through a URI whose query string is built by
                // concatenating the feed id, author id, adsk and spoor.
                Nav.from(getContext())
                    .toUri("weidianbuyer://wdb/feed_detail?feedId=" + videoInfo.id + "&authorId=" + videoInfo.authorId + "&adsk=" + videoInfo.adsk + "&spoor=" + videoInfo.spoor);

                // Unlike the product tile, this one logs adsk and spoor without an emptiness
                // check, together with the feed id and video id.
                Map<String, String> params = new HashMap<>();
                params.put("shopId", shop.shopInfo.shopId);
                params.put("feedId", videoInfo.id);
                params.put("adsk", videoInfo.adsk);
                params.put("spoor", videoInfo.spoor);
                params.put("videoId", videoInfo.videoId);
                params.put("positionIndex", positionIndex + "");
                WDUT.commitClickEvent("shopcard_dynamic", params);
            }
        });
    }
}
