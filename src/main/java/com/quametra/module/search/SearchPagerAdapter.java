/*
 * Supplies a ViewPager with a fixed pair of search pages: a school search page at position 0 and a
 * major search page at position 1. Both are created once in the constructor and kept in a list for
 * the adapter's lifetime, and each is handed the same ApiMarker through setListener, so both pages
 * report to one object.
 */
package com.quametra.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quametra.data.api.ApiMarker;

import java.util.ArrayList;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled once by initFragments; getItem and getCount read it by index, so the order of
     * insertion is the page order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ApiMarker config = null;

    public SearchPagerAdapter(FragmentManager fm, ApiMarker config) {
        super(fm);
        this.config = config;

        initFragments();
    }

    private void initFragments() {
        // One empty Bundle instance is shared by both newInstance calls.
        Bundle data = new Bundle();

        SchoolSearchFragment schoolFragment = SchoolSearchFragment.newInstance(data);
        schoolFragment.setListener(config);
        fragments.add(schoolFragment);

        MajorSearchFragment majorFragment = MajorSearchFragment.newInstance(data);
        majorFragment.setListener(config);
        fragments.add(majorFragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
