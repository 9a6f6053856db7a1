/*
 * Logs in through the QQ and Weibo icons on LoginActivity, pumping the main looper every 20 ms for
 * up to 8 s until the screen finishes. Each run must send a third-party login to AppHost's server
 * and leave an account whose name begins with the provider's type and a colon.
 */
package com.quametra.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Shared by both tests: iconId picks the provider's button and type the expected account
     * prefix, so "qq" expects an account such as "qq:" followed by the rest.
     */
    private void loginThrough(int iconId, String type) throws Exception {
        Activity screen = host.start(new Intent(host.app(), LoginActivity.class));
        screen.findViewById(iconId).performClick();
        long end = System.currentTimeMillis() + 8000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The request log is checked first, so a failure shows whether the request was never sent
        // or its answer was not applied.
        assertTrue(host.server.getRequestLog().contains("POST /account/login-third-party"));
        assertTrue(screen.isFinishing());
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertTrue(AppClient.getInstance().getAccountManager().getUserInfo().getAccount().startsWith(type + ":"));
    }

    @Test
    public void qqLoginGoesOnToTheServerAndLogsIn() throws Exception {
        loginThrough(R.id.iv_login_qq, "qq");
    }

    @Test
    public void weiboLoginGoesOnToTheServerAndLogsIn() throws Exception {
        loginThrough(R.id.iv_login_weibo, "weibo");
    }
}
