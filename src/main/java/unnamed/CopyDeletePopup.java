/*
 * Opens an H5 user search list for the keyword given through setKeyword whenever the item view is
 * tapped.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;

public class CopyDeletePopup extends BaseSearchHolder {
    private String keyword;

    public CopyDeletePopup(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchList();
            }
        });
    }

    public void setKeyword(String word) {
        this.keyword = word;
    }

    private void openSearchList() {
        // A null or empty keyword makes the tap do nothing.
        if (TextUtils.isEmpty(keyword)) return;

        // Encoded so spaces and symbols survive in the query, e.g. "a b" becomes "a%20b".
        String encodeKeyword = Uri.encode(keyword);
        HybridClient.toStaticH5(AppUtil.getAppContext(), "weidianbuyer://wdb/search_user_list?keyword=" + encodeKeyword);
    }
}
