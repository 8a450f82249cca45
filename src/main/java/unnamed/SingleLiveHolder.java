/*
 * Binds a live-stream search card built around the first product of a result, along with the
 * stream's title, cover, shop logo and optional tag. While the card is attached to a window it
 * runs two animations: a timer that restarts a TweetAnimator every 200 ms on the main thread, and
 * an endlessly pulsing oval. Detaching cancels both. Clicking the card opens the stream page, or
 * goods detail when jumping to live is off, while the product area always opens goods detail. Each
 * click then tracks a JSON event whose name and type field tell these cases apart.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.instrument.thread.ShadowTimer;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.TweetAnimator;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleLiveHolder extends BaseSearchHolder {

    private TextView liveTagView;
    private WdImageView liveCoverView;
    private FrameLayout animatorContainer;
    private TextView liveDescView;
    private WdImageView itemImageView;
    private TextView itemNameView;
    private TextView itemPriceView;
    private WdImageView userLogoView;
    private WdImageView liveIconView;
    private TextView originPriceView;

    /**
     * Rebuilt on each attach and started from the main thread by the timer task.
     */
    private TweetAnimator tweetAnimator;
    private ObjectAnimator ovalAnimator;
    /**
     * Replaced on each attach. A cancelled Timer cannot be scheduled again, so startAnimations
     * always creates a new one.
     */
    private Timer timer;

    public SingleLiveHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_single_live, parent, false));
        initViews();
    }

    private void initViews() {
        liveTagView = itemView.findViewById(R.id.tv_live_tag);
        liveCoverView = itemView.findViewById(R.id.live_cover);
        liveDescView = itemView.findViewById(R.id.live_desc);
        itemImageView = itemView.findViewById(R.id.item_image);
        itemNameView = itemView.findViewById(R.id.item_name);
        itemPriceView = itemView.findViewById(R.id.item_price);
        userLogoView = itemView.findViewById(R.id.user_logo);
        liveIconView = itemView.findViewById(R.id.live_icon);
        originPriceView = itemView.findViewById(R.id.item_origin_price);
        animatorContainer = itemView.findViewById(R.id.content_animator);

        // 字体
        AppUtil.setTypeface(0, itemPriceView, originPriceView);

        // 删除线
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Tying start and stop to window attach keeps the timer and animator from running for
        // cards that are off screen or recycled.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAnimations();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAnimations();
            }
        });
    }

    /**
     * The null checks cover a detach that happens before any attach.
     */
    private void stopAnimations() {
        if (ovalAnimator != null) {
            ovalAnimator.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startAnimations() {
        tweetAnimator = TweetAnimator.bind(itemView.getContext())
                .anchor(animatorContainer)
                .size(AppUtil.DensityUtil.dip2px(itemView.getContext(), 60f), AppUtil.DensityUtil.dip2px(itemView.getContext(), 100f));

        timer = ShadowTimer.newTimer(
                "\u200bcom.jalnelix.android.wdb.search.adapter.holder.item.SingleLiveHolder");
        // A TimerTask runs on the timer's own thread, so each tick posts the start onto the main
        // looper. The first tick fires immediately, then one every 200 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> startTweet());
            }
            
            private void startTweet() {
                tweetAnimator.start();
            }
        }, 0, 200);

        // Five evenly spaced keyframes over 1600 ms fall at 0, 400, 800, 1200 and 1600 ms. Alpha
        // goes 1, then 0.5, then stays 0 from 800 ms on, while scale grows through 1, 1.2 and 1.4
        // to 1.6 by 1200 ms and holds. The oval therefore expands and fades once per cycle, with
        // the interpolator shaping time across the whole cycle.
        ovalAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView.findViewById(R.id.oval),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 0f, 0f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.4f, 1.6f, 1.6f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.4f, 1.6f, 1.6f));
        ovalAnimator.setDuration(4 * 400);
        ovalAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ovalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ovalAnimator.start();
    }


    public void bind(final SearchItem searchItem) {
        // Returns without touching any view when there is nothing to show, so a recycled card
        // keeps its previous content and listeners. Only the first item of the list is used.
        if (searchItem == null || searchItem.items == null || searchItem.items.isEmpty()) {
            return;
        }
        final SearchItemDO nearbyItem = searchItem.items.get(0);
        String yen = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen);
        itemNameView.setText(nearbyItem.itemName);
        itemImageView.load(nearbyItem.itemMainPic);
        itemPriceView.setText(nearbyItem.getFormatItemPrice(yen));

        // The struck-through original price shows only when it is strictly higher than the current
        // price; an equal or lower value hides it.
        if (nearbyItem.itemOriginalPrice > nearbyItem.itemPrice) {
            originPriceView.setText(nearbyItem.getFormatOriginPrice(yen));
            originPriceView.setVisibility(View.VISIBLE);
        } else {
            originPriceView.setVisibility(View.GONE);
        }

        // liveUrl, shopId and liveId default to empty strings when liveInfo or shopInfo is absent.
        String liveUrl = searchItem.liveInfo == null ? "" : searchItem.liveInfo.liveUrl;
        final String shopId, liveId;
        if (searchItem.liveInfo != null) {
            liveDescView.setText(searchItem.liveInfo.liveTitle);
            liveCoverView.load(searchItem.liveInfo.liveImg);
            userLogoView.load(searchItem.liveInfo.shopLogo);

            if (!TextUtils.isEmpty(searchItem.liveInfo.valuePoint)) {
                liveTagView.setVisibility(View.VISIBLE);
                liveTagView.setText(searchItem.liveInfo.valuePoint);
            } else {
                liveTagView.setVisibility(View.GONE);
            }
        } else {
            // Clearing the title and hiding the tag stop a recycled holder from showing the
            // previous stream's text.
            liveDescView.setText("");
            liveCoverView.load("");
            userLogoView.load("");
            liveTagView.setVisibility(View.GONE);
        }

        shopId = searchItem.shopInfo != null ? searchItem.shopInfo.shopId : "";
        liveId = searchItem.liveInfo != null ? searchItem.liveInfo.id : "";

        // The whole card and the item_click area get separate listeners. Clicks inside the area
        // reach its own listener, so they go to goods detail rather than the stream.
        itemView.setOnClickListener(view -> onLiveItemClick(searchItem, liveUrl, nearbyItem, shopId, liveId, view));
        itemView.findViewById(R.id.item_click).setOnClickListener(
                view -> onProductClick(nearbyItem, shopId, liveId, view));

        liveIconView.load(R.drawable.wdb_search_ic_live2);
    }



    private void onLiveItemClick(SearchItem searchItem, String liveUrl, SearchItemDO
            nearbyItem, String shopId, String liveId, View view) {
        // Type 1 marks a jump to the stream page, and type 2 marks a card click that falls back to
        // goods detail.
        if (searchItem.isJumpLive) {
            HybridClient.toStaticH5(AppUtil.getAppContext(), liveUrl);
            trackLiveClick(nearbyItem, 1, shopId, liveId);
        } else {
            goToGoodsDetail(nearbyItem);
            trackLiveClick(nearbyItem, 2, shopId, liveId);
        }
    }

    private void onProductClick(final SearchItemDO nearbyItem, String shopId, String
            liveId, View view) {
        goToGoodsDetail(nearbyItem);
        trackLiveClick(nearbyItem, -1, shopId, liveId);
    }

    /**
     * Uses the same routing keys as the other product cards, plus top_pic_url when a main picture
     * exists. keyWord is added only when setBaseData supplied filter info.
     */
    private void goToGoodsDetail(SearchItemDO nearbyItem) {
        Map<String, String> data = new HashMap<>();
        data.put("product_id", nearbyItem.itemId);
        data.put("itemId", nearbyItem.itemId);
        data.put("shopId", nearbyItem.shopId);
        data.put("adData", nearbyItem.adData);
        if (!android.text.TextUtils.isEmpty(nearbyItem.adsk)) {
            data.put("adsk", nearbyItem.adsk);
        }
        if (!TextUtils.isEmpty(nearbyItem.spoor)) {
            data.put("spoor", nearbyItem.spoor);
        }
        if (mFilterInfo != null) {
            data.put("keyWord", mFilterInfo.keyword);
        }
        if (!TextUtils.isEmpty(nearbyItem.itemMainPic)) {
            data.put("top_pic_url", nearbyItem.itemMainPic);
        }
        WDBRoute.goodsDetail(itemView.getContext(), data);
    }

    private void trackLiveClick(SearchItemDO nearbyItem, int type, String shopId, String
            liveId) {
        // liveName is read from the description view, so it is the bound title or empty text. A
        // JSONException is printed, and the event is still sent with the fields added before it.
        JSONObject object = new JSONObject();
        try {
            object.put("itemId", nearbyItem.itemId);
            object.put("adsk", nearbyItem.adsk);
            object.put("liveName", liveDescView.getText().toString());
            object.put("shopId", shopId);
            object.put("spoor", nearbyItem.spoor);
            object.put("liveId", liveId);
            // Type -1 marks the product-area click: no type field is written, and the event is
            // named livecard_item instead of livecard_click.
            if (type != -1) {
                object.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent(type == -1 ? "livecard_item" : "livecard_click", object);
    }
}
