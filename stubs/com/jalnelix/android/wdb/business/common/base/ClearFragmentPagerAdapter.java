/*
 * Stand-in for the host's pager adapter over a given list of fragments and titles, which can drop
 * the pages a FragmentManager still holds from an earlier adapter, so the new fragments are shown.
 */
package com.jalnelix.android.wdb.business.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ClearFragmentPagerAdapter extends FragmentPagerAdapter {

    /** FragmentPagerAdapter's tag prefix for the pages it adds. */
    private static final String PAGE_TAG_PREFIX = "android:switcher:";

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public ClearFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setFragments(List<Fragment> list) {
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setTitleList(List<String> list) {
        titles.clear();
        if (list != null) {
            titles.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Removes the pager pages left in the FragmentManager that are not this adapter's fragments. */
    public void clearCacheFragments() {
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = null;
        for (Fragment cached : fragmentManager.getFragments()) {
            String tag = cached.getTag();
            if (tag != null && tag.startsWith(PAGE_TAG_PREFIX) && !fragments.contains(cached)) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.remove(cached);
            }
        }
        if (transaction != null) {
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException busy) {
                // The manager is running other transactions now: the removal runs after them.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
