/*
 * Hosts a ProspectsFragment in fl_container, created with a null argument and tagged with its
 * simple class name.
 */
package com.quametra.module.zhineng;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.quametra.R;

import m.ipin.common.global.BaseActivity;

public class ProspectsActiviey extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospects);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one added before.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, ProspectsFragment.newInstance(null), ProspectsFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
