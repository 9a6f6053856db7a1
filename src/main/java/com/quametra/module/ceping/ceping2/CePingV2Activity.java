/*
 * Hosts the test home screen. On first creation it builds arguments for CepingHomeFragment2 from
 * the launch intent and the stored test results, then adds that fragment to fl_container.
 */
package com.quametra.module.ceping.ceping2;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.utils.ZybFormatUtils;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.prefs.GlobalPrefs;

@Route(path = "/ceping/home")
public class CePingV2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping);

        // After recreation the fragment manager restores the fragment itself, so adding it here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showHomeFragment();
        }
    }
    private void showHomeFragment(){
        Bundle bundle =new Bundle();
        // Joins the stored character and interest results; the result is blank only when both
        // stored values are blank.
        String uid= GlobalPrefs.getCepingCharacter(this)+GlobalPrefs.getCepingInterest(this);
        // -1 marks an absent "intent_show" extra. Only then is the value derived from the stored
        // test results: 0 when neither test was taken, 1 otherwise.
        if(getIntent().getIntExtra("intent_show",-1)!=-1){
            bundle.putInt("intent_show", getIntent().getIntExtra("intent_show",0));
        }else {

            if (ZybFormatUtils.isBlank(uid)) {
                bundle.putInt("intent_show", 0);
            } else {
                bundle.putInt("intent_show", 1);
            }
        }
        // intent_to defaults to 0, while intent_umeng is passed on as read and may be null.
        bundle.putInt("intent_to", getIntent().getIntExtra("intent_to", 0));
        bundle.putString("intent_umeng", getIntent().getStringExtra("intent_umeng"));
        CepingHomeFragment2 fragment= CepingHomeFragment2.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
