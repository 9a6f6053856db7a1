/*
 * Supplies a pager with a single page: a ZhiNengDetailFragment that is created on the first
 * getItem call, with the given id as its "zhineng_id" argument, and returned again on every later
 * call.
 */
package com.quametra.module.zhineng.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quametra.module.zhineng.ZhiNengDetailFragment;

public class CareerPagerAdapter extends FragmentPagerAdapter {

    private ZhiNengDetailFragment fragment;

    private final String zhiNengId;


    public CareerPagerAdapter(FragmentManager fm,String zhiNengId) {
        super(fm);
        this.zhiNengId = zhiNengId;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragment == null) {
            fragment = new ZhiNengDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("zhineng_id", zhiNengId);
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
