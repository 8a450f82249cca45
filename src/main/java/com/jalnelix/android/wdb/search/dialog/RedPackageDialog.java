/*
 * Shows a full-screen popup whose title, subtitle and price text come from a RemindInfo passed in
 * the launching Intent under "remindInfo", and closes at once if that extra is absent. A tap on
 * the content area runs a static listener that callers may assign, logs a click event and closes
 * the popup; a tap on the close icon closes it and logs a close event. Lifecycle, theme,
 * base-context and activity-start calls are passed through to a PluginPresenter and, for starts
 * and finish, to ActivityStore. The static listener is cleared on finish and on destroy, so a
 * caller must assign it again for each display.
 */
package com.jalnelix.android.wdb.search.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.RemindInfo;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

public class RedPackageDialog extends DefaultActivity {

    private TextView titleView, descView;
    private TextView priceView, goButton;
    private ImageView closeView;
    private LinearLayout contentLayout;
    private RemindInfo remindInfo;

    /**
     * Built as a field initializer because attachBaseContext, which runs before onCreate, already
     * calls createContext on it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    /**
     * Static, so it is shared by every instance of this activity and is not tied to any one of
     * them.
     */
    public static View.OnClickListener externalClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, and overridePendingTransition(0, 0)
        // turns off the opening animation.
        pluginPresenter.onCreate();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_activity_red_package);
        final Intent intent = getIntent();
        remindInfo = (RemindInfo) intent.getSerializableExtra("remindInfo");
        // Without RemindInfo the activity finishes before initView, which would otherwise
        // dereference remindInfo.tipFrame.
        if (remindInfo == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing animation is also turned off.
        overridePendingTransition(0, 0);
        externalClickListener = null;
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here as well because an activity can be destroyed without finish() being called.
        externalClickListener = null;
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(pluginPresenter.createContext(base));
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int pluginTheme = pluginPresenter.getTheme(resid);
        // A result of 0 means the presenter has no replacement, so the requested theme is kept.
        if (pluginTheme != 0) {
            resid = pluginTheme;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter receives the intent before the launch happens.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    private void initView() {
        contentLayout = findViewById(R.id.red_package_content);
        titleView = findViewById(R.id.title_tv);
        descView = findViewById(R.id.desc_tv);
        priceView = findViewById(R.id.price_tv);
        goButton = findViewById(R.id.go_btn);
        closeView = findViewById(R.id.close_iv);
        // The caller's listener runs first, then the click is logged, and finish() runs last,
        // which clears the listener.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalClickListener != null) {
                    externalClickListener.onClick(v);
                }
                WDUT.trackClickEvent("SS_redbag_popover_click");
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                WDUT.trackClickEvent("SS_redbag_popover_close");
            }
        });
        // Assumes remindInfo.tipFrame is non-null; only remindInfo itself is checked in onCreate.
        titleView.setText(remindInfo.tipFrame.title);
        descView.setText(remindInfo.tipFrame.subTitle);
        priceView.setText(remindInfo.tipFrame.priceTxt);
    }
}
