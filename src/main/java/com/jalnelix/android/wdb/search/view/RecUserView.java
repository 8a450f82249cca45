/*
 * Shows one user in search results with the same card layout as RecShopItemView: avatar, name,
 * optional talent tag, counts line and follow button. setData stores the user id, personal page
 * URL and follow state, redraws the button and installs its click handler. Follow and unfollow go
 * through FaithService; on a confirmed reply the SyveVanListener is told, and the button updates
 * only while the card still shows that user. A card tap opens the personal page URL if present,
 * else the seller profile route, and then logs a userCard click with the position.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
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
import com.jalnelix.android.wdb.search.model.response.user.UserRes;
import com.jalnelix.android.wdb.search.request.CollectUserRequest;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberFormatUtils;
import unnamed.CustomToast;

public class RecUserView extends RelativeLayout {

    private WdImageView shopLogo;
    private TextView shopName;
    private TextView recReasonTv;
    private TextView userTagTv;
    /**
     * Follow state on the button; set on each bind and flipped only after a confirmed server
     * reply.
     */
    private boolean   collected;
    private View collectBg;
    private TextView collectTv;
    /**
     * Id of the bound user; it is the fallback for navigation and the subject of each follow
     * request.
     */
    private String userId;
    /**
     * Link taken from authorInfo; when non-empty it wins over the id-based route in
     * gotoPersonalProfile.
     */
    private String personalPageUrl;
    /**
     * Holds talent tag text written by setData when a bound user has a non-empty one.
     */
    private String tag = "";
    /**
     * Position from the last setData call; captured by each request and also logged as
     * positionIndex on card taps.
     */
    private int position;

    /**
     * Hears, after a server-confirmed change, the position the request came from and the new
     * follow state.
     */
    public interface SyveVanListener {
        void onShopCollected(int position, boolean isCollected);
    }

    /**
     * Optional; when null, a result only updates this view.
     */
    private SyveVanListener mListener;

    /**
     * Every constructor starts unfollowed and inflates the layout through initView.
     */
    public RecUserView(Context context) {
        super(context);
        collected = false;
        initView();
    }

    public RecUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collected = false;
        initView();
    }


    public RecUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collected = false;
        initView();
    }

    /**
     * Inflates the shared user-card layout and caches its children; the card click is set once,
     * the button handler per bind.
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
     * made from. On a null item or authorInfo, other fields and views keep earlier values.
     */
    public void setData(UserRes.User item, int position, String searchKeyWord) {
        // A null item or authorInfo returns here, so the views keep whatever an earlier bind
        // showed.
        this.position = position;
        if (item == null || item.authorInfo == null) {
            return;
        }
        userId = item.authorInfo.id;
        personalPageUrl = item.authorInfo.personalPageUrl;
        boolean hasTalent = false;
        float talentTextWidth;
        // Name and avatar come from authorInfo; this card has no shop variant.
        shopName.setText(item.authorInfo.name);
        shopLogo.load(item.authorInfo.headUrl);
        // The tag shows only when creatorTalent exists and its info text is non-empty; an empty
        // info hides it and counts it as no tag.
        if (item.authorInfo != null && item.authorInfo.creatorTalent != null && !TextUtils.isEmpty(item.authorInfo.creatorTalent.info)) {
            hasTalent = true;
            userTagTv.setVisibility(View.VISIBLE);
            tag = item.authorInfo.creatorTalent.info;
            userTagTv.setText(tag);
            talentTextWidth = userTagTv.getPaint().measureText(item.authorInfo.creatorTalent.info);
        } else {
            userTagTv.setVisibility(View.GONE);
            talentTextWidth = 0;
        }
        // totalFeedCount goes in as itemsCount and fansCount as totalCount.
        setNumTv(item.authorInfo.totalFeedCount, item.authorInfo.fansCount, hasTalent, talentTextWidth);

        // Follow state comes from the item; changeState redraws and setCollectListener reinstalls
        // the tap handler.
        collected = item.isCollected;
        changeState();
        setCollectListener();
    }

    /**
     * Same rule as the shop card: on a 720 px screen the limit is 288 px, so a 300 px tag blanks
     * the line, a 200 px tag leaves only fans, and no tag shows fans and feeds.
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
     * Logs the event first with 0 for an unfollow and 1 for a follow, then picks the request from
     * the current state; collected changes only in the reply callbacks.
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
     * Selected state, label and left icon all follow collected; the icon needs bounds because
     * setCompoundDrawables draws at the bounds it is given.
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
        // Captured at send time so a late reply can be matched against the user this view shows
        // now.
        final String followedId = userId;
        final int followedPosition = position;
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);
        ThorManager.getInstance().getService(FaithService.class).collectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                if (response != null && response.success) {
                    // The owner is told of the new state, so it can update its model at the
                    // position the request was made from; the view changes only while it still
                    // shows that user.
                    if (mListener != null) {
                        mListener.onShopCollected(followedPosition, true);
                    }
                    if (TextUtils.equals(followedId, userId)) {
                        collected = true;
                        changeState();
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");
                } else {
                    // A null or unsuccessful reply only shows a failure toast.
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                // On failure the description is shown; state and listener are left alone.
                CustomToast.showToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    private void unFollowUser() {
        // Same capture as followUser, so a reply for a previously bound user does not touch the
        // current card.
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
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnShopCollectedListener(SyveVanListener collectListener) {
        mListener = collectListener;
    }

    private void gotoPersonalProfile() {
        // Nav opens the personal page URL from this view's context; the fallback route uses the
        // application context instead.
        if (!TextUtils.isEmpty(personalPageUrl)) {
            Nav.from(getContext())
                    .toUri(personalPageUrl);
        } else {
            // With no URL and no id the method returns early, so nothing opens and no click is
            // logged.
            if (userId == null) {
                return;
            }
            Map<String, String> params = new HashMap<>(1);
            params.put("userId", userId);
            RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile", params));
        }
        // Logged only after one of the two navigation paths has run.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("positionIndex", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("userCard", jsonObject);
    }

    /**
     * Logs a follow click; type is 1 for a follow and 0 for an unfollow, while followType and
     * especiallyType are fixed "0" strings. A JSONException only prints its trace and the event is
     * still sent.
     */
    private void commitUtEvent(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("type", type);
            jsonObject.put("followType", "0");
            jsonObject.put("actionName", "go_follow");
            jsonObject.put("especiallyType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("follow", jsonObject);
    }
}
