/*
 * A trampoline activity with no layout: it navigates to the "/app/splash" route and finishes at
 * once, so it never stays on the back stack.
 */
package com.pelnenex.career;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import m.ipin.common.router.Router;

public class RouterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Router.build("/app/splash").navigate();
        this.finish();
    }
}
