/*
 * Shows a like icon and count for one experience item and toggles the like on the server when
 * tapped. setData copies state from the item; a click logs an event, then sends a praise or cancel
 * request chosen by the current state. Only a successful response flips the state, changes the
 * count and redraws through updateStatus, which also writes the new values back into the item's
 * PraiseInfo.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.request.community.PraiseRequest;
import com.jalnelix.android.wdb.search.model.response.community.PraiseResponse;
import com.jalnelix.android.wdb.search.model.response.saying.ExperienceItem;
import com.jalnelix.android.wdb.search.thor.CommunityService;

import java.util.HashMap;
import java.util.Map;

public class ZanView extends LinearLayout implements View.OnClickListener {

    private ImageView zanIv;
    private TextView zanNumTv;

    private boolean praised = false;
    private long praisedNum = 0;
    private String id;
    private String authorId;

    /**
     * True while a request is in flight; it blocks further taps until the callback runs.
     */
    private boolean loading = false;

    private ExperienceItem.PraiseInfo praiseInfo;

    public ZanView(Context context) {
        super(context);
        init();
    }

    public ZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_view_zan, this);
        zanIv = findViewById(R.id.zan_iv);
        zanNumTv = findViewById(R.id.zan_num_tv);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Extra taps during a pending request are ignored, so each request changes the count at
        // most once.
        if (loading) return;
        loading = true;
        PraiseRequest request = new PraiseRequest();
        request.id = id;
        request.authorId = authorId;
        // Logged before the response, so praiseType records the state before the toggle: "1" means
        // the user was cancelling a like.
        commitZanClick();

        if (praised) {
            CommunityService cs = ThorManager.getInstance().getService(CommunityService.class);
            // A cancel request when the item is already liked; the local state changes only on
            // success.
            cs.buyerExperienceCancelPraise(request, new ThorLifecycleCallback<PraiseResponse>(this) {
                @Override
                public void onSuccessWithLifecycle(ThorStatus thorStatus, PraiseResponse praiseResponse) {
                    praised = !praised;
                    praisedNum--;
                    loading = false;
                    updateStatus();
                }

                @Override
                public void onFailureWithLifecycle(ThorException e) {
                    // On failure, only the loading flag is cleared; the icon and count stay as
                    // they were.
                    loading = false;
                }
            });
        } else {
            CommunityService cs = ThorManager.getInstance().getService(CommunityService.class);
            cs.buyerExperiencePraise(request, new ThorLifecycleCallback<PraiseResponse>(this) {
                @Override
                public void onSuccessWithLifecycle(ThorStatus thorStatus, PraiseResponse praiseResponse) {
                    praised = !praised;
                    praisedNum++;
                    loading = false;
                    updateStatus();
                }

                @Override
                public void onFailureWithLifecycle(ThorException e) {
                    loading = false;
                }
            });
        }
    }

    private void commitZanClick() {
        Map<String, String> args = new HashMap<>();
        args.put("praiseType", praised ? "1" : "0");
        args.put("experienceId", id);
        WDUT.commitClickEvent("exp_praise", args);
    }

    /**
     * With no praiseInfo, the view shows an unliked state with an empty count. When experience is
     * null, id and authorId keep the values from the previous item.
     */
    public void setData(ExperienceItem item) {
        if (item.praiseInfo == null) {
            praised = false;
            praisedNum = 0;
            praiseInfo = null;
        } else {
            praised = item.praiseInfo.praise;
            praisedNum = item.praiseInfo.praiseNum;
            praiseInfo = item.praiseInfo;
        }
        if (item.experience != null) {
            id = item.experience.id;
            authorId = item.experience.authorId;
        }

        updateStatus();
    }


    public void updateStatus() {
        zanIv.setImageResource(praised ? R.drawable.wdb_search_zan_h : R.drawable.wdb_search_zan_n);
        // The color is picked from the same liked flag as the icon, so the icon and the count
        // always match.
        zanNumTv.setTextColor(praised ? 0xFFFF1F50 : 0xFF373C43);
        // A zero count shows empty text rather than "0".
        if (praisedNum == 0) {
            zanNumTv.setText("");
        } else {
            zanNumTv.setText("" + StringUtil.getSoldNumRoundDown(praisedNum));
        }
        // The item's own PraiseInfo object is updated, so when the item is bound again it keeps
        // the latest state.
        if (praiseInfo != null) {
            praiseInfo.praiseNum = praisedNum;
            praiseInfo.praise = praised;
        }
    }


}
