/*
 * Hosts the test flow in one container: on first creation it adds the start fragment to
 * fl_container and passes on the caller's intent_from extra, and the fragments later swap
 * themselves in that same container.
 */
package com.quametra.module.ceping;

import android.os.Bundle;
import android.text.TextUtils;

import com.quametra.R;

import m.ipin.common.global.BaseActivity;

/**
 * 描述:测评
 */
public class CePingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second one in the container.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        String jobTest = null;
        if (TextUtils.isEmpty(jobTest)) {
            Bundle bundle = new Bundle();
            // A missing intent_from defaults to 0 and is forwarded to the start fragment under the
            // same key.
            bundle.putInt("intent_from",getIntent().getIntExtra("intent_from", 0));
            CepingStartFragment cf = CepingStartFragment.newInstance(bundle);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, cf).commit();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("job_test", jobTest);
            CePingResultFragment cf = CePingResultFragment.newInstance(bundle);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, cf).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
