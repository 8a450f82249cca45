/*
 * Renders a follow toggle for one shop as a text view whose icon and label follow isFollow. Each
 * tap first passes through LoginHelper2.ensureLogin. When that returns true, the Callback hears
 * the new state, the view flips, and then the view sends either a move-to-classify request to
 * follow or a collectShop request to unfollow through ShopCollector. When ensureLogin returns
 * false, mHandler is handed over instead, and once it gets a message it follows the shop
 * unconditionally.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.collect.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.collect.MoveClassifyResponse;

import unnamed.LoginHelper2;
import unnamed.ShopCollector;

public class SearchFollowShopForSearch extends AppCompatTextView {

    private static String FOLLOW_TEXT = "已收藏";
    private static String UNFOLLOW_TEXT = "收藏";

    public static interface Callback {
        void onClick(boolean toFollow);
    }

    private boolean isFollow = false;
    private String mShopId;
    private Callback mCallback;
    // 登录完成后回调，直接执行收藏
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCallback != null) {
                mCallback.onClick(true);
            }
            isFollow = true;
            setText(FOLLOW_TEXT);
            setFollow(isFollow);
            followShop(mShopId);
        }
    };

    public SearchFollowShopForSearch(Context context) {
        super(context);
        init();
    }

    public SearchFollowShopForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchFollowShopForSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Sets the state together with its matching icon and label; the request callbacks call it to
     * restore a state.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;

        Drawable drawable = null;
        if (this.isFollow) {
            drawable = getResources().getDrawable(R.drawable.wdb_search_black_folowing);
        } else {
            drawable = getResources().getDrawable(R.drawable.wdb_search_black_follow);
        }
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        setText(this.isFollow ? FOLLOW_TEXT : UNFOLLOW_TEXT);
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    private void init() {
        setText(UNFOLLOW_TEXT);
        // Padding and drawable padding are raw pixels, while setTextSize(14) is in scaled pixels.
        setCompoundDrawablePadding(4);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_search_bg_follow_btn));
        setTextColor(0xFF333333);
        setPadding(24, 0, 24, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(14);
        setFollow(isFollow);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result ends the tap here, and the login path resumes through mHandler.
                if (LoginHelper2.ensureLogin(v.getContext(), mHandler) == false) {
                    return;
                }

                // The callback gets the new state before the local flip. The UI changes at once,
                // and only a failed follow or unfollow request changes it back.
                if (mCallback != null) {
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
        });
    }

    private void followShop(String shopId){
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        // mShopId should be set before any tap; String.valueOf turns a null id into the text
        // "null".
        request.shopId = String.valueOf(shopId);
        ShopCollector.getInstance().moveShopToClassify(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse response) {
                // No success case touches the view: the already-collected, moved and other
                // responses all leave the state set at tap time.
                if (response == null || response.hasCollect){
                    //已经收藏
                    return;
                }
                if (response.success){
                    //成功移动到默认组
                    return;
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // The Callback is not told about this return to the unfollowed state.
                setFollow(false);
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
    }

    private void unfollowShop(String shopId){
        // Only a failure is acted on here, by restoring the followed state and showing the error
        // as a toast.
        ShopCollector.getInstance().collectShop(String.valueOf(shopId), new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse response) {
                boolean success = response.success;
            }

            @Override
            public void onFailure(ThorException e) {
                setFollow(true);
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
    }

}
