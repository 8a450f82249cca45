/*
 * A horizontally scrolling row of shop cards for one collection group, built on
 * AbsFeedHorizontalScrollTestB. setDatas copies the group name, id and creator from the bean and
 * passes the shop list to the base class, cutting it to six shops when the group has more. The
 * overrides below create each card, bind each shop together with the stored group id, and build a
 * more card that opens the whole group. Cards and the more card read the fields that setDatas
 * stored.
 */
package com.jalnelix.android.wdb.search.view.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.model.response.collect.HomeTagShopBean;
import com.jalnelix.android.wdb.search.model.response.collect.SingleCollectBean;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SingleCollectView extends AbsFeedHorizontalScrollTestB<HomeTagShopBean, HomeShopCellView> {
    /**
     * Limit above which the shop list is cut to its first six entries.
     */
    private final int MAX_SIZE = 6;
    private String tag;
    private String groupId;
    private String userId;
    private int from = 0;

    public SingleCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleCollectView(Context context) {
        this(context, null);

    }

    public void setDatas(SingleCollectBean singleFeed) {
        // Null or empty input returns early and leaves earlier data and fields unchanged.
        if (singleFeed == null || singleFeed.shops == null || singleFeed.shops.isEmpty()) {
            return;
        }
        this.tag = singleFeed.groupName;
        // Kept as text because it goes into route and click-event maps, so a numeric id 42 becomes
        // "42".
        this.groupId = String.valueOf(singleFeed.groupId);
        this.userId = singleFeed.creator.userId;
        this.items = singleFeed.shops;
        // Cards created after this point receive 2 as their from value.
        from = 2;
        // Both counts must exceed six. With eleNum 10 and 8 shops, shops 0 to 5 are kept. With
        // eleNum 10 and only 5 shops, all 5 go through the else branch.
        if (singleFeed.eleNum > MAX_SIZE && items.size() > MAX_SIZE) {
            //元素个数大于6个，显示收藏按钮
            items = items.subList(0, 6);
            super.setDatas(7, items);
        } else {
            super.setDatas(items);
        }
    }

    @Override
    public HomeShopCellView createChildView(Context context, int type) {
        // The card's name argument receives groupId, and its index receives the view type.
        return new HomeShopCellView(context, type, groupId, from);
    }

    @Override
    public void updateView(HomeShopCellView view, HomeTagShopBean data, int type) {
        // Rebinds the card with the current groupId so its click event reports this group.
        view.setData(data, groupId);
    }

    @Override
    public View createMoreView(final Context context, final int type) {
        FeedCardMoreView moreView = new FeedCardMoreView(context);
        // The listener reads tag, groupId and userId only when tapped, so it uses whatever the
        // last setDatas stored.
        moreView.setOnCardMoreClickListener(new FeedCardMoreView.OnCardMoreClickListener() {
            @Override
            public void onClick(View moreView) {
                Map<String, String> params = new HashMap<>();
                params.put("name", tag);
                params.put("id", groupId);
                WDBRoute.syveVan(moreView.getContext(), groupId, tag, userId);
                utCollectMore(groupId);
            }
        });
        return moreView;
    }

    /**
     * Logs SS_collect_more after the group page is requested, with a null group id sent as "null".
     */
    private void utCollectMore(String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        WDUT.commitClickEvent("SS_collect_more", params);
    }

}
