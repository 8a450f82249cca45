/*
 * Stand-in for the host's base fragment: an androidx Fragment whose mParams holds its arguments
 * (as strings), or, without arguments, the route parameters of the activity it is attached to
 * (the result page's tabs are built without arguments and read the page's filters); null until
 * either is known. It counts as initialised once its view has first been created. Login status changes reach it through its activity, which passes them
 * on to changeLoginStatusNotify.
 */
package com.jalnelix.android.wdb.business.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

public class DefaultFragment extends Fragment {

    protected ArrayMap<String, String> mParams;

    private FragmentActivity lastActivity;
    private boolean inited;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mParams = new ArrayMap<>();
            DefaultActivity.putStrings(mParams, args);
        } else {
            mParams = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() == null && context instanceof Activity) {
            mParams = DefaultActivity.readParams(((Activity) context).getIntent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inited = true;
    }

    /** Whether the fragment's view has been created (it stays so once it has). */
    public boolean isInited() {
        return inited;
    }

    public void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }

    /** The activity the fragment is attached to, or the last one it was attached to. */
    public FragmentActivity getActivity2() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity : lastActivity;
    }
}
