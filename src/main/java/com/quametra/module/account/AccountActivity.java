/*
 * A base activity for account screens that hands every activity result to the shared
 * AccountInfoManager after the default handling.
 */
package com.quametra.module.account;

import android.content.Intent;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;

public class AccountActivity extends BaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppClient.getInstance().getAccountInfoManager().onActivityResult(requestCode, resultCode, data);
    }
}
