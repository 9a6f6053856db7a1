/*
 * Hosts RetrievePswFragment with no arguments; a fresh start adds the fragment, and after
 * recreation the restored one is looked up in fl_container, so the field is set in both cases.
 */
package com.quametra.module.account;

import android.os.Bundle;

import com.quametra.R;

public class RetrievePaWActivity extends AccountActivity {
    RetrievePswFragment retrievePswFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_psw);
        if (savedInstanceState == null) {
            retrievePswFragment = RetrievePswFragment.newInstance((Bundle) null);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, retrievePswFragment).commit();
        } else {
            retrievePswFragment = (RetrievePswFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
    }
}
