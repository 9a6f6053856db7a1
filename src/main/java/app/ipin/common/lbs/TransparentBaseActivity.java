/*
 * Subclass of BaseActivity that adds nothing to onCreate; LbDialogActivity extends it.
 */
package app.ipin.common.lbs;

import android.os.Bundle;

import m.ipin.common.global.BaseActivity;

/**
 * 透明的BaseActivity.
 */
public class TransparentBaseActivity extends BaseActivity {
    private static final String TAG = TransparentBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
