package com.quametra.module.account;

import android.os.Bundle;

import com.quametra.AppResources;

public class RetrievePaWActivity extends AccountActivity {
    RetrievePswFragment retrievePswFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_retrieve_psw);
        // The fragment is created with null arguments, so nothing from the launching intent
        // reaches it.
        if (savedInstanceState == null) {
            retrievePswFragment = RetrievePswFragment.newInstance((Bundle) null);
            getSupportFragmentManager().beginTransaction().add(AppResources.ResId.fl_container, retrievePswFragment).commit();
        } else {
            retrievePswFragment = (RetrievePswFragment) getSupportFragmentManager().findFragmentById(AppResources.ResId.fl_container);
        }
    }
}
