/*
 * Runs an activity with no content of its own inside the plugin framework. Its lifecycle, context,
 * theme and launch overrides forward to a PluginPresenter: onCreate informs it before the base
 * class, while onPause and onDestroy inform it afterwards.
 */
package com.jalnelix.android.wdb.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.qualator.framework.bundle.PluginPresenter;

public class SearchShopDetailActivity extends DefaultActivity {
    PluginPresenter presenter = new PluginPresenter(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one the presenter builds from it.
        super.attachBaseContext(presenter.createContext(newBase));
    }

    @Override
    public void onBackPressed() {
        // Exceptions thrown by the base back handling are printed rather than propagated.
        try {
            super.onBackPressed();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter.onCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setTheme(int resId) {
        // A nonzero id from the presenter replaces the requested theme; zero keeps the caller's
        // id.
        int realResId = presenter.getTheme(resId);
        if (realResId != 0) {
            resId = realResId;
        }
        super.setTheme(resId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
