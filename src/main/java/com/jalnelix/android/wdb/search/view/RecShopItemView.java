/*
 * Shows one author card in search results: a shop logo or avatar, a name, an optional talent tag,
 * a counts line and a follow button. setData has to run before the button works, since it stores
 * the author id, sets the follow flag, redraws the button and installs the button's click handler.
 * A button tap checks login, logs an analytics event and sends a follow or unfollow request
 * through FaithService. On a confirmed reply the SyveVanListener hears the new state, and the
 * button changes only if the card still shows the same author. A tap elsewhere on the card logs a
 * click and routes to the seller profile by user id.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.request.CollectUserRequest;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberFormatUtils;
import unnamed.CustomToast;

public class RecShopItemView extends RelativeLayout {

    private WdImageView shopLogo;
    private TextView shopName;
    private TextView recReasonTv;
    private TextView  userTagTv;
    /**
     * Follow state drawn on the button; set from the model on each bind and flipped only after the
     * server confirms a request.
     */
    private boolean   collected;
    private View collectBg;
    private TextView collectTv;
    /**
     * Author id from the last successful bind; while it is null, card taps do nothing.
     */
    private String userId;
    /**
     * Talent tag text of the bound author, or empty; it decides the is_redV flag in both analytics
     * events.
     */
    private String tag = "";
    /**
     * Position from the last setData call; each request captures it so its callback reports the
     * slot it was sent from.
     */
    private int position;

    /**
     * Optional; when null, a follow result only updates this view.
     */
    private SyveVanListener mListener;

    /**
     * Called only after a server-confirmed follow or unfollow, with the request's position and the
     * new state, so the owner can update its own data.
     */
    public interface SyveVanListener {
        void onShopCollected(int position, boolean isCollected);
    }

    /**
     * All three constructors start unfollowed and inflate the same layout through initView.
     */
    public RecShopItemView(Context context) {
        super(context);
        collected = false;
        initView();
    }

    public RecShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collected = false;
        initView();
    }

    public RecShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collected = false;
        initView();
    }

    /**
     * Inflates the shared user-card layout into this view and caches its children; the whole-card
     * click is set once here, while the follow button's handler is set on every bind.
     */
    private void initView() {
        inflate(getContext(), R.layout.wdb_search_common_user_card, this);
        shopLogo = (WdImageView) findViewById(R.id.shop_logo);
        shopName = (TextView) findViewById(R.id.shop_name);
        recReasonTv = (TextView) findViewById(R.id.rec_reason);
        userTagTv = (TextView) findViewById(R.id.user_tag);
        collectBg = findViewById(R.id.item_collect_bg);
        collectTv = (TextView) findViewById(R.id.item_collect_txt);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalProfile();
            }
        });
    }


    /**
     * position is stored before the null check; a follow request reports the position it was
     * made from. On a null model or authorInfo, all other fields and views keep whatever an
     * earlier bind set.
     */
    public void setData(CommonFeedModel model, int position, String searchKeyWord) {
        this.position = position;
        if (model == null || model.authorInfo == null) {
            return;
        }
        userId = model.authorInfo.id;
        // Pixel width of the tag text at the tag view's paint size; setNumTv uses it to decide
        // whether the counts line still fits.
        float talentTextWidth;
        boolean hasTalent = false;
        // The shop's own name and logo are used only when shopInfo is present and marks
        // isShopName; otherwise the author's name and avatar.
        if (model.shopInfo != null && model.shopInfo.isShopName) {
            shopName.setText(model.shopInfo.shopName);
            shopLogo.load(model.shopInfo.shopLogo);
        } else {
            shopLogo.load(model.authorInfo.headUrl);
            shopName.setText(model.authorInfo.name);
        }

        // Any non-null creatorTalent shows the tag; without one, tag is reset to empty so a
        // previous author's tag does not leak into analytics.
        if (model.authorInfo != null && model.authorInfo.creatorTalent != null) {
            hasTalent = true;
            userTagTv.setVisibility(View.VISIBLE);
            tag = model.authorInfo.creatorTalent.info;
            userTagTv.setText(tag);
            talentTextWidth = userTagTv.getPaint().measureText(model.authorInfo.creatorTalent.info);
        } else {
            userTagTv.setVisibility(View.GONE);
            tag = "";
            talentTextWidth = 0;
        }
        setNumTv(model.authorInfo.totalFeedCount, model.authorInfo.fansCount, hasTalent, talentTextWidth);

        // Follow state comes from the model; changeState redraws the button and setCollectListener
        // reinstalls its handler for this bind.
        collected = model.isCollected;
        changeState();
        setCollectListener();
    }

    /**
     * Fills the line under the name. A tag at least 40% of screen width blanks it: on a 1080 px
     * screen the limit is 432 px, so a 450 px tag clears the line and a 300 px tag leaves only the
     * fan count. With no tag, fans and feed count both show, joined by " | ".
     */
    private void setNumTv(long itemsCount, long totalCount, boolean hasTalent, float talentTextWidth) {
        if (hasTalent && talentTextWidth >= (AppUtil.getScreenWidth(getContext()) * 0.4f)) {
            recReasonTv.setText("");
        } else {
            StringBuilder shopText = new StringBuilder();
            shopText.append("粉丝")
                    .append(NumberFormatUtils.formatCount(totalCount));
            if (!hasTalent) {
                shopText.append(" | ")
                        .append("动态")
                        .append(NumberFormatUtils.formatCount(itemsCount));
            }
            recReasonTv.setText(shopText.toString());
        }
    }

    private void setCollectListener() {
        collectBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, nothing is logged or sent.
                if (!LoginHelper.checkLogin(getContext(), null)) {
                    return;
                }
                requestCollect();
            }
        });
    }

    /**
     * Public, so it can run without the button tap and its login check. The event is logged first,
     * with 0 for an unfollow and 1 for a follow; collected itself is left alone here and changes
     * only in the reply callbacks.
     */
    public void requestCollect() {
        commitUtEvent(collected ? 0 : 1);
        if (collected) {
            unFollowUser();
        } else {
            followUser();
        }
    }

    /**
     * Brings the button in line with collected: selected state, label text, and a left icon only
     * while unfollowed. Bounds are set on the icon because setCompoundDrawables draws a drawable
     * at its given bounds.
     */
    private void changeState() {
        collectBg.setSelected(collected);
        collectTv.setText(collected ? "已关注" : "关注");
        collectTv.setSelected(collected);
        if (!collected) {
            Drawable drawable = getResources().getDrawable(R.drawable.wdb_search_feed_uncollect);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collectTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            collectTv.setCompoundDrawables(null, null, null, null);
        }
    }

    private void followUser() {
        // Id and position are captured at send time, so the callback can tell whether this view
        // was rebound to another author while the request was in flight.
        final String followedId = userId;
        final int followedPosition = position;
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);
        ThorManager.getInstance().getService(FaithService.class).collectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                if (response != null && response.success) {
                    // The listener hears the new state keyed by the position the request was made
                    // from; the button is redrawn only while this view still shows that author.
                    if (mListener != null) {
                        mListener.onShopCollected(followedPosition, true);
                    }
                    if (TextUtils.equals(followedId, userId)) {
                        collected = true;
                        changeState();
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");
                } else {
                    // A reply that is null or not successful only shows a failure toast; state and
                    // listener stay untouched.
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                // On a transport or service failure the exception's description is shown and
                // nothing else changes.
                CustomToast.showToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    private void unFollowUser() {
        // Same capture as in followUser, so a reply for an earlier author leaves the current card
        // as it is.
        final String followedId = userId;
        final int followedPosition = position;
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);
        ThorManager.getInstance().getService(FaithService.class).cancelCollectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                if (response != null && response.success) {
                    if (mListener != null) {
                        mListener.onShopCollected(followedPosition, false);
                    }
                    if (TextUtils.equals(followedId, userId)) {
                        collected = false;
                        changeState();
                    }
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注成功");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnShopCollectedListener(SyveVanListener collectListener) {
        mListener = collectListener;
    }

    private void gotoPersonalProfile() {
        // Before any successful setData there is no id, so a tap neither logs nor navigates.
        if (userId == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // is_redV is "1" when the bound author has a non-empty tag, else "0".
            jsonObject.put("is_redV", TextUtils.isEmpty(tag) ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("enter_ersonal_pages", jsonObject);

        // The profile is opened through the seller_profile route with the user id as its only
        // parameter.
        Map<String, String> params = new HashMap<>(1);
        params.put("userId", userId);
        RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile", params));
    }

    /**
     * Logs a content_follow click with followType 1 for a follow attempt and 0 for an unfollow;
     * tag is added only when non-empty. On a JSONException the trace is printed and the event is
     * still sent with the fields set so far.
     */
    private void commitUtEvent(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("followType", type);
            jsonObject.put("actionName", "go_follow");
            jsonObject.put("is_redV", TextUtils.isEmpty(tag) ? "0" : "1");
            if (!TextUtils.isEmpty(tag)) {
                jsonObject.put("tag", tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("content_follow", jsonObject);
    }
}
