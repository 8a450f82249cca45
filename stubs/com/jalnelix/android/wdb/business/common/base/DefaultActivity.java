/*
 * Stand-in for the host's base activity of every page: an AppCompatActivity whose mParams holds
 * the launching intent's URI query parameters and its extras (as strings), with a back listener
 * that finishes the page, and login status changes from LoginStatusNotificationCenter.
 */
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

public class DefaultActivity extends AppCompatActivity implements LoginStatusNotificationCenter.LoginStatusListener {

    /** The page's parameters: the intent's URI query, then its extras (an extra wins). */
    protected ArrayMap<String, String> mParams;

    protected View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mParams = readParams(getIntent());
        super.onCreate(savedInstanceState);
        LoginStatusNotificationCenter.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        LoginStatusNotificationCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    /** findViewById under a shorter name. */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }

    static ArrayMap<String, String> readParams(Intent intent) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (intent == null) {
            return params;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        putStrings(params, intent.getExtras());
        return params;
    }

    static void putStrings(ArrayMap<String, String> params, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                params.put(key, value.toString());
            }
        }
    }
}
