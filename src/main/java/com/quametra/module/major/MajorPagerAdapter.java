/*
 * Supplies a view pager with two MajorListFragment pages, built once in the constructor and kept
 * for the adapter's lifetime; getItem returns the stored instance for a position and getCount is
 * the list size.
 */
package com.quametra.module.major;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ipin.common.network.NetConstants;

public class MajorPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public MajorPagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    /**
     * A fresh Bundle per page keeps the two pages' diploma_id arguments separate, and the add
     * order sets page order, DIPLOMA_ID_BENKE at 0 and DIPLOMA_ID_ZHUANKE at 1.
     */
    private void initFragments() {
        Bundle data = new Bundle();
        data.putInt("diploma_id", NetConstants.Diploma.DIPLOMA_ID_BENKE);
        MajorListFragment benkeFragment = MajorListFragment.newInstance(data);
        fragments.add(benkeFragment);

        data = new Bundle();
        data.putInt("diploma_id", NetConstants.Diploma.DIPLOMA_ID_ZHUANKE);
        MajorListFragment zhuankeFragment = MajorListFragment.newInstance(data);
        fragments.add(zhuankeFragment);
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
