package com.jalnelix.android.wdb.search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalnelix.android.wdb.search.R;

/**
 * Bottom sheet that explains the points (积分) shown in the credit tab's banner. The close button,
 * a tap outside or back dismisses it.
 */
public class CreditDesDialog extends Dialog {

    public CreditDesDialog(Context context) {
        super(context, R.style.wdb_search_bottom_pop_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_view_pop_credit_des);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // Full width, pinned to the bottom, sliding in and out from there.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.wdb_search_dialog_anim);
        }

        View close = findViewById(R.id.tv_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
