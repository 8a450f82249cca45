/*
 * Stand-in for the host's loading layout: a FrameLayout around the page content (its children from
 * the layout, if any) that shows one state at a time: the content ("normal"), loading, empty, or
 * an error with a retry button that calls the OnRetryListener. Without children it is an overlay:
 * its state panel covers what lies under it, and in the normal state nothing of it shows.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class WDLoadingLayout extends FrameLayout {

    public interface OnRetryListener {
        /** token: the state whose retry button was clicked. */
        void onRetry(Object token);
    }

    /** What the state panel shows: the kind of state, its text, icon and retry button. */
    public static class LoadingState {
        static final int LOADING = 0;
        static final int EMPTY = 1;
        static final int ERROR = 2;

        final int type;
        String errorContent;
        int errorIconId;
        String retryContent;
        int retryBg;
        int retryTextColor;

        private LoadingState(int type) {
            this.type = type;
        }

        public static LoadingState empty() {
            return new LoadingState(EMPTY);
        }

        public static LoadingState error() {
            return new LoadingState(ERROR);
        }

        public LoadingState setErrorContent(String errorContent) {
            this.errorContent = errorContent;
            return this;
        }

        /** A drawable resource shown above the text. */
        public LoadingState setErrorIconId(int errorIconId) {
            this.errorIconId = errorIconId;
            return this;
        }

        /** The retry button's text (an error state shows the button). */
        public LoadingState setRetryContent(String retryContent) {
            this.retryContent = retryContent;
            return this;
        }

        /** A drawable resource for the retry button's background. */
        public LoadingState setRetryBg(int retryBg) {
            this.retryBg = retryBg;
            return this;
        }

        /** A colour resource for the retry button's text. */
        public LoadingState setRetryTextColor(int retryTextColor) {
            this.retryTextColor = retryTextColor;
            return this;
        }
    }

    private static final String TEXT_LOADING = "加载中...";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_ERROR = "网络不给力，请稍后再试";
    private static final String TEXT_RETRY = "重新加载";
    private static final int ICON_ERROR = android.R.drawable.ic_dialog_alert;

    private final LinearLayout statePanel;
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView retryButton;
    private OnRetryListener onRetryListener;
    private LoadingState currentState;

    public WDLoadingLayout(Context context) {
        this(context, null);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statePanel = new LinearLayout(context);
        statePanel.setOrientation(LinearLayout.VERTICAL);
        statePanel.setGravity(Gravity.CENTER);
        statePanel.setBackgroundColor(Color.WHITE);
        statePanel.setClickable(true);
        statePanel.setVisibility(GONE);

        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF999999);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryButton = new TextView(context);
        retryButton.setGravity(Gravity.CENTER);
        int padH = dp(16);
        int padV = dp(6);
        retryButton.setPadding(padH, padV, padH, padV);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry(currentState);
                }
            }
        });

        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrap.gravity = Gravity.CENTER_HORIZONTAL;
        wrap.topMargin = dp(12);
        statePanel.addView(progressBar, new LinearLayout.LayoutParams(wrap));
        statePanel.addView(iconView, new LinearLayout.LayoutParams(wrap));
        statePanel.addView(messageView, new LinearLayout.LayoutParams(wrap));
        statePanel.addView(retryButton, new LinearLayout.LayoutParams(wrap));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panel goes over the children the layout gave.
        if (statePanel.getParent() == null) {
            addView(statePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void showNormal() {
        currentState = null;
        statePanel.setVisibility(GONE);
        setContentVisibility(VISIBLE);
    }

    public void showLoading() {
        currentState = null;
        progressBar.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        messageView.setText(TEXT_LOADING);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        showPanel();
    }

    public void showEmpty() {
        updateLoadingState(LoadingState.empty());
    }

    public void showError(String message) {
        updateLoadingState(LoadingState.error().setErrorContent(message));
    }

    public void showError(String message, int iconId) {
        updateLoadingState(LoadingState.error().setErrorContent(message).setErrorIconId(iconId));
    }

    public void updateLoadingState(LoadingState state) {
        currentState = state;
        boolean error = state.type == LoadingState.ERROR;
        progressBar.setVisibility(GONE);

        int icon = state.errorIconId != 0 ? state.errorIconId : (error ? ICON_ERROR : WDErrorIcon.empty);
        iconView.setImageResource(icon);
        iconView.setVisibility(VISIBLE);

        String text = state.errorContent;
        if (text == null || text.isEmpty()) {
            text = error ? TEXT_ERROR : TEXT_EMPTY;
        }
        messageView.setText(text);
        messageView.setVisibility(VISIBLE);

        if (error || state.retryContent != null) {
            retryButton.setText(state.retryContent != null ? state.retryContent : TEXT_RETRY);
            if (state.retryBg != 0) {
                retryButton.setBackgroundResource(state.retryBg);
            } else {
                retryButton.setBackgroundColor(0xFFF2F2F2);
            }
            retryButton.setTextColor(state.retryTextColor != 0
                    ? ContextCompat.getColor(getContext(), state.retryTextColor) : 0xFF333333);
            retryButton.setVisibility(VISIBLE);
        } else {
            retryButton.setVisibility(GONE);
        }
        showPanel();
    }

    private void showPanel() {
        if (statePanel.getParent() == null) {
            addView(statePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisibility(INVISIBLE);
        statePanel.setVisibility(VISIBLE);
        statePanel.bringToFront();
        setVisibility(VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != statePanel) {
                child.setVisibility(visibility);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
