/*
 * Shows the entry screen for two test levels. onCreateView wires the cancel button and the two
 * start buttons to onClick, then initEventKeys picks analytics event names from the "intent_from"
 * argument. A start click goes through startTestLevel, which asks the pay manager for the card
 * type tied to that level. It then either swaps CePingQuestionFragment into fl_container or shows
 * a purchase dialog that is reused on later clicks. The three event-name fields are shared state
 * that startTestLevel and showVipDialog read later, so they are set before any click can arrive.
 */
package com.quametra.module.ceping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametra.R;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.pay.PayManager;
import m.ipin.common.widgets.FullWidthDialog;

public class CepingStartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These stay empty unless intent_from is 113 or 115, so with any other value the tracker
     * receives an empty event name.
     */
    private String openShopEvent = "";
    private String beginTestEvent = "";
    private String vipDialogEvent = "";

    private View rootView;

    /**
     * The dialog for CP
     */
    private FullWidthDialog vipDialog;

    public static CepingStartFragment newInstance(Bundle bundle) {
        CepingStartFragment fragment = new CepingStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_ceping_start, container, false);
        rootView.findViewById(R.id.tv_ceping_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_start_28).setOnClickListener(this);
        rootView.findViewById(R.id.btn_start_93).setOnClickListener(this);

        // Runs after inflation because it looks up the title view inside rootView.
        initEventKeys();
        return rootView;
    }

    private void initEventKeys() {
        if (getArguments() != null) {
            // 114 only changes the title text and selects no event names, so all three stay empty
            // for it.
            if (getArguments().getInt("intent_from", 0) == 114) {
                TextView tvStartCepingTitle = (TextView) rootView.findViewById(R.id.tv_start_ceping_title);
                tvStartCepingTitle.setText(getString(R.string.ceping_start_title));
            }
            if (getArguments().getInt("intent_from", 0) == 113) {
                openShopEvent = "occupational_recommendation_ceping_open_shop";
                beginTestEvent = "occupational_recommendation_ceping_begin_test";
                vipDialogEvent = "occupational_recommendation_ceping_vip_dialog";
            } else if (getArguments().getInt("intent_from", 0) == 115) {
                openShopEvent = "home_major_character_open_shop";
                beginTestEvent = "home_major_character_begin_test";
                vipDialogEvent = "home_major_character_vip_dialog";
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ceping_cancel) {
            closeHost();
        } else if (id == R.id.btn_start_28) {
            startTestLevel(0);
            // The access event is tracked whatever startTestLevel decided, whether the test
            // started or the dialog opened.
            EventTracker.trackEvent(getActivity(), "access_major_ceping_28");
        } else if (id == R.id.btn_start_93) {
            startTestLevel(1);
            EventTracker.trackEvent(getActivity(), "access_major_ceping_93");
        }
    }

    /**
     * Requires the host to be a BaseActivity; any other host throws ClassCastException here.
     */
    private void closeHost() {
        ((BaseActivity) getActivity()).close();

    }

    /**
     * Level 0 needs card type 19 and level 1 needs card type 36, and any other level skips both
     * checks and starts directly. For example, level 1 without card 36 opens the dialog and tracks
     * no beginTestEvent.
     */
    private void startTestLevel(int level) {
        PayManager payManager = AppClient.getInstance().getPayManager();
        if (level == 1 && !payManager.hasCardType(36)) {
            showVipDialog(level);
        } else if (level == 0 && !payManager.hasCardType(19)) {
            showVipDialog(level);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ceping_level", level);
            getFragmentManager().beginTransaction().replace(R.id.fl_container, CePingQuestionFragment.newInstance(bundle)).commit();
            EventTracker.trackEvent(getActivity(), beginTestEvent);
        }
    }

    /**
     * The dialog is built only on the first call, so its product type comes from that first level
     * and a later call with the other level reuses it. The isShowing check stops a repeat tap from
     * tracking vipDialogEvent twice.
     */
    private void showVipDialog(int level) {
        int payFrom = 0;
        int productType = level == 0 ?
                19 : 36;
        if (vipDialog == null) {
            vipDialog = new FullWidthDialog(getActivity(), openShopEvent, productType, payFrom);
        }
        if (!vipDialog.isShowing()) {
            vipDialog.show();
            EventTracker.trackEvent(getActivity(), vipDialogEvent);
        }
    }
}
