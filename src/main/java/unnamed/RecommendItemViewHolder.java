/*
 * Shows one recommended product as a rounded card with image, name, price and a count of returning
 * buyers. bindItem takes only the first entry of the feed's item list and fills the views. It also
 * installs a click listener that opens the goods detail page and commits a back_item click event;
 * an empty feed clears the card instead. Prices arrive in hundredths and are divided by 100 before
 * formatting, with a separate points-plus-cash form when isPointPrice is non-zero.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class RecommendItemViewHolder extends BaseViewHolder {
    private WdImageView image;

    private TextView descText;

    private TextView priceText;

    private TextView buyerNumView;

    public RecommendItemViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_return_customer_buy, parent, false));

        // Runs before the view lookups; it finds R.id.content itself and does not depend on the
        // fields.
        applyRoundBackground();

        image = (WdImageView) itemView.findViewById(R.id.item_image);
        descText = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
        buyerNumView = itemView.findViewById(R.id.tv_buyer_num);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);


        AppUtil.setTypeface(Typeface.BOLD, priceText);
    }

    public void bindItem(int pos, final SearchItem feedData) {

        // A null feed or a null or empty item list clears every view and the click listener, so a
        // recycled holder does not keep showing or opening the previous item.
        if (feedData == null || feedData.items == null || feedData.items.isEmpty()) {
            clearItem();
        } else {

            // Only the first item is shown; any further items are ignored.
            final SearchItemDO data = feedData.items.get(0);

            image.load(data.getItemMainPic());
            image.setFailureImg(itemView.getContext().getResources().getDrawable(R.drawable.wdb_search_default_place_holder));
            descText.setText(data.getItemName());

            showBuyerNum(data.getFamiliarCount());

            // Any non-zero isPointPrice selects the mixed form. itemPointPrice 1990 becomes 19.9
            // before formatting, followed by a plus sign, the formatted itemPoint and a
            // two-character suffix.
            if (data.isPointPrice != 0) {
                String price = "¥" + DecimalUtils.formatDecimal(data.itemPointPrice / 100.0) + "+" + DecimalUtils.formatDecimal(data.itemPoint) + "积分";
                SpannableString spannableString = new SpannableString(price);
                try {
                    // All but the last two characters are bold, and the final two are 12dp, since
                    // the second argument of AbsoluteSizeSpan selects dip units. A span range
                    // outside the text would throw; that is only logged, and the text is still
                    // set.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 2, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                priceText.setText(spannableString);
            } else {
                // Plain form: a getItemPrice() of 2500 gives 25.0 before formatting, prefixed with
                // the yuan sign.
                String price = "¥" + DecimalUtils.formatDecimal(data.getItemPrice() / 100.0d);
                SpannableString spannableString = new SpannableString(price);
                try {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                priceText.setText(price);
            }

            // A new listener is installed on every bind, replacing the one for the item this
            // holder showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("product_id", data.getItemId());
                    utParams.put("itemId", data.getItemId());
                    utParams.put("shopId", data.getShopId());
                    utParams.put("adData", data.getAdData());
                    utParams.put("adsk", data.getAdsk());
                    // spoor is only passed when non-empty; the other ids are put even when null.
                    if (!TextUtils.isEmpty(data.getSpoor())) {
                        utParams.put("spoor", data.getSpoor());
                    }
                    WDBRoute.goodsDetail(itemView.getContext(), utParams);

                    Map<String, String> map = new HashMap<>();
                    map.put("itemId", data.getItemId());
                    map.put("shopId", data.getShopId());
                    if (!TextUtils.isEmpty(data.getSpoor())) {
                        map.put("spoor", data.getSpoor());
                    }
                    WDUT.commitClickEvent("back_item", map);

                }
            });

        }
    }


    private void showBuyerNum(int buyerNum) {
        // Zero or negative counts hide the view with INVISIBLE, which keeps its space so the card
        // layout does not shift.
        if (buyerNum <= 0) {
            buyerNumView.setVisibility(View.INVISIBLE);
        } else {
            buyerNumView.setVisibility(View.VISIBLE);
            String buyerNumCount = NumberFormatUtils.formatCount(buyerNum);
            buyerNumView.setText(buildBuyerText(buyerNumCount));
        }
    }

    /**
     * bolds the number
     */
    private SpannableString buildBuyerText(String buyerNumCount) {
        String buyerText = buyerNumCount + "位回头客买过";
        SpannableString spannableString = new SpannableString(buyerText);
        try {
            // Only the formatted count at the start is bold, not the text after it.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, buyerNumCount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    private void clearItem() {

        image.load("");
        descText.setText("");
        priceText.setText("");
        buyerNumView.setText("");


        itemView.setOnClickListener(null);
    }

    /**
     * 设置圆角
     */
    private void applyRoundBackground() {
        // Outline providers exist from API 21, so older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = itemView.findViewById(R.id.content);
            final int radius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Opaque white fill with a 3dp corner radius.
            gradientDrawable.setColor(0xffffffff);
            gradientDrawable.setCornerRadius(radius);
            view.setBackground(gradientDrawable);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline uses the same radius as the background, so the elevation shadow
                    // follows the rounded corners; alpha 0.3 lightens that shadow.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            radius);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }
}
