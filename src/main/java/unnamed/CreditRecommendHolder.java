/*
 * Renders a points-recommend card: the signed-in user's avatar, a points and savings summary from
 * VpointInfo, and up to four item thumbnails in a two-by-two grid. The constructor inflates the
 * layout and caches the four image views once. bind then fills them for the current data on each
 * call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointInfo;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.List;

public class CreditRecommendHolder extends RecommendCreditHolder {
    private WDImageView head;
    private LinearLayout imgsContent;
    private TextView creditNumberView;
    private TextView saveMoneyView;
    private List<WDImageView> images;

    public CreditRecommendHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.wdb_search_item_rcv_double_credit_recommend, parent, false));
        setBackground();
        head = (WDImageView) itemView.findViewById(R.id.head);
        imgsContent = (LinearLayout) itemView.findViewById(R.id.imgs_content);
        creditNumberView = (TextView) itemView.findViewById(R.id.credit_number_tv);
        saveMoneyView = (TextView) itemView.findViewById(R.id.save_money_tv);

        images = new ArrayList<>();
        // The image list is built row by row from the two child rows of imgs_content, so indexes 0
        // to 3 map to top-left, top-right, bottom-left and bottom-right. The layout must keep this
        // nesting or the casts fail.
        images.add((WDImageView) ((ViewGroup) imgsContent.getChildAt(0)).getChildAt(0));
        images.add((WDImageView) ((ViewGroup) imgsContent.getChildAt(0)).getChildAt(1));
        images.add((WDImageView) ((ViewGroup) imgsContent.getChildAt(1)).getChildAt(0));
        images.add((WDImageView) ((ViewGroup) imgsContent.getChildAt(1)).getChildAt(1));
    }

    @Override
    public void bind(int position, List<SearchItemDO> items, VpointInfo pointInfo, View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);

        // Any exception while reading the login user's head image URL is caught and printed, so
        // binding still goes on to the text and image views.
        try {
            head.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without points info both texts are cleared, so a recycled view does not keep another
        // bind's numbers.
        if (pointInfo == null) {
            creditNumberView.setText("");
            saveMoneyView.setText("");
        } else {
            creditNumberView.setText("你有" + pointInfo.vpoint + "积分");
            saveMoneyView.setText("大概可省" + pointInfo.deduction + "元");
        }
        // Slots past items.size() become INVISIBLE rather than GONE, so the grid keeps its space;
        // with two items, slots 2 and 3 are hidden.
        for (int i = 0; i < images.size(); i++) {
            if(i < items.size()) {
                images.get(i).setVisibility(View.VISIBLE);
                images.get(i).load(items.get(i).itemMainPic);
            } else {
                images.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
