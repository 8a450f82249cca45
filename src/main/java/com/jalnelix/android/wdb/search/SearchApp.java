/*
 * Application class for the search bundle; it adds nothing to the framework base class's onCreate.
 */
package com.jalnelix.android.wdb.search;

import com.qualator.framework.bundle.Bundle;
import com.qualator.framework.bundle.BundleApplication;

public class SearchApp extends BundleApplication {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
