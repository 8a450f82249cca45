/*
 * TextView that acts as a follow toggle for one shop, showing an icon and a label for the current
 * state. A click goes through AppContext.checkLogin. When that check passes, the callback gets the
 * new state, the view flips at once, and a follow or unfollow request is sent. Any message that
 * reaches mHandler forces the followed state and sends a follow request. A request error sets the
 * view back to the opposite state without telling the callback.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.common.network.callback.BaseVapCallback;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;
import com.jalnelix.android.wdb.search.util.AppContext;
import com.jalnelix.android.wdb.search.util.VapRequestSender;
import com.jalnelix.vap.android.Status;

public class FollowShopForSearch extends TextView {

    private static String UNFOLLOW_TEXT = "收藏";
    private static String FOLLOW_TEXT = "已收藏";
    /**
     * Passed through String.valueOf, so a null id is sent as the text "null".
     */
    private String mShopId;
    private Callback mCallback;
    private boolean isFollow = false;
    public FollowShopForSearch(Context context) {
        super(context);
        init();
    }

    public FollowShopForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowShopForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FollowShopForSearch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        /**
         * collected is the state after the click, not before it.
         */
        void onClick(boolean collected);
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Sets the field, icon and label together; the error paths also use it to revert.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
        setCompoundDrawablesWithIntrinsicBounds(isFollow ? getResources().getDrawable(R.drawable.wdb_search_black_folowing) : getResources().getDrawable(R.drawable.wdb_search_black_follow), null, null, null);
        this.setText(isFollow ? FOLLOW_TEXT : UNFOLLOW_TEXT);
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    private void init() {
        this.setText(UNFOLLOW_TEXT);
        // The padding values are raw pixels, and the text size of 14 is in sp, the default unit
        // for setTextSize.
        this.setCompoundDrawablePadding(4);
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_bg_follow_btn));
        this.setTextColor(0xFF333333);
        this.setPadding(24, 0, 24, 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setTextSize(14);
        // Applies the icon and label for the initial not-followed state.
        setFollow(isFollow);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // mHandler is passed to the login check; the click acts here only when the check
                // returns true.
                if (AppContext.checkLogin(context, mHandler)) {
                    if (mCallback != null) {
                        // The callback gets the new state, and the view flips before any request
                        // returns. A failed request changes isFollow back.
                        mCallback.onClick(!isFollow);
                    }
                    isFollow = !isFollow;

                    setFollow(isFollow);
                    if (isFollow) {
                        followShop(mShopId);
                    } else {
                        unfollowShop(mShopId);
                    }
                }
            }
        });
    }

    // follows the shop once login has finished
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored. Any message tells the callback true, marks the view
            // followed and sends a follow request.
            if (mCallback != null) {
                mCallback.onClick(true);
            }
            isFollow=true;
            setText(FOLLOW_TEXT);
            setFollow(isFollow);
            followShop(mShopId);
        }
    };



    private void followShop(String shopId) {
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        // Only the shop id is set on the request.
        request.shopId = String.valueOf(shopId);
        VapRequestSender.getInstance().sendRequest(request, new BaseVapCallback<MoveClassifyResponse>() {
            @Override
            public void onResponse(MoveClassifyResponse response) {
                if (!response.hasCollect && response.success) {

                }

            }


            @Override
            public void onError(Status status) {
                // After the base error handling, reverts to not followed.
                super.onError(status);
                setFollow(false);
            }
        });
    }

    private void unfollowShop(String shopId) {
        VapRequestSender.getInstance().unfollowShop(String.valueOf(shopId), new BaseVapCallback<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {
                if (response.success) {

                }
            }

            @Override
            public void onError(Status status) {
                // Shows a toast for the failure status, then restores the followed state.
                ToastManager.appDefaultToast(Globals.getApplication(), status);
                setFollow(true);
            }
        });
    }

}
