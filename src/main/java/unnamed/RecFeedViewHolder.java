/*
 * Binds a recommended feed card from a RecFeedModel: avatar and name, view count, cover and title.
 * getType() picks the cover: 101 reads content.buyerExper, 61 prefers a GIF over the thumbnail, 0
 * takes the first feed image, and any other type yields an empty cover. A card click reports and
 * then opens content.redirectUrl, or shareH5Url when that is empty. An author-area click opens the
 * seller profile, and both listeners read feedModel at click time.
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
import com.jalnelix.android.wdb.search.model.response.productsearch.RecFeedModel;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.yl.lib.privacy_proxy.R;

import java.util.HashMap;
import java.util.Map;

public class RecFeedViewHolder extends BaseSearchHolder {
    private WdImageView imageView;
    private TextView titleView;
    private View itemRootView;
    private WdImageView userLogoView;
    private TextView userNameView;
    private TextView viewNumView;
    private View userInfoAreaView;
    private RecFeedModel feedModel;

    public RecFeedViewHolder(View itemView) {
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
        // Null or other models return without touching the views.
        if (feedBean == null || !(feedBean instanceof RecFeedModel)) {
            return;
        }
        feedModel = (RecFeedModel) feedBean;

        // Clears avatar and name when authorInfo is missing, so a reused view does not show the
        // last author.
        if (feedModel.authorInfo != null) {
            userLogoView.load(feedModel.authorInfo.headUrl);
            userNameView.setText(feedModel.authorInfo.name);
        } else {
            userLogoView.load("");
            userNameView.setText("");
        }

        viewNumView.setText(feedModel.content != null ? CountFormatUtils.formatCount(feedModel.content.viewCount) : "");

        String url = getCoverUrl(feedModel.getType());
        titleView.setText(getTitle(feedModel.getType()));
        imageView.setAspectRatio(computeAspectRatio(url));
        imageView.load(url);

        itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 101 sends exp_explist; any other type sends video_click.
                if (feedModel.getType() == 101) {
                    trackExposure();
                } else {
                    trackVideoClick();
                }
                // Tracking runs first, so a click is reported even without content to open.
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

    private String getTitle(int type) {
        String title = "";
        try {
            // The catch turns any missing link in the chain into an empty title; 101 reads
            // buyerExper.content, other types read content.feedContent.
            title = 101 == type ? feedModel.content.buyerExper.content : feedModel.content.feedContent;
        } catch (Exception e) {
        }
        return title;
    }

    private String getCoverUrl(int feedType) {
        String url = "";
        try {
            // Any exception, such as null content or an empty list, leaves url as ""; e.g. type 0
            // with an empty feedImg list gives an empty cover.
            if (feedType == 0) {
                url = feedModel.content.feedImg.get(0).url;
            } else if (61 == feedType) {
                url = TextUtils.isEmpty(feedModel.content.gifUrl) ? feedModel.content.thumbnail : feedModel.content.gifUrl;
            } else if (101 == feedType) {
                url = feedModel.content.buyerExper.pics.get(0);
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Clamps into [0.6, 1.4]: e.g. 1.8 becomes 1.4 and 0.5 becomes 0.6.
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
        // Needs content, buyerExper and authorInfo; no shopId is sent for this card, and adsk and
        // spoor only when non-empty.
        if (feedModel.content != null && feedModel.content.buyerExper != null && feedModel.authorInfo != null) {
            Map<String, String> args = new HashMap<>();
            putBaseData(args);
            args.put("itemId", feedModel.content.buyerExper.itemId);
            args.put("experienceId", feedModel.content.buyerExper.id);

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
            // "61" when getType() is 123, otherwise "0"; scene is fixed at "0" for this card.
            args.put("type", feedModel.getType() == 123 ? "61" : "0");
            args.put("feedId", feedModel.content.feedId);
            args.put("videoId", feedModel.content.vid);
            if (!TextUtils.isEmpty(feedModel.adsk)) {
                args.put("adsk", feedModel.adsk);
            }
            if (!TextUtils.isEmpty(feedModel.spoor)) {
                args.put("spoor", feedModel.spoor);
            }
            args.put("scene", "0");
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
