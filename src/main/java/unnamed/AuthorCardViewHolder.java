/*
 * Shows an author card in search results: avatar and name, a fans line, an optional talent tag, a
 * follow button and an optional horizontal video strip. bind reads a CommonFeedModel, fills the
 * views and stores authorId and talentInfo, which the click, follow and tracking paths read later.
 * A follow click sends a tracking event, then a follow or unfollow request whose callback updates
 * the model captured at request time. The button is refreshed only if that model is still bound.
 * The video strip is inflated from a stub on first use and reused on later binds.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.jalnelix.android.wdb.search.request.CollectUserRequest;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.InterruptRecyclerView;
import com.jalnelix.android.wdb.search.view.OnBounceDistanceChangeListener;
import com.jalnelix.android.wdb.search.view.ReBoundLayout;
import com.jalnelix.android.wdb.search.view.RecShopItemView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorCardViewHolder extends BaseSearchHolder {
    private WdImageView shopLogo;
    private TextView shopName;
    private TextView recReason;
    private View collectBackground;
    private TextView collectText;
    private View parentContainer;
    private TextView userTag;

    private View videoContainer;
    private ViewStub videoStub;

    /**
     * Mirrors the bound model's isCollected; decides the button look and whether a click follows
     * or unfollows.
     */
    private boolean following = false;
    /**
     * Copied in showVideoList; the bounce listener reads this field at gesture time, so the latest
     * bind decides whether the pull tip reacts.
     */
    private boolean showMore = false;
    private String authorId;
    /**
     * Empty when the author has no talent tag; drives the is_redV flag ("0" or "1") and the
     * optional tag field in tracking.
     */
    private String talentInfo = "";

    private CommonFeedModel authorFeed;

    /**
     * Handed to the video list's interrupt helper as the parent to disable while the strip
     * scrolls.
     */
    private ViewGroup parentViewGroup;
    RecShopItemView.SyveVanListener syveVanListener;

    public AuthorCardViewHolder(ViewGroup parent,View itemView, RecShopItemView.SyveVanListener listener) {
        super(itemView);
        parentViewGroup = parent;
        syveVanListener = listener;

        // Views are looked up once here and reused across every bind of this holder.
        shopLogo = itemView.findViewById(R.id.shop_logo);
        shopName = itemView.findViewById(R.id.shop_name);
        recReason = itemView.findViewById(R.id.rec_reason);
        collectBackground = itemView.findViewById(R.id.item_collect_bg);
        collectText = itemView.findViewById(R.id.item_collect_txt);
        parentContainer = itemView.findViewById(R.id.parent_container);
        userTag = itemView.findViewById(R.id.user_tag);
        videoStub = itemView.findViewById(R.id.video_stub);

        // A tap anywhere on the card opens the author's profile, using whatever authorId the last
        // bind stored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalPage();
            }
        });

        // On API 21 and up the item view clips to its outline, and the container's outline copies
        // its background's outline at 30% alpha.
        if (Build.VERSION.SDK_INT >= 21) {
            itemView.setClipToOutline(true);
            parentContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    public void bind(BaseFeedBean feedBean) {
        // A null or non-CommonFeedModel item hides the whole card instead of leaving a previous
        // author visible.
        if (feedBean == null || !(feedBean instanceof CommonFeedModel)) {
            itemView.setVisibility(View.GONE);
            return ;
        }
        itemView.setVisibility(View.VISIBLE);

        authorFeed = (CommonFeedModel) feedBean;
        // Falls back to an empty string when authorInfo is missing; openPersonalPage stops only on
        // null.
        authorId = authorFeed.authorInfo != null ? authorFeed.authorInfo.id : "";
        // Shop name and logo win when isShopName is set; otherwise the author's avatar and name;
        // with neither, both are cleared so a reused view shows no old author.
        if (authorFeed.shopInfo != null && authorFeed.shopInfo.isShopName){
            shopName.setText(authorFeed.shopInfo.shopName);
            shopLogo.load(authorFeed.shopInfo.shopLogo);
        }else if (authorFeed.authorInfo != null) {
            shopLogo.load(authorFeed.authorInfo.headUrl);
            shopName.setText(authorFeed.authorInfo.name);
        } else {
            shopLogo.load("");
            shopName.setText("");
        }

        boolean hasTalent = false;
        float talentTextWidth = 0f;
        if (authorFeed.authorInfo != null && authorFeed.authorInfo.creatorTalent != null) {
            hasTalent = true;
            userTag.setVisibility(View.VISIBLE);
            talentInfo = authorFeed.authorInfo.creatorTalent.info;
            // Measured with the tag's own paint so updateFansText can judge whether the fans line
            // still fits beside it.
            talentTextWidth = userTag.getPaint().measureText(talentInfo);
            userTag.setText(authorFeed.authorInfo.creatorTalent.info);
        } else {
            // Reset so tracking on a reused holder does not carry the previous author's tag.
            talentInfo = "";
            userTag.setVisibility(View.GONE);
        }

        if (authorFeed.authorInfo != null) {
            updateFansText(authorFeed.authorInfo.totalFeedCount, authorFeed.authorInfo.fansCount, hasTalent, talentTextWidth);
        } else {
            recReason.setText("");
        }

        // The follow state starts from the model's isCollected. Later toggles update both this
        // holder field and the model.
        following = authorFeed.isCollected;
        updateCollectState();
        bindCollectClick();

        // A null or empty list hides an already inflated strip; if the stub was never inflated
        // there is nothing to hide.
        if (authorFeed.videoContentList != null && !authorFeed.videoContentList.isEmpty()) {
            showVideoList(authorFeed.videoContentList, authorFeed.showMore, talentInfo);
        } else if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置粉丝文案
     */
    private void updateFansText(long feedCount, long fansCount, boolean hasTalent, float tagWidth) {
        // A wide tag leaves no room for the fans line. E.g. a 1080 px screen gives a 432 px limit,
        // so a 450 px tag clears recReason.
        if (hasTalent && tagWidth >= AppUtil.getScreenWidth(AppUtil.getAppContext()) * 0.4f) {
            recReason.setText("");
            return ;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("粉丝");
        builder.append(CountFormatUtils.formatCount(fansCount));
        // With a tag only the fans count is shown; without one, fans and post counts are joined by
        // " | ".
        if (!hasTalent) {
            builder.append(" | ").append("动态").append(CountFormatUtils.formatCount(feedCount));
        }
        recReason.setText(builder.toString());
    }

    private void showVideoList(List<CommonFeedModel.VideoListBean> videoList, boolean showMore, String talent) {
        // A ViewStub can be inflated only once, so the first call inflates it and later binds just
        // show the kept container again.
        if (videoContainer == null) {
            videoContainer = videoStub.inflate();
        } else {
            videoContainer.setVisibility(View.VISIBLE);
        }

        int screenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());
        // E.g. a 1080 px screen gives itemWidth (int)280.8 = 280 and itemHeight (int)372.4 = 372;
        // the flip tip takes the same height.
        final int itemWidth = (int)(screenWidth * 0.26f);
        final int itemHeight = (int)(itemWidth * 1.33f);
        this.showMore = showMore;
        InterruptRecyclerView videoListView = videoContainer.findViewById(R.id.video_list);
        videoListView.setLayoutManager(new LinearLayoutManager(videoContainer.getContext(), LinearLayoutManager.HORIZONTAL, false));
        videoListView.getRollViewInterruptHelper().setDisabledParent(parentViewGroup);
        videoListView.getRollViewInterruptHelper().setInterruptRadio(0.9f);

        // A new adapter each bind replaces the previous bind's data.
        final SayingAdapter adapter = new SayingAdapter();
        videoListView.setAdapter(adapter);
        // the inflated list is reused on rebind, so add the spacing only once
        if (videoListView.getItemDecorationCount() == 0) {
            videoListView.addItemDecoration(new CommentDialog());
        }

        final View leftFlipTip = videoContainer.findViewById(R.id.left_flip_tip);
        leftFlipTip.getLayoutParams().height = itemHeight;
        ReBoundLayout reBoundLayout = videoContainer.findViewById(R.id.author_card_rebound);
        reBoundLayout.setNeedReset(true);
        // Replaced on every bind; only direction 1 is handled, other directions are ignored.
        reBoundLayout.setOnBounceDistanceChangeListener(new OnBounceDistanceChangeListener() {
            @Override
            public void onDistanceChange(int distance, int direction) {
                if (!AuthorCardViewHolder.this.showMore) {
                    return ;
                }

                if (direction == 1) {
                    // Up to 54 dp the tip slides in with translation 50 dp minus distance, e.g. a
                    // 30 dp pull gives 20 dp. Beyond that the tip widens to the pull distance,
                    // with right padding of distance minus 54 dp.
                    if (distance <= AppUtil.DensityUtil.dip2px(itemView.getContext(), 54f)) {
                        leftFlipTip.setVisibility(View.VISIBLE);
                        leftFlipTip.setTranslationX(AppUtil.DensityUtil.dip2px(itemView.getContext(), 50) - distance);
                    } else {
                        leftFlipTip.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = leftFlipTip.getLayoutParams();
                        layoutParams.width = distance;
                        leftFlipTip.setPadding(0, 0, distance - AppUtil.DensityUtil.dip2px(itemView.getContext(), 54f), 0);
                    }
                }
            }

            @Override
            public void onFingerUp(int distance, int direction) {
                if (!AuthorCardViewHolder.this.showMore) {
                    return ;
                }

                if (direction == 1) {
                    // Releasing at 75 dp or more opens the profile; in every case the tip is reset
                    // to hidden, untranslated, 54 dp wide and unpadded, so the next pull starts
                    // clean.
                    if (distance >= AppUtil.DensityUtil.dip2px(itemView.getContext(), 75)) {
                        openPersonalPage();
                    }
                    leftFlipTip.setTranslationX(0);
                    leftFlipTip.setVisibility(View.GONE);
                    leftFlipTip.getLayoutParams().width = AppUtil.DensityUtil.dip2px(itemView.getContext(), 54f);
                    leftFlipTip.setPadding(0, 0, 0, 0);
                }
            }
        });
        // Posted to the view's message queue, so setVideos runs after this bind returns; the
        // lambda captures this bind's list, talent and item sizes.
        videoListView.post(() -> bindVideoList(adapter, videoList, talent, itemWidth, itemHeight));
    }

    private void bindVideoList(SayingAdapter adapter, List videoList, String talent,  int itemWidth, int itemHeight) {
        adapter.setVideos(videoList, authorId, talent, itemWidth, itemHeight);
    }

    private void updateCollectState() {
        // Selected state on both background and text gives the followed style.
        collectBackground.setSelected(following);
        collectText.setText(following ? "已关注" : "关注");
        collectText.setSelected(following);
        if (!following) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first.
            Drawable drawable = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_search_feed_uncollect);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collectText.setCompoundDrawables(drawable, null, null, null);
        } else {
            collectText.setCompoundDrawables(null, null, null, null);
        }
    }

    private void bindCollectClick() {
        collectBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without login the click stops here.
                if (!LoginHelper.checkLogin(AppUtil.getAppContext(), null)) {
                    return;
                }
                getInstance();
            }
        });
    }
    /**
     * 上报关注点击，并切换关注状态
     */
    public void getInstance() {
        // followType is read before the request, so it names the action about to happen: 1 when
        // following now, 0 when unfollowing.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", authorId);
            jsonObj.put("followType", following ? 0 : 1);
            jsonObj.put("actionName", "go_follow");
            jsonObj.put("is_redV", TextUtils.isEmpty(talentInfo) ? "0" : "1");
            if (!TextUtils.isEmpty(talentInfo)) {
                jsonObj.put("tag", talentInfo);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the event is still sent with the fields put so far.
            e.printStackTrace();
        }

        // Tracking is sent before the request and regardless of its result.
        WDUT.trackClickEvent("content_follow", jsonObj);

        if (following) {
            unfollow();
        } else {
            follow();
        }
    }

    private void follow() {
        // Captures the model bound now; if the holder is rebound before the reply, success updates
        // only this captured model and leaves the new bind's button alone.
        final CommonFeedModel feed = authorFeed;
        CollectUserRequest collectUserRequest = new CollectUserRequest();
        collectUserRequest.setFollowedUser(authorId);
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).collectUser(collectUserRequest, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                handleResponse(thorStatus, simpleResponse);
            }

            public void handleResponse(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse == null || !simpleResponse.success) {
                    CustomToast.showToast(AppUtil.getAppContext(), "关注失败");
                } else {
                    // The model keeps the result even when the holder has moved on, so binding it
                    // again shows the followed state.
                    feed.isCollected = true;
                    if (feed == authorFeed) {
                        following = true;
                        updateCollectState();
                    }
                    CustomToast.showToast(AppUtil.getAppContext(), "关注成功！\n可在 「首页-关注」 看上新动态哦");
                }
            }

            @Override
            public void onFailure(final ThorException exception) {
                CustomToast.showToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    private void unfollow() {
        // Same capture rule as follow; success clears isCollected and all messages go through
        // ToastManager.
        final CommonFeedModel feed = authorFeed;
        CollectUserRequest collectUserRequest = new CollectUserRequest();
        collectUserRequest.setFollowedUser(authorId);
        ((FaithService) ThorManager.getInstance().getService(FaithService.class)).cancelCollectUser(collectUserRequest, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                handleResponse(thorStatus, simpleResponse);
            }

            public void handleResponse(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse == null || !simpleResponse.success) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                } else {
                    feed.isCollected = false;
                    if (feed == authorFeed) {
                        following = false;
                        updateCollectState();
                    }
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注成功");
                }
            }

            @Override
            public void onFailure(final ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getDescription());
            }
        });
    }

    /**
     * Spacing for the video strip: 12 dp at the outer ends, 5 dp between items. With three items:
     * first 12/5, middle 5/5, last 5/12; a single item matches position 0 and gets 12/5.
     */
    class CommentDialog extends RecyclerView.ItemDecoration {

        private CommentDialog() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int start = AppUtil.DensityUtil.dip2px(view.getContext(), 12f);
            final int middleSpace = AppUtil.DensityUtil.dip2px(view.getContext(), 5f);
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(start, 0, middleSpace, 0);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(middleSpace, 0, start, 0);
            } else {
                outRect.set(middleSpace, 0, middleSpace, 0);
            }
        }
    }

    private void openPersonalPage() {
        // Before any bind authorId is null; after a bind it is at least an empty string.
        if (authorId == null) {
            return ;
        }

        JSONObject args = new JSONObject();
        try {
            args.put("userId", authorId);
            args.put("is_redV", TextUtils.isEmpty(talentInfo) ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("enter_ersonal_pages", args);
        // The route gets only userId; the tracking event also carries is_redV.
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("userId", authorId);
        RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile", params));
    }
}
