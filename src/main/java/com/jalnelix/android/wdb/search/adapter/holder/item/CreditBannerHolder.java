/*
 * Shows a points banner with the logged-in user's avatar and a sentence giving their point balance
 * and its cash equivalent. The two numbers are coloured with spans. Tapping the banner opens a
 * points description dialog and records a click event. All binding happens only when points info
 * is present.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.dialog.CreditDesDialog;
import com.jalnelix.android.wdb.search.model.response.productsearch.VpointInfo;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class CreditBannerHolder extends SearchItemBaseHolder {

    TextView tv_credit_des;
    WdImageView wdiv_head;
    /**
     * One dialog is created per holder in the constructor and reused on every tap, across rebinds.
     */
    CreditDesDialog creditDesDialog;

    public CreditBannerHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_rcv_credit_banner, parent, false));
        tv_credit_des = (TextView)itemView.findViewById(R.id.tv_credit_des);
        wdiv_head = (WdImageView) itemView.findViewById(R.id.wdiv_head);
        creditDesDialog = new CreditDesDialog(itemView.getContext());
    }

    public void setData(int position, VpointInfo vpointInfo){
        // When no points info is given, no listener, avatar or text is bound, so the views keep
        // the previous bind.
        if(vpointInfo != null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creditDesDialog.show();
                    WDUT.commitClickEvent("SS_point_tab_introduct");
                }
            });

            try {
                // Any exception from the login chain, such as missing user info, is caught and
                // printed so the description text is still bound.
                wdiv_head.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(vpointInfo == null){
                tv_credit_des.setText("");
                return;
            }
            String des = "你有"+ vpointInfo.vpoint + "积分，大约可抵" + vpointInfo.deduction + "元";
            SpannableString builder = new SpannableString(des);
            // The prefix is two characters, so the balance spans 2 to 2+len. With vpoint "120"
            // this gives 2 to 5.
            builder.setSpan(new ForegroundColorSpan( 0xFFD19E59),
                    2, vpointInfo.vpoint.length() + 2 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Seven characters separate the balance from the cash amount, so the amount starts at
            // len+9. With "120" and "1.2" the span is 12 to 15.
            builder.setSpan(new ForegroundColorSpan( 0xFFD19E59),
                    vpointInfo.vpoint.length() + 9 , vpointInfo.vpoint.length() + 9 +  vpointInfo.deduction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_credit_des.setTextColor(0xFF333333);
            tv_credit_des.setText(builder);
        }
    }
}
