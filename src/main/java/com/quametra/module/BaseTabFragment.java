/*
 * A base fragment for tab pages that keeps an optional tab-switch listener and owns a Handler; the
 * listener is only stored and returned, and onCreateView adds nothing to the parent's view
 * creation.
 */
package com.quametra.module;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import m.ipin.common.global.BaseFragment;

public class BaseTabFragment extends BaseFragment {

    protected OnTabSwitchListener mSwitchable;

    public interface OnTabSwitchListener {
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler mUIHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setOnTabSwitchListener(OnTabSwitchListener switchListener) {
        mSwitchable = switchListener;
    }

    public OnTabSwitchListener getOnTabSwitchListener() {
        return mSwitchable;
    }
}
