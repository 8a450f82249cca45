/*
 * Hosts a SearchHistoryFragment inside R.id.content and passes it a "searchType" argument of true.
 * Each onViewCreated creates a new history fragment that replaces the previous one. refresh
 * reloads that fragment's history.
 */
package com.jalnelix.android.wdb.search.fragment.searchprocess;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.fragment.SearchHistoryFragment;

public class SearchProcessCreditFragment extends Fragment implements Refreshable {

    private SearchHistoryFragment historyFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.wdb_search_fragment_search_process_credit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyFragment = new SearchHistoryFragment();
        addHistoryFragment(historyFragment);
    }

    private void addHistoryFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("searchType", true);
        fragment.setArguments(bundle);
        // The transaction is skipped once the child manager is destroyed. commitAllowingStateLoss
        // lets it run even after state has been saved, but the change may then be lost on restore.
        if (!getChildFragmentManager().isDestroyed()) {
            getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void refresh() {
        // historyFragment stays null until onViewCreated runs, so a refresh that comes earlier
        // does nothing.
        if(historyFragment != null) {
            historyFragment.loadHistory();
        }
    }
}
