/*
 * Drives the VIP card shop, the buy page and the card activation screen under Robolectric against
 * the server held by an AppHost. Each test checks what a screen shows, which requests reached that
 * server and whether the account became a VIP. Every test starts from a new host, with the shared
 * client logged out and one user registered on the server. Tests that need a session log in
 * through the host before they open a screen. Screens are awaited by polling conditions with
 * host.waitFor, and the host is stopped after each test.
 */
package com.quametra.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class VipCardShopTest {

    /**
     * A new host is made in setUp and stopped in tearDown for every test, so its server users,
     * request log and started screens belong to one test only.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The AppClient singleton outlives each test, so this logout clears any session an earlier
        // test left behind. Idling the main looper then runs the callbacks the logout posted
        // before the test begins.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        // Registers the account that the login steps use. The logged-out tests never sign in with
        // it.
        host.server.addUser("13600000001", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }


    /**
     * Returns only once the real-price label has text, which the shop fills after its goods list
     * loads. Callers can then read prices or press confirm without racing that load.
     */
    private Activity openShop() throws Exception {
        final Activity shop = host.start(new Intent(host.app(), VipCardShopActivity.class));
        final TextView price = (TextView) shop.findViewById(R.id.tv_vip_card_real_price);
        host.waitFor(() -> price.getText().length() > 0, 5000);
        return shop;
    }

    @Test
    public void theShopShowsTheCardsWithTheirPrices() throws Exception {
        Activity shop = openShop();
        ViewPager pager = (ViewPager) shop.findViewById(R.id.vp_new_vip_pic);
        // The goods list gives three cards. The first shown costs 168.0, and its original price
        // contains 198.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("168.0", ((TextView) shop.findViewById(R.id.tv_vip_card_real_price)).getText().toString());
        assertTrue(((TextView) shop.findViewById(R.id.tv_vip_card_original_price)).getText().toString().contains("198"));

        // Idling the looper after the page change lets the shop update the price label to the
        // second card's 298.0.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("298.0", ((TextView) shop.findViewById(R.id.tv_vip_card_real_price)).getText().toString());
        assertTrue(host.server.getRequestLog().contains("GET /pay/get-goods-list"));
    }

    @Test
    public void anAlipayOrderIsCreatedAndLeftUnpaid() throws Exception {
        host.login("13600000001", "secret1");
        Activity shop = openShop();
        // Confirm opens the buy page; runUntil gives it up to 3000 ms to appear.
        shop.findViewById(R.id.tv_vip_card_shop_confirm).performClick();
        Activity buy = host.runUntil(VipCardBuyActivity.class, 3000);
        assertTrue(buy instanceof VipCardBuyActivity);

        // With Alipay chosen, done requests an order. No payment completes, so the pay-fail toast
        // is expected.
        buy.findViewById(R.id.rl_vip_buy_alipay).performClick();
        buy.findViewById(R.id.tv_done).performClick();
        String fail = buy.getString(R.string.pay_fail);
        host.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertTrue(host.server.getRequestLog().contains("GET /pay/get-order"));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        // A 500 ms window is enough to see that no success page follows and the account is still
        // not a VIP.
        assertFalse(host.runUntil(VipCardSuccessActivity.class, 500) instanceof VipCardSuccessActivity);
        assertFalse(AppClient.getInstance().getPayManager().isVip());
    }

    @Test
    public void theBuyPageOpenedWithoutAGoodsIdClosesInsteadOfCrashing() throws Exception {
        // Started with no goods id extra, the buy page is expected to finish itself at once.
        Activity buy = host.start(new Intent(host.app(), VipCardBuyActivity.class));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void cardActivationIsRefusedByTheServer() throws Exception {
        host.login("13600000001", "secret1");
        // The test expects the server to refuse this card number and password pair. The screen
        // should then show the wrong-number-or-password toast, stay open, and leave the account
        // without VIP.
        Activity screen = host.start(new Intent(host.app(), ActivationActivity.class));
        ((EditText) screen.findViewById(R.id.activation_edit_card)).setText("8800123456");
        ((EditText) screen.findViewById(R.id.activation_edit_pw)).setText("654321");
        screen.findViewById(R.id.activation_btn_ok).performClick();
        String refused = screen.getString(R.string.activation_activate_numpw_error);
        host.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertTrue(host.server.getRequestLog().contains("POST /pay/bind-card"));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(AppClient.getInstance().getPayManager().isVip());
    }

    @Test
    public void aLoggedOutBuyerLogsInByPhoneAndSmsCodeAndThenSeesThePayment() throws Exception {
        // No login happens first, so the buy page offers phone and SMS code fields in place of the
        // payment choices.
        final String phone = "13600000001";
        Activity shop = openShop();
        shop.findViewById(R.id.tv_vip_card_shop_confirm).performClick();
        final Activity buy = host.runUntil(VipCardBuyActivity.class, 3000);
        // the buy page is the top activity of the task (Robolectric's activity manager lists no task by itself)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = buy.getComponentName();
        shadowOf((ActivityManager) buy.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ((EditText) buy.findViewById(R.id.et_vip_buy_account_phone)).setText(phone);
        // Asking for a code makes the server record one for this phone. The test reads it back
        // from the server and types it in, as a user would from the SMS.
        buy.findViewById(R.id.tv_vip_buy_account_code).performClick();
        host.waitFor(() -> host.server.getSmsCode(phone) != null, 5000);
        ((EditText) buy.findViewById(R.id.et_vip_buy_account_code)).setText(host.server.getSmsCode(phone));
        buy.findViewById(R.id.tv_done).performClick();
        // A successful phone login swaps the account fields for the payment choices; up to 8000 ms
        // is allowed for this.
        host.waitFor(() -> buy.findViewById(R.id.rl_vip_buy_alipay) != null
                && buy.findViewById(R.id.rl_vip_buy_alipay).isShown(), 8000);

        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertTrue(host.server.getRequestLog().contains("POST /account/login-phone"));
        assertTrue(buy.findViewById(R.id.rl_vip_buy_alipay).isShown());
        assertFalse(buy.findViewById(R.id.et_vip_buy_account_phone).isShown());
    }
}
