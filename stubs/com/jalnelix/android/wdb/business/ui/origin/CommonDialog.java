/*
 * Stand-in for the host's common dialog: a body text, a "common" (confirm) button with its click
 * listener and an optional left (cancel) button, built fluently and shown as an AlertDialog.
 */
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialog {

    private static final String TEXT_CANCEL = "取消";
    private static final String TEXT_CONFIRM = "确定";

    private boolean showLeftButton;
    private String leftButtonText = TEXT_CANCEL;
    private String commonButtonText = TEXT_CONFIRM;
    private String bodyText;
    private View.OnClickListener commonListener;
    private AlertDialog dialog;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog isShowLeftButton(boolean show) {
        showLeftButton = show;
        return this;
    }

    public CommonDialog setLeftButtonTextById(Context context, int resId) {
        leftButtonText = context.getString(resId);
        return this;
    }

    public CommonDialog setBodyText(String text) {
        bodyText = text;
        return this;
    }

    public CommonDialog setCommonButtonTextById(Context context, int resId) {
        commonButtonText = context.getString(resId);
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    /** Shows the dialog over the activity; clicking a button closes it. */
    public void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(bodyText)
                .setPositiveButton(commonButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (commonListener != null) {
                            commonListener.onClick(((AlertDialog) d).getButton(which));
                        }
                    }
                });
        if (showLeftButton) {
            builder.setNegativeButton(leftButtonText, null);
        }
        dialog = builder.create();
        dialog.show();
    }
}
