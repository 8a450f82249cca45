/*
 * Stand-in for the host's loading/error panel (callers show and hide it themselves): a progress
 * bar while loading, or an icon with a message, and a reload button (mReloadBtn) after errors
 * that calls the RefreshListener.
 */
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.vap.android.Status;

public class LoadingInfoView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private static final String TEXT_LOADING = "加载中...";
    private static final String TEXT_NETWORK_ERROR = "网络不给力，请检查网络后重试";
    private static final String TEXT_ERROR = "加载失败，请稍后再试";
    private static final String TEXT_RELOAD = "重新加载";
    private static final int ICON_ERROR = android.R.drawable.ic_dialog_alert;

    public TextView mReloadBtn;

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;
    private RefreshListener refreshListener;

    public LoadingInfoView(Context context) {
        this(context, null);
    }

    public LoadingInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF999999);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mReloadBtn = new TextView(context);
        mReloadBtn.setText(TEXT_RELOAD);
        mReloadBtn.setTextColor(0xFF333333);
        mReloadBtn.setBackgroundColor(0xFFF2F2F2);
        int padH = dp(16);
        int padV = dp(6);
        mReloadBtn.setPadding(padH, padV, padH, padV);
        mReloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });

        for (View child : new View[]{progressBar, iconView, messageView, mReloadBtn}) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = dp(12);
            addView(child, params);
        }
        showLoading();
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        messageView.setText(TEXT_LOADING);
        messageView.setVisibility(VISIBLE);
        mReloadBtn.setVisibility(GONE);
    }

    public void showError(ThorException e) {
        showError(e, ICON_ERROR);
    }

    public void showError(ThorException e, int iconId) {
        String text = e == null ? null : (e.isNetworkError() ? TEXT_NETWORK_ERROR : e.getDescription());
        showErrorText(text, iconId);
    }

    /** errorType: the caller's kind of error; each kind shows the error with the reload button. */
    public void showError(int errorType, ThorException e) {
        showError(e);
    }

    public void showError(int errorType, Status status) {
        showErrorText(status == null ? null : status.getDescription(), ICON_ERROR);
    }

    /** A message with an icon; the reload button keeps its visibility. */
    public void showMessage(String message, int iconId) {
        showContent(message, iconId);
    }

    /** No data: a message with an icon and no reload button. */
    public void showNoData(String message, int iconId) {
        showContent(message, iconId);
        mReloadBtn.setVisibility(GONE);
    }

    private void showErrorText(String text, int iconId) {
        showContent(TextUtils.isEmpty(text) ? TEXT_ERROR : text, iconId);
        mReloadBtn.setVisibility(VISIBLE);
    }

    private void showContent(String message, int iconId) {
        progressBar.setVisibility(GONE);
        if (iconId != 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
