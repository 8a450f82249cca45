/*
 * Shows the credit tab of product search by reusing the product base fragment. It selects the
 * credit tab, puts the filter view into credit mode, labels the category filter, and narrows the
 * initial filter to one value-added service entry.
 */
package com.jalnelix.android.wdb.search.fragment.searchproduct;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.fragment.searchproduct.base.SearchProductBaseFragment;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;

import java.util.ArrayList;

public class SearchCreditFragment extends SearchProductBaseFragment {
    @Override
    public void onViewCreated2(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        tabView.setCurrentPosition(SearchTabConfig.CREDIT_TAB);
        filterView.setHasCredit(true);
        categoryText.setText("积分筛选");
    }

    @Override
    public SearchFilterInfo initFilterInfo() {
        // The base setup runs first; its value-added service list is then replaced with a single
        // flag_bin entry, and the same filterInfo field is returned.
        super.initFilterInfo();
        ArrayList<KeyValue> incrementServices = new ArrayList<>();
        incrementServices.add(new KeyValue("flag_bin", "积分抵扣"));
        filterInfo.keyValueIncreServices = incrementServices;
        return filterInfo;
    }

    @Override
    public void onViewRecreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tabView.setCurrentPosition(SearchTabConfig.CREDIT_TAB);
    }
}
