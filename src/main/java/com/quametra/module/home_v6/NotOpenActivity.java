/*
 * Shows a placeholder screen for the /misc/not/open route. Its title is the "msg" string from the
 * launching intent, and the back button only finishes the activity.
 */
package com.quametra.module.home_v6;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;

import m.ipin.common.global.BaseActivity;

@Route(path = "/misc/not/open")
public class NotOpenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_open);

        // A missing extra gives null here, and that null goes straight to setText.
        String msg=getIntent().getStringExtra("msg");
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(msg);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
