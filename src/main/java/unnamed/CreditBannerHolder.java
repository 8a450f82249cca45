/*
 * Shows the logged-in user's avatar and a points line, and below it an optional image banner. The
 * banner's presence decides the container's corner rounding, the arrow and whether the card is
 * clickable. `bind` reads the avatar URL from the login singleton and builds the points text with
 * two bold spans. It then adjusts the shared `GradientDrawable` background of the content area in
 * place.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.BannerInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointInfo;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class CreditBannerHolder extends BaseSearchHolder {
    private TextView creditDesView;
    private WdImageView headView;
    private WDImageView creditBanner;
    private ImageView arrowView;
    private LinearLayout creditContent;

    public CreditBannerHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_credit_banner, parent, false));
        creditDesView = (TextView) itemView.findViewById(R.id.tv_credit_des);
        headView = (WdImageView) itemView.findViewById(R.id.wdiv_head);
        creditContent = (LinearLayout) itemView.findViewById(R.id.credit_content);
        creditBanner = (WDImageView) itemView.findViewById(R.id.wdiv_credit_banner);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
    }

    /**
     * Nothing is rebound when `vpointInfo` is null, so the views keep whatever they showed before.
     * The `top` argument is not read.
     */
    public void bind(int top, final VpointInfo vpointInfo, final BannerInfo banner) {
        if (vpointInfo == null) {
            return;
        }

        // Any exception thrown while reading the user's avatar URL is printed, and binding
        // continues without an avatar update.
        try {
            headView.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vpointInfo == null) {
            creditDesView.setText("");
        } else {
            // Span offsets depend on this exact text: the prefix "你有" is 2 chars and "积分，大约可抵" is
            // 7. For vpoint "120" and deduction "1.2", the first span is 2..5 ("120") and the
            // second is 12..15 ("1.2"), since 9 + 3 = 12. Both fields are used as Strings through
            // `length()`.
            String msg = "你有" + vpointInfo.vpoint + "积分，大约可抵" + vpointInfo.deduction + "元";
            SpannableString ss = new SpannableString(msg);
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            ss.setSpan(boldStyle, 2, 2 + vpointInfo.vpoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldStyle2 = new StyleSpan(Typeface.BOLD);
            ss.setSpan(boldStyle2, 9 + vpointInfo.vpoint.length(), 9 + vpointInfo.vpoint.length() + vpointInfo.deduction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            creditDesView.setTextColor(Color.rgb(106, 59, 9));
            creditDesView.setText(ss);
        }

        // The background must be a `GradientDrawable`, otherwise this cast throws. It is changed
        // in place on every bind.
        GradientDrawable gd = (GradientDrawable) creditContent.getBackground();
        // 3 dp is converted to pixels for the corner radius.
        int cornerRadius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
        if (banner == null) {
            creditBanner.setVisibility(View.GONE);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so all four corners are rounded when there is no banner.
            gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            arrowView.setVisibility(View.GONE);
            // The click listener is cleared so a recycled holder does not keep an earlier banner's
            // click target.
            itemView.setOnClickListener(null);
        } else {
            creditBanner.setVisibility(View.VISIBLE);
            // With a banner, only the two top corners are rounded and the bottom corners are
            // square.
            gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
            arrowView.setVisibility(View.VISIBLE);
            creditBanner.load(banner.imgUrl);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app navigates to the banner URL first, then logs `SS_point_region` with
                    // the same URL.
                    Nav.from(itemView.getContext()).toUri(banner.jumpUrl);
                    Map<String, String> map = new HashMap<>();
                    map.put("url", banner.jumpUrl);
                    WDUT.commitClickEvent("SS_point_region", map);
                }
            });
        }
    }
}
