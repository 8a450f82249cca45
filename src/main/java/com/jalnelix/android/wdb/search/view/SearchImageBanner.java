/*
 * Shows one image banner inflated from wdb_search_common_banner that opens a link when tapped.
 * setShopBanner reports an exposure through WDUT.trackExposure, loads the image, and installs a
 * click listener. On a tap the listener navigates to the link with Nav and reports banner_button
 * with the same url and actionName.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchImageBanner extends LinearLayout {

    private Context mContext;
    private WdImageView banner;
    
    public SearchImageBanner(Context context) {
        super(context);
        init(context);
    }
    
    public SearchImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public SearchImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Inflates into this view, so the lookup of R.id.banner has to come after the inflate.
     */
    private void init(Context context) {
        this.mContext = context;
        inflate(mContext, R.layout.wdb_search_common_banner, this);
        setOrientation(VERTICAL);
        banner = (WdImageView) findViewById(R.id.banner);
    }
    
    /**
     * Sends an exposure event on every call, not only the first. Without searchFilterInfo the
     * exposure carries no keyword.
     */
    public void setShopBanner(String url, final String linkUrl, SearchFilterInfo searchFilterInfo) {
        HashMap<String, String> args = new HashMap<>();
        args.put("url", linkUrl);
        if (searchFilterInfo != null) {
            args.put("keyWord", searchFilterInfo.keyword);
        }
        args.put("actionName", "rs_banner");
        WDUT.trackExposure(args, "SS_results", "banner_button");

        banner.setEnableAutoRatio(false);
        banner.load(url);
        // Each call replaces the previous listener, so a tap always opens the most recently passed
        // linkUrl.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Nav.from(getContext()).toUri(linkUrl);
                // The click payload is a JSONObject without keyWord, unlike the exposure map.
                // Navigation has already started before it is built, and a JSONException is only
                // printed, so the event is still sent.
                JSONObject args = new JSONObject();
                try {
                    args.put("url", linkUrl);
                    args.put("actionName", "rs_banner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("banner_button", args);
            }
        });
    }
}
