/*
 * Hosts SignupFragment with the launching intent's extras and forwards activity results to each
 * attached fragment.
 */
package com.quametra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;

import java.util.List;

@Route(path = "/account/sign")
public class SignupActivity extends AccountActivity {
    private SignupFragment signupFragment = null;
    private boolean fromBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, and with no extras at all fromBind
            // also stays false; the value is only stored here.
            fromBind = bundle.getBoolean("is_from_bind");
        }

        if (savedInstanceState == null) {
            // The fragment receives the whole extras bundle, including "is_from_bind".
            signupFragment = SignupFragment.newInstance(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, signupFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragments get the result before super runs, so they see it before AccountActivity passes
        // it on to the AccountInfoManager.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
