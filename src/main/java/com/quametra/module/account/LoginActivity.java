/*
 * Hosts LoginFragment, handing it the launching intent's extras, and passes every activity result
 * to each attached fragment after the AccountActivity handling.
 */
package com.quametra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;

import java.util.List;

@Route(path = "/account/login")
public class LoginActivity extends AccountActivity {

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and loginFragment then stays null.
        if (savedInstanceState == null) {
            loginFragment = LoginFragment.newInstance(getIntent() == null ? null : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, loginFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment receives the same request and result codes, so each must ignore codes it
        // did not request.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
