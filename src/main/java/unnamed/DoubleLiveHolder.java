/*
 * Binds a search card that pairs a live-stream preview with its first product and runs two
 * animations while the card is on screen. Attaching the view starts a 200 ms timer that posts
 * `TweetAnimator.start()` to the main thread and starts an endless pulse on the `oval` view.
 * Detaching cancels the timer and the pulse, and each attach builds new ones. `bindItem` fills the
 * product and live fields and wires two click targets: the whole card and the inner `item_click`
 * region. Both route through `openGoodsDetail` or the hybrid page and log through
 * `trackLiveEvent`.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Paint;
import android.graphics.Typeface;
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

public class DoubleLiveHolder extends BaseSearchHolder {
    private TextView liveTagView, liveDescView, itemNameView,
            itemPriceView, itemOriginPriceView;
    private WdImageView liveCoverView, itemImageView, userLogoView, liveIconView;

    /**
     * A new one is created on each attach. The timer task reads this field when it runs, so it
     * uses the latest one.
     */
    private TweetAnimator tweetAnimator;
    /**
     * A `java.util.Timer` cannot be rescheduled after `cancel`, so a fresh one is made on every
     * attach.
     */
    private Timer timer;
    private ObjectAnimator pulseAnimator;
    private FrameLayout contentAnimator;


    public DoubleLiveHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_double_live, parent, false));
        initViews();
    }

    private void initViews() {
        liveTagView = (TextView) itemView.findViewById(R.id.tv_live_tag);
        liveCoverView = (WdImageView) itemView.findViewById(R.id.live_cover);
        liveDescView = (TextView) itemView.findViewById(R.id.live_desc);
        itemImageView = (WdImageView) itemView.findViewById(R.id.item_image);
        itemNameView = (TextView) itemView.findViewById(R.id.item_name);
        itemPriceView = (TextView) itemView.findViewById(R.id.item_price);
        userLogoView = (WdImageView) itemView.findViewById(R.id.user_logo);
        liveIconView = (WdImageView) itemView.findViewById(R.id.live_icon);
        itemOriginPriceView = (TextView) itemView.findViewById(R.id.item_origin_price);
        contentAnimator = (FrameLayout) itemView.findViewById(R.id.content_animator);

        AppUtil.setTypeface(Typeface.NORMAL, itemPriceView, itemOriginPriceView);
        // OR-ing in the strike-through flag keeps the paint flags already set on the view.
        itemOriginPriceView.setPaintFlags(itemOriginPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Animations follow attach state, so cards scrolled off screen or recycled stop their
        // timer and pulse.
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

    private void startAnimations() {
        // The tweet animation is anchored to the content frame, with a size of 60 × 130 dp
        // converted to pixels.
        tweetAnimator = TweetAnimator.bind(itemView.getContext())
                .anchor(contentAnimator)
                .size(AppUtil.DensityUtil.dip2px(itemView.getContext(), 60),
                        AppUtil.DensityUtil.dip2px(itemView.getContext(), 130));

        timer = ShadowTimer.newTimer("\u200bcom.jalnelix.android.wdb.search.adapter.holder.item.DoubleLiveHolder");
        // The task runs at once and then every 200 ms on the timer's thread. Each run posts to the
        // main looper so the animator is started on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> startTweet());
            }

            private void startTweet() {
                tweetAnimator.start();
            }
        }, 0, 200);

        final View oval = itemView.findViewById(R.id.oval);
        // There are five keyframes spaced evenly over the duration. Alpha goes 1 → 0.5 → 0 and
        // reaches 0 at the midpoint (800 ms of 1600). Scale grows to 1.6 by the fourth keyframe
        // and then holds, so the ring fades out while expanding.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(oval,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 0f, 0f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.4f, 1.6f, 1.6f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.4f, 1.6f, 1.6f)
        );
        pulseAnimator.setDuration(1600);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.start();
    }

    /**
     * The null checks cover a detach that arrives before any attach has created the animators.
     */
    private void stopAnimations() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    public void bindItem(SearchItem data) {
        // Without items nothing is rebound, and the views keep their previous content.
        if (data == null || data.items == null || data.items.isEmpty()) {
            return;
        }
        // Only the first product of the list is shown.
        final SearchItemDO item = data.items.get(0);
        final String currencySymbol = AppUtil.getAppContext().getResources().getString(R.string.wdb_search_tag_yen);
        itemNameView.setText(item.itemName);
        itemImageView.load(item.itemMainPic);
        itemPriceView.setText(item.getFormatItemPrice(currencySymbol));
        // The struck-through original price appears only when it is strictly greater than the
        // current price. An equal price hides it.
        if (item.itemOriginalPrice > item.itemPrice) {
            itemOriginPriceView.setText(item.getFormatOriginPrice(currencySymbol));
            itemOriginPriceView.setVisibility(View.VISIBLE);
        } else {
            itemOriginPriceView.setVisibility(View.GONE);
        }
        // The live URL falls back to an empty string when there is no live info.
        final String liveUrl = data.liveInfo == null ? "" : data.liveInfo.liveUrl;
        if (data.liveInfo != null) {
            liveDescView.setText(data.liveInfo.liveTitle);
            liveCoverView.load(data.liveInfo.liveImg);
            userLogoView.load(data.liveInfo.shopLogo);
            if (!TextUtils.isEmpty(data.liveInfo.valuePoint)) {
                liveTagView.setVisibility(View.VISIBLE);
                liveTagView.setText(data.liveInfo.valuePoint);
            } else {
                liveTagView.setVisibility(View.GONE);
            }
        } else {
            // Without live info the text and images are reset, so a recycled holder shows no
            // leftover live content.
            liveDescView.setText("");
            liveCoverView.load("");
            userLogoView.load("");
            liveTagView.setVisibility(View.GONE);
        }

        // The shop and live ids fall back to empty strings. They are captured here for the click
        // handlers and the tracking payload.
        final String shopId = data.shopInfo != null ? data.shopInfo.shopId : "";
        final String liveId = data.liveInfo != null ? data.liveInfo.id : "";
        itemView.setOnClickListener((view) -> onLiveCardClick(data, liveUrl, item, shopId, liveId, view));
        // Taps inside `item_click` use this listener and always open the product. Taps elsewhere
        // on the card go to `onLiveCardClick`.
        itemView.findViewById(R.id.item_click).setOnClickListener((view) -> onProductClick(item, shopId, liveId, view));
        liveIconView.load(R.drawable.wdb_search_ic_live);
    }

    private void onLiveCardClick(SearchItem data, String liveUrl, SearchItemDO item, String shopId, String liveId, View view) {
        // `isJumpLive` picks the target: the live page as a static H5 (type 1), or the product
        // detail (type 2).
        if (data.isJumpLive) {
            HybridClient.toStaticH5(AppUtil.getAppContext(), liveUrl);
            trackLiveEvent(item, 1, shopId, liveId);
        } else {
            openGoodsDetail(item);
            trackLiveEvent(item, 2, shopId, liveId);
        }
    }

    private void onProductClick(SearchItemDO item, String shopId, String liveId, View view) {
        openGoodsDetail(item);
        // Location -1 marks a product-region tap. `trackLiveEvent` then leaves out "type" and logs
        // `livecard_item`.
        trackLiveEvent(item, -1, shopId, liveId);
    }

    private void openGoodsDetail(SearchItemDO item) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", item.itemId);
        // The item id is sent under both `product_id` and `itemId`. The optional keys below are
        // added only when non-empty, or when the inherited filter info is set.
        params.put("itemId", item.itemId);
        params.put("shopId", item.shopId);
        params.put("adData", item.adData);
        if (!TextUtils.isEmpty(item.adsk)) {
            params.put("adsk", item.adsk);
        }
        if (!TextUtils.isEmpty(item.spoor)) {
            params.put("spoor", item.spoor);
        }
        if (mFilterInfo != null) {
            params.put("keyWord", mFilterInfo.keyword);
        }
        if (!TextUtils.isEmpty(item.itemMainPic)) {
            params.put("top_pic_url", item.itemMainPic);
        }
        WDBRoute.goodsDetail(itemView.getContext(), params);
    }

    private void trackLiveEvent(SearchItemDO item, int location, String shopId, String liveId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", item.itemId);
            jsonObject.put("adsk", item.adsk);
            // The live name is read back from the view. It is the live title set in `bindItem`, or
            // empty when there was no live info.
            jsonObject.put("liveName", liveDescView.getText().toString());
            jsonObject.put("shopId", shopId);
            jsonObject.put("spoor", item.spoor);
            jsonObject.put("liveId", liveId);
            if (location != -1) {
                jsonObject.put("type", location);
            }
        } catch (JSONException e) {
            // A failed put is printed and the event is still sent with the fields added so far.
            e.printStackTrace();
        }
        WDUT.trackClickEvent(location == -1 ? "livecard_item" : "livecard_click", jsonObject);
    }

}
