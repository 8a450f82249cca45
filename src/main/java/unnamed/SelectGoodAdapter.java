/*
 * RecyclerView adapter for a list of topics. Each row shows the title with a "#" prefix, the post
 * and view counts, a cover image and a rank badge for the top three. A tap on a row records a
 * "tagcard" click event with the topic's fields and its 1-based rank, then opens the topic's jump
 * URL as a static H5 page. The list comes from the constructor or setTopics. getItemCount treats
 * null as empty.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.process.TopicListModel;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodAdapter extends RecyclerView.Adapter<SelectGoodAdapter.SelectGoodViewHolder> {
    private List<TopicListModel.TopicItemBean> topics;

    @Override
    public void onBindViewHolder(@NonNull SelectGoodViewHolder holder, int position) {
        bindTopicHolder(holder, position);
    }

    @NonNull
    @Override
    public SelectGoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTopicHolder(parent, viewType);
    }

    public static class SelectGoodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final WdImageView coverImage;
        public final TextView countText;
        public final TextView selectIcon;
        public final ImageView rankImage;
        private final View rootView;

        public SelectGoodViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.title);
            countText = itemView.findViewById(R.id.topic_num);
            // The view_num view, held in selectIcon, shows the view count, not a selection state.
            selectIcon = itemView.findViewById(R.id.view_num);
            coverImage = itemView.findViewById(R.id.topic_img);
            rankImage = itemView.findViewById(R.id.rank_img);
        }

        public void bindTopic(final TopicListModel.TopicItemBean topic, final int position) {
            // A null topic returns before any view changes, so a recycled holder keeps the
            // previous topic's text, image, listener and badge.
            if (topic == null) {
                return;
            }

            titleView.setText("# " + topic.title);
            countText.setText(NumberFormatUtils.formatCount(topic.feedCount) + "篇帖子");
            selectIcon.setText(NumberFormatUtils.formatCount(topic.viewCount) + "人浏览");
            coverImage.load(topic.pic);
            // A new listener is set on each bind, so it captures this topic and position rather
            // than a stale one from an earlier bind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //话题卡片点击埋点
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("topicId", topic.tagId);
                        // The rank is 1-based, so position 0 is sent as rank 1.
                        jsonObject.put("rank", position + 1);
                        jsonObject.put("feedCnt", topic.feedCount);
                        jsonObject.put("topicName", topic.title);
                        jsonObject.put("hotValue", topic.viewCount);
                        jsonObject.put("actionName", "rs_search");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("tagcard", jsonObject);
                    HybridClient.toStaticH5(rootView.getContext(), topic.jumpUrl);
                }
            });

            // Positions 0, 1 and 2 show the badge at image levels 1, 2 and 3. The else branch
            // hides it again on recycled holders that earlier showed a badge.
            if (position <= 2) {
                rankImage.setVisibility(View.VISIBLE);
                rankImage.setImageLevel(position + 1);
            } else {
                rankImage.setVisibility(View.GONE);
            }
        }
    }

    public SelectGoodAdapter(List<TopicListModel.TopicItemBean> topics) {
        this.topics = topics;
    }

    public SelectGoodViewHolder createTopicHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_search_topic_item, parent, false);
        SelectGoodViewHolder holder = new SelectGoodViewHolder(item);
        return holder;
    }

    public void bindTopicHolder(SelectGoodViewHolder holder, int position) {
        // topics must not be null here, but getItemCount returns 0 when it is, so no bind happens
        // then.
        TopicListModel.TopicItemBean ri = topics.get(position);
        holder.bindTopic(ri, position);
    }

    /**
     * The list held before is left untouched, since it may be the caller's own list. The adapter then
     * holds items itself without copying. A null items value leaves the adapter with a count of 0.
     */
    public void setTopics(List<TopicListModel.TopicItemBean> items) {
        this.topics = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }
}
