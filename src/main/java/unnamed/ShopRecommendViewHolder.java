/*
 * Shows a titled card with up to two shop groups from SearchShopBean.shopGroups side by side. Each
 * group has an image, name, shop count and optional author, and tapping it opens the group through
 * WDBRoute.syveVan. The constructor caches two parallel view sets, suffixed 0 and 1, rounds their
 * corners and sets a white rounded background. bind decides which slots appear, and bindGroup
 * writes one group into whichever view set it is handed. A tap also commits a shop_set click event
 * carrying the group id.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.shop.SearchShopBean;
import com.jalnelix.android.wdb.search.model.response.shop.ShopGroup;

import java.util.HashMap;
import java.util.Map;

public class ShopRecommendViewHolder extends BaseSearchHolder {

    private TextView titleView;
    private LinearLayout contentLayout;
    private RelativeLayout content0;
    private RelativeLayout shopHead0;
    private WDImageView itemImage0;
    private TextView shopNum0,groupName0;
    private WDImageView authorHead0;
    private TextView authorName0;
    private RelativeLayout content1;
    private RelativeLayout shopHead1;

    private WDImageView itemImage1;
    private TextView shopNum1,groupName1;
    private WDImageView authorHead1;
    private TextView authorName1;

    public ShopRecommendViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.recommend_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.recommend_content);
        content0 = (RelativeLayout) view.findViewById(R.id.recommend_content_0);
        shopHead0 = (RelativeLayout) view.findViewById(R.id.content_shop_head_0);
        itemImage0 = (WDImageView) view.findViewById(R.id.wdiv_recommend_item_img_0);
        shopNum0 = (TextView) view.findViewById(R.id.tv_recommend_shop_num_0);
        groupName0 = (TextView) view.findViewById(R.id.tv_recommend_gourp_name_0);
        authorHead0= (WDImageView) view.findViewById(R.id.wdiv_author_head_0);
        authorName0= (TextView) view.findViewById(R.id.tv_author_name_0);

        content1 = (RelativeLayout) view.findViewById(R.id.recommend_content_1);
        shopHead1 = (RelativeLayout) view.findViewById(R.id.content_shop_head_1);
        itemImage1 = (WDImageView) view.findViewById(R.id.wdiv_recommend_item_img_1);
        shopNum1 = (TextView) view.findViewById(R.id.tv_recommend_shop_num_1);
        groupName1 = (TextView) view.findViewById(R.id.tv_recommend_gourp_name_1);
        authorHead1= (WDImageView) view.findViewById(R.id.wdiv_author_head_1);
        authorName1= (TextView) view.findViewById(R.id.tv_author_name_1);
        // Outline clipping needs API 21. Each group tile and its shop header are clipped to a
        // WDBOutLine.OutlineRoundRect built from a 3dp radius in pixels; on older versions the
        // corners are not clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radius =  AppUtil.DensityUtil.dip2px(view.getContext(), 3);
            content0.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius,1.0f));
            content0.setClipToOutline(true);
            content1.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius,1.0f));
            content1.setClipToOutline(true);
            shopHead0.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius,1.0f));
            shopHead0.setClipToOutline(true);
            shopHead1.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius,1.0f));
            shopHead1.setClipToOutline(true);
        }
        setBackground();
    }

    public void bind(int position, SearchShopBean shopBean, String keyword) {

        titleView.setText(shopBean.title);
        // Slot 0 takes the first group and slot 1 the second; groups past the second are not
        // shown. With one group, slot 1 is INVISIBLE and keeps its space in the row. With none,
        // the whole content row is GONE and only the title remains.
        if (!CollectionUtil.isEmpty(shopBean.shopGroups)) {
            contentLayout.setVisibility(View.VISIBLE);
            content0.setVisibility(View.VISIBLE);
            bindGroup(shopBean.shopGroups.get(0), content0,itemImage0,shopNum0,groupName0,authorHead0, authorName0);
            if (shopBean.shopGroups.size() >= 2) {
                bindGroup(shopBean.shopGroups.get(1),content1, itemImage1,shopNum1,groupName1,authorHead1, authorName1);
                content1.setVisibility(View.VISIBLE);
            } else {
                content1.setVisibility(View.INVISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All five views are rewritten on each call. The author head is hidden and the name cleared
     * when userInfo is null, so a recycled slot does not keep the previous group's author.
     * Example: a shopNum formatted by NumberFormatUtils, followed by 家店, becomes the count line.
     */
    private void bindGroup(final ShopGroup group, RelativeLayout content, WDImageView wdivRecommendItemImg, TextView tvRecommendShopNum, TextView tvRecommendGourpName, WDImageView wdivAuthorHead, TextView tvAuthorName){
        wdivRecommendItemImg.load(group.imgUrl);
        tvRecommendGourpName.setText(group.name);
        tvRecommendShopNum.setText(NumberFormatUtils.formatCount(group.shopNum)+"家店");
        if (group.userInfo!=null){
            wdivAuthorHead.setVisibility(View.VISIBLE);
            wdivAuthorHead.load(group.userInfo.userHeadUrl);
            tvAuthorName.setText(group.userInfo.userNickName);
        } else {
            wdivAuthorHead.setVisibility(View.INVISIBLE);
            tvAuthorName.setText("");
        }
        // The listener is replaced on each bind and captures this group. It routes first and then
        // logs, passing an empty user id when the group has no author.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDBRoute.syveVan(v.getContext(),group.id,group.name,getUserId());
                Map<String,String> p = new HashMap<>();
                p.put("groupId", group.id);
                WDUT.commitClickEvent("shop_set", p);
            }

            private String getUserId() {
                if (group.userInfo==null){
                    return "";
                }
                return group.userInfo.userId;
            }
        });
    }

    @Override
    protected void setBackground() {
        // All four corners get the same 9dp radius in pixels, since the eight values are x and y
        // pairs per corner.
        float RADIUS = AppUtil.DensityUtil.dip2px(itemView.getContext(), 9);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadii(
                new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS,
                        RADIUS});
        itemView.setBackground(gradientDrawable);
    }
}
