/*
 * Shows a static prospects layout whose only wired control is a cancel button that closes the
 * hosting activity. newInstance stores the caller's bundle as the fragment's arguments before the
 * fragment is attached.
 */
package com.quametra.module.zhineng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quametra.R;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;

public class ProspectsFragment extends BaseFragment {

    public static ProspectsFragment newInstance(Bundle args) {
        ProspectsFragment fragment = new ProspectsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospects, container, false);

        // The cast requires the hosting activity to extend BaseActivity; otherwise the click
        // throws ClassCastException.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).close();
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
