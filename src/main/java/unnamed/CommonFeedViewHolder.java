/*
 * Binds one feed card from a CommonFeedModel: cover image, title, author avatar and name, and view
 * count. When getType() returns 122, cover and title come from buyerExper; otherwise they come
 * from content, and a GIF is preferred over the still picture. A card click sends one of two
 * tracking events, then opens content.redirectUrl, or shareH5Url when that is empty. A click on
 * the author area opens the seller profile. Both listeners read the feedModel field, so they act
 * on the latest bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.yl.lib.privacy_proxy.R;

import java.util.HashMap;
import java.util.Map;

public class CommonFeedViewHolder extends BaseSearchHolder {
    private WdImageView imageView;
    private TextView titleView;
    private View itemRootView;
    private WdImageView userLogoView;
    private TextView userNameView;
    private TextView viewNumView;
    private View userInfoAreaView;
    private CommonFeedModel feedModel;

    public CommonFeedViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById( R.id.title);
        itemRootView = itemView.findViewById(com.jalnelix.android.wdb.search.R.id.item_root);
        userLogoView = itemView.findViewById(com.jalnelix.android.wdb.search.R.id.user_logo);
        userNameView = itemView.findViewById(com.jalnelix.android.wdb.search.R.id.user_name) ;
        viewNumView = itemView.findViewById(com.jalnelix.android.wdb.search.R.id.view_num);
        userInfoAreaView = itemView.findViewById(com.jalnelix.android.wdb.search.R.id.user_info_area);
    }

    public void bind(BaseFeedBean feedBean) {
        // A null or other model returns before any view changes, so the card keeps what it last
        // showed.
        if (feedBean == null || !(feedBean instanceof CommonFeedModel)) {
            return;
        }
        feedModel = (CommonFeedModel) feedBean;

        userLogoView.load(feedModel.getFinalHeadUrl());
        userNameView.setText(feedModel.getFinalName());
        // Missing content leaves the count blank rather than a formatted zero.
        viewNumView.setText(feedModel.content != null ? CountFormatUtils.formatCount(feedModel.content.viewCount) : "");

        boolean isVideo = feedModel.getType() == 122;
        // Stays empty when the chosen source is missing; the title then keeps its previous text.
        String coverUrl = "";
        if (isVideo) {
            if (feedModel.buyerExper != null) {
                coverUrl = feedModel.buyerExper.pic;
                titleView.setText(feedModel.buyerExper.description);
            }
        } else {
            if (feedModel.content != null) {
                titleView.setText(feedModel.content.feedContent);
                coverUrl = !TextUtils.isEmpty(feedModel.content.gifUrl) ? feedModel.content.gifUrl : feedModel.content.pic;
            }
        }
        // The ratio is set before load so the view is sized for the cover.
        imageView.setAspectRatio(computeAspectRatio(coverUrl));
        imageView.load(coverUrl);

        // Captures this bind's branch for the listener, which is replaced on each bind.
        final boolean isVideoCopy = isVideo;
        itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 122 sends the exp_explist event; every other type sends video_click.
                if (isVideoCopy) {
                    trackExposure();
                } else {
                    trackVideoClick();
                }

                // Tracking runs first, so a click is reported even when there is no content to
                // open.
                if (feedModel.content == null) {
                    return;
                }
                if (!TextUtils.isEmpty(feedModel.content.redirectUrl)) {
                    Nav.from(itemView.getContext()).toUri(feedModel.content.redirectUrl);
                } else {
                    Nav.from(itemView.getContext()).toUri(feedModel.content.shareH5Url);
                }
            }
        });

        userInfoAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSellerProfile();
            }
        });
    }

    /**
     * Clamps into [0.6, 1.4]: e.g. 1.8 becomes 1.4, 0.5 becomes 0.6, and 1.0 is unchanged.
     */
    private float computeAspectRatio(String url) {
        float aspectRatio = ImageRatioUtils.getAspectRatio(url);
        if (aspectRatio > 1.4f) {
            aspectRatio = 1.4f;
        } else if (aspectRatio < 0.6f) {
            aspectRatio = 0.6f;
        }
        return aspectRatio;
    }

    /**
     * 买家体验点击上报
     */
    private void trackExposure() {
        // Needs a non-empty experience id and authorInfo; shopId is added only with shopInfo, and
        // adsk and spoor only when non-empty.
        if (feedModel.buyerExper != null &&
                !TextUtils.isEmpty(feedModel.buyerExper.id) && feedModel.authorInfo != null) {
            Map<String, String> args = new HashMap<>();
            putBaseData(args);
            if (feedModel.shopInfo != null) {
                args.put("shopId", feedModel.shopInfo.shopId);
            }
            args.put("itemId", feedModel.buyerExper.itemId);
            args.put("experienceId", feedModel.buyerExper.id);

            if (!TextUtils.isEmpty(feedModel.adsk)) {
                args.put("adsk", feedModel.adsk);
            }
            if (!TextUtils.isEmpty(feedModel.spoor)) {
                args.put("spoor", feedModel.spoor);
            }
            WDUT.commitClickEvent("exp_explist", args);
        }
    }

    /**
     * 视频播放点击上报
     */
    private void trackVideoClick() {
        if (feedModel != null && feedModel.content != null
                && !TextUtils.isEmpty(feedModel.content.feedId)) {
            Map<String, String> args = new HashMap<>();
            putBaseData(args);
            args.put("videoId", feedModel.content.vid);
            // "61" when getType() is 123, otherwise "0"; scene is fixed at "1" for this card.
            args.put("type", feedModel.getType() == 123 ? "61" : "0");
            args.put("feedId", feedModel.content.feedId);
            if (!TextUtils.isEmpty(feedModel.adsk)) {
                args.put("adsk", feedModel.adsk);
            }
            if (!TextUtils.isEmpty(feedModel.spoor)) {
                args.put("spoor", feedModel.spoor);
            }
            args.put("scene", "1");
            WDUT.commitClickEvent("video_click", args);
        }
    }

    /**
     * 进入达人的个人主页
     */
    private void openSellerProfile() {
        // No event and no route without an author id; both use the same one-entry map.
        if (feedModel != null && feedModel.authorInfo != null && feedModel.authorInfo.id != null) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("userId", feedModel.authorInfo.id);
            WDUT.commitClickEvent("enter_video_pages", params);
            RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile", params));
        }
    }
}
