/*
 * RecyclerView adapter that shows one author's video thumbnails. setVideos replaces the list
 * together with the author id, tag, item height and like count. Each cell is a VideoItemView in a
 * FootLoadingViewHolder. A tap sends "author_video_click" with the ids and tag, then opens the
 * feed detail page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.adapter.holder.item.VideoItemView;
import com.jalnelix.android.wdb.search.model.response.productsearch.CommonFeedModel;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视觉说适配器
 */
public class SayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommonFeedModel.VideoListBean> videos = new ArrayList<>();

    private String authorId;
    private String tag;
    private int gLikeCount;

    public void setVideos(List<CommonFeedModel.VideoListBean> videos, String authorId
            , String tag, int itemHeight, int gLikeCount) {
        // Null or empty input is ignored, so the previous list and fields stay in place.
        if (videos == null || videos.size() == 0) {
            // 数据有问题不展示
            return;
        }
        this.authorId = authorId;
        this.tag = tag;
        this.gLikeCount = gLikeCount;
        this.itemHeight = itemHeight;
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // have no effect here.
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    private int itemHeight;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type. authorId is copied into each holder at bind, while tag is
        // read from the adapter at click time.
        return new FootLoadingViewHolder(new VideoItemView(parent.getContext(), itemHeight, gLikeCount), authorId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates this type.
        if (holder instanceof FootLoadingViewHolder) {
            ((FootLoadingViewHolder) holder).bind(videos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class FootLoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * The image view found by R.id.person_feed_iv, which shows the thumbnail.
         */
        private WdImageView countText;
        private String authorId;
        private String feedId;
        private String videoId;

        public FootLoadingViewHolder(View itemView, String pAuthorId) {
            super(itemView);
            // Replaced by the adapter's current authorId on every bind.
            this.authorId = pAuthorId;
            countText = itemView.findViewById(R.id.person_feed_iv);
        }

        public void bind(final CommonFeedModel.VideoListBean pInfo) {
            // A null bean leaves the holder's earlier ids and click listener in place.
            if (pInfo == null) {
                return;
            }
            feedId = pInfo.feedId;
            videoId = pInfo.vid;
            authorId = SayingAdapter.this.authorId;

            // An animated GIF URL takes priority over the static picture.
            if (!TextUtils.isEmpty(pInfo.gifUrl)) {
                countText.load(pInfo.gifUrl);
            } else {
                countText.load(pInfo.pic);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored without a feed or author id; videoId may still be empty.
                    if (TextUtils.isEmpty(feedId)
                            || TextUtils.isEmpty(authorId)) {
                        return;
                    }
                    NullMap nullMap = new NullMap(5);
                    nullMap.put("userId", authorId);
                    nullMap.put("feedId", feedId);
                    nullMap.put("videoId", videoId);
                    // 有tag时is_redV = 1，否则is_redV = 0
                    if (!TextUtils.isEmpty(tag)) {
                        nullMap.put("tag", tag);
                        nullMap.put("is_redV", "1");
                    } else {
                        nullMap.put("is_redV", "0");
                    }
                    WDUT.trackClickEvent("author_video_click", nullMap);
                    HashMap<String, String> extraMap = new HashMap<>(2);
                    extraMap.put("feedId", String.valueOf(feedId));
                    extraMap.put("authorId", authorId);
                    // Only feedId and authorId go to the detail page; videoId and tag are used
                    // just for tracking.
                    WDBRoute.navToFeedDetail(v.getContext(), extraMap);
                }
            });
        }
    }
}
