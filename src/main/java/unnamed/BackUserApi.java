/*
 * Renders one circle card in a search result list and handles taps on it. bindCircle must run
 * first: it stores the circle, fills the logo, name, counts, topic line and enter button, and sets
 * this holder as the click listener for both the button and the whole card. onClick then reads the
 * stored circle. On the enter button it either opens the circle or, if not yet joined, asks the
 * server to join it; on any other view it opens the circle's detail page. Every path records a
 * click event before it navigates or sends a request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.circle.CircleRes;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

/**
 * Description: 搜索-返回的圈子holder
 */
public class BackUserApi extends BaseSearchHolder implements View.OnClickListener {
    WdImageView logoView;
    TextView nameView;
    TextView descView;
    TextView topicView;
    TextView enterButton;
    private String keyword;
    CircleRes.Circle circle;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Taps before bindCircle has stored a circle with info are ignored, so nothing is tracked
        // or opened.
        if (circle == null || circle.circleInfo == null) {
            return;
        }
        CircleRes.CircleInfoBean circleInfo = circle.circleInfo;

        // The enter button gets the button actions; any other view, which is the card root set in
        // bindCircle, takes the plain detail jump below.
        if (viewId == R.id.circle_enter) {
            if (circle.isJoinCircle) {
                openCircleDetail("toCircle", v.getContext(), circleInfo.circleId, circleInfo.circleName, circleInfo.detailPage);
            } else {
                joinCircle2("joinCircle", v.getContext(), circleInfo.circleId, circleInfo.circleName);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException while filling the event is only printed, and the event is still
                // sent with whatever keys were added.
                jsonObject.put("circleId", circleInfo.circleId);
                jsonObject.put("circleName", circleInfo.circleName);
                jsonObject.put("keyWord", keyword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("circleFeedCard", jsonObject);
            Nav.from(v.getContext()).toUri(circleInfo.detailPage);
        }

    }

    public BackUserApi(View itemView, String keyword) {
        super(itemView);
        this.keyword = keyword;
        logoView = itemView.findViewById(R.id.circle_logo);
        nameView = itemView.findViewById(R.id.circle_name);
        descView = itemView.findViewById(R.id.circle_des);
        topicView = itemView.findViewById(R.id.circle_topic);
        enterButton = itemView.findViewById(R.id.circle_enter);
    }

    /**
     * A null circle or circle info returns before this.circle is replaced and before any view or
     * click listener is set, so a reused holder keeps its previous content.
     */
    public void bindCircle(CircleRes.Circle mCircle) {
        if (mCircle == null || mCircle.circleInfo == null) {
            return;
        }
        this.circle = mCircle;
        CircleRes.CircleInfoBean circleInfo = mCircle.circleInfo;
        logoView.load(circleInfo.logo);
        nameView.setText(circleInfo.circleName);
        StringBuilder builder = new StringBuilder();
        // Zero or negative counts leave their part out of the text. If formatCount gives "1.2k"
        // for feeds and "35" for users, and memberAlias is empty, the text is "1.2k帖子  35个圈友".
        // With both counts at zero the text is empty.
        if (circleInfo.feedCount > 0) {
            String temp = NumberFormatUtils.formatCount(circleInfo.feedCount);
            builder.append(String.format("%s帖子  ", temp));
        }
        if (circleInfo.userCount > 0) {
            String temp = NumberFormatUtils.formatCount(circleInfo.userCount);
            String userCount = TextUtils.isEmpty(circleInfo.memberAlias) ? "圈友" : circleInfo.memberAlias;
            builder.append(String.format("%s个%s", temp, userCount));
        }
        descView.setText(builder);

        String topicTitle = null;
        // The first tag wins, prefixed with "#". A tag whose title is null still yields "#null",
        // so the description is used only when the list is null or empty.
        if (circleInfo.tagInfoList != null && circleInfo.tagInfoList.size() > 0) {
            topicTitle = String.format("#%s", circleInfo.tagInfoList.get(0).title);
        } else {
            topicTitle = circleInfo.circleDesc;
        }
        if (TextUtils.isEmpty(topicTitle)) {
            //如果没有topic相关title，取个描述
            topicTitle = circleInfo.circleDesc;
        }
        // The topic line is capped at the screen width minus 135 dp, which leaves room for the
        // other parts of the row. For example, on a 1080 px screen at density 3 the cap is 1080 -
        // 405 = 675 px.
        int maxWidth = AppUtil.getScreenWidth(itemView.getContext()) - AppUtil.DensityUtil.dip2px(itemView.getContext(), 135f);
        topicView.setMaxWidth(maxWidth);
        if (TextUtils.isEmpty(topicTitle)) {
            topicView.setVisibility(View.GONE);
        } else {
            topicView.setVisibility(View.VISIBLE);
            topicView.setText(topicTitle);
        }

        // The button is shown as selected only while the user has not joined, and its label
        // switches between the joined and join strings.
        enterButton.setSelected(!mCircle.isJoinCircle);
        if (mCircle.isJoinCircle) {
            enterButton.setText(R.string.wdb_search_circle_joined);
        } else {
            enterButton.setText(R.string.wdb_search_circle_join);
        }
        enterButton.setOnClickListener(this);

        itemView.setOnClickListener(this);

    }

    /**
     * An empty circleId stops before the click is tracked, so nothing is recorded and no page
     * opens.
     */
    private void openCircleDetail(String clickName, Context context, String circleId, String circleName, String url) {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("starName", circleName);
            jsonObject.put("circleId", circleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent(clickName, jsonObject);
        Nav.from(context).toUri(url);
    }

    private void joinCircle2(String clickName, final Context context, String circleId, String circleName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("starName", circleName);
            jsonObject.put("circleId", circleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent(clickName, jsonObject);
        // Without a login, the user is sent to the login page and no join request is made. The
        // click has already been tracked by then.
        if (WdLogin.getInstance().isLogin()) {
            // The circle is captured before the async call. The reply then updates the button only
            // if the holder is still bound to that same object, since bindCircle may have rebound
            // it to another circle meanwhile.
            final CircleRes.Circle joinedCircle = circle;
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("circleId", circleId);
            SearchService searchService = ThorManager.getInstance().getService(SearchService.class);
            searchService.joinCircle(map, new ThorCallback<SimpleResponse>() {
                @Override
                public void onSuccess(ThorStatus status, SimpleResponse response) {
                    handleJoinResponse(status, response);
                }

                private void handleJoinResponse(ThorStatus status, SimpleResponse response) {
                    // The inner check repeats the null test on enterButton; the reference check
                    // against joinedCircle decides whether the visible button changes.
                    if (response != null && response.success && enterButton != null) {
                        if (enterButton != null && circle == joinedCircle) {
                            enterButton.setText(R.string.wdb_search_circle_joined);
                            enterButton.setSelected(false);
                        }
                        ToastManager.appDefaultToast(context, "欢迎加入圈子，进圈一起玩呀～");
                        if (joinedCircle != null) {
                            // The joined flag is set on the captured object even when the holder
                            // has moved on, so a later bindCircle of that circle shows it as
                            // joined.
                            joinedCircle.isJoinCircle = true;
                        }
                    } else {
                        ToastManager.appDefaultToast(context, " 加圈失败，请重试～");
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    // The toast shows the exception's own message text.
                    ToastManager.appDefaultToast(context, e.getMessage());
                }
            });
        } else {
            WdLogin.getInstance().jumpToLoginPage(context);
        }
    }
}
