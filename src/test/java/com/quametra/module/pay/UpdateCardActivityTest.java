/*
 * Tests the card upgrade screen. Once the account data is ready, it shows the price, original
 * price, title and account name from the server's upgrade package. Pressing upgrade requests an
 * order and then shows the pay-not-supported toast. No success screen appears, the screen stays
 * open and the account is still not a VIP.
 */
package com.quametra.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class UpdateCardActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theUpgradeShowsTheServersPriceAndItsWechatOrderStaysUnpaid() throws Exception {
        host.login("13800000000", "123456");
        // the splash screen's part at start: the account data is ready
        AppClient.getInstance().getAccountManager().markReady();
        // The screen is opened only after the account info reports ready, waiting up to three
        // seconds.
        host.waitFor(() -> AppClient.getInstance().getAccountInfoManager().isReady(), 3000);
        final Activity screen = host.start(new Intent(host.app(), UpdateCardActivity.class));
        final TextView pay = (TextView) screen.findViewById(R.id.tv_money_pay);
        // The pay text is filled once the package info arrives, so non-empty text marks the
        // response.
        host.waitFor(() -> pay.getText().length() > 0, 5000);

        assertTrue(host.server.getRequestLog().contains("GET /get-update-package-info"));
        assertEquals("¥300.0", pay.getText().toString());
        assertEquals("Original price ¥400", ((TextView) screen.findViewById(R.id.tv_money_real)).getText().toString());
        assertEquals("Gold to diamond upgrade", ((TextView) screen.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals("Demo student", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        screen.findViewById(R.id.tv_update).performClick();
        String noWechat = screen.getString(R.string.pay_wx_vesion_not_support);
        // Waits for the toast itself rather than a fixed time, for up to five seconds.
        host.waitFor(() -> noWechat.equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertTrue(host.server.getRequestLog().contains("GET /pay/get-update-order"));
        assertEquals(noWechat, ShadowToast.getTextOfLatestToast());
        // A short wait for the success screen must not find it, since the order stays unpaid.
        assertFalse(host.runUntil(VipCardSuccessActivity.class, 500) instanceof VipCardSuccessActivity);
        assertFalse(screen.isFinishing());
        // The VIP flag is still false after the payment fails.
        assertFalse(AppClient.getInstance().getPayManager().isVip());
    }
}
