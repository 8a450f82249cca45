/*
 * Footer view for shop-related search results: it inflates its layout and, when a shop id was
 * given, makes the enter button open that shop's detail page through WDBRoute and log a click
 * event.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;

import java.util.HashMap;
import java.util.Map;

public class SearchFootView extends RelativeLayout {

    private Context mContext;

    private String shopId;

    public SearchFootView(Context context,String id) {
        super(context);
        mContext = context;
        shopId = id;
        init();
    }

    private void init() {

        View.inflate(mContext, R.layout.wdb_search_footview, this);
        // With an empty shop id no listener is attached, so tapping the enter button does nothing.
        if(!TextUtils.isEmpty(shopId)){
            findViewById(R.id.enter_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    params.put("shop_id", shopId);
                    WDBRoute.shopDetail(mContext, params);
                    WDUT.commitClickEvent("shop_related_jindian");
                }
            });
        }
    }

}
