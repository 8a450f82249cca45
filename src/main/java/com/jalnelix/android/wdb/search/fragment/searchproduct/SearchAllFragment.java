/*
 * Shows the all-results tab of product search by reusing the product base fragment and marking
 * ALL_TAB as the selected tab.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchProductBaseFragment;

public class SearchAllFragment extends SearchProductBaseFragment {

    @Override
    public void onViewCreated2(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        tabView.setCurrentPosition(SearchTabConfig.ALL_TAB);
    }

    @Override
    public void onViewRecreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewRecreated(view, savedInstanceState);
        // Recreation selects the same tab again, so the highlight stays on all results whichever
        // path builds the view.
        tabView.setCurrentPosition(SearchTabConfig.ALL_TAB);
    }

}
