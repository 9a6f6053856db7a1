/*
 * Checks the password offer that a newly signed-up account sees after buying a card. signUp
 * creates and logs in the account, using the SMS code that the server records. buy marks this
 * phone as a paying user in the server's data and waits for the order's pay result. The success
 * screen is then started twice, once to accept the offer and once to close it.
 */
package com.quametra.widgets.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.account.RetrievePaWActivity;
import com.quametra.module.pay.VipCardSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.OrderListener;

/** A buyer whose account is new is offered, once the card is paid, to set the account's password. */
@RunWith(RobolectricTestRunner.class)
public class BindBuyDialogTest {

    /**
     * The signed-up account's phone, which is also added as the payer in buy() and must appear in
     * the offer's text.
     */
    private static final String PHONE = "13600000004";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logs out first so that signUp creates a new account. Idling the main looper lets the
        // logout finish before the test runs.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs a new account up, as the sign-up screen does. */
    private void signUp() throws Exception {
        // The code is requested and the server is polled for up to 5 s until it holds it. The
        // login then uses the phone, a passphrase and that code, and the test waits until the
        // account shows this phone.
        final AccountApi api = AppClient.getInstance().getAccountInfoManager();
        final AccountManager account = AppClient.getInstance().getAccountManager();
        api.requestRegisterSmsCode(PHONE, new ErrorCallback() {
            public void onMessage(String info) {
            }

            public void onError(int code, String msg) {
            }
        });
        host.waitFor(() -> host.server.getSmsCode(PHONE) != null, 5000);
        api.loginWithPassword(PHONE, "secret4", host.server.getSmsCode(PHONE));
        host.waitFor(() -> api.isLoggedIn() && PHONE.equals(account.getUserInfo().getAccount()), 5000);
    }

    /** Orders the silver card by WeChat, which the test (the only payer) pays, and asks for the order's status. */
    private void buy() throws Exception {
        // Adding this phone to the server's users with orders_paid set makes the order that
        // follows count as paid.
        JSONObject payer = new JSONObject();
        payer.put("phone", PHONE);
        payer.put("orders_paid", true);
        host.server.data.getJSONArray("users").add(payer);
        final PayManager pay = AppClient.getInstance().getPayManager();
        pay.requestPayment("110000000000", 2, AppClient.getInstance().getAccountManager().getToken(), "wechat", "g1", 1,
                new OrderListener() {
                    public void onOrderCreated(String payType, JSONObject info, String orderType) {
                        pay.removeCard(payType);
                    }

                    public void onOrderFail(int code, String msg) {
                    }
                });
        // Waits up to 5 s until the pay manager holds a result whose status is 11133.
        host.waitFor(() -> pay.getPayResult() != null && pay.getPayResult().getPayStatus() == 11133, 5000);
    }

    @Test
    public void aNewBuyerIsOfferedToSetThePasswordOrToCloseTheOffer() throws Exception {
        signUp();
        // The offer is only expected for a new account, so this precondition is checked before
        // buying.
        assertTrue(AppClient.getInstance().getAccountManager().getUserInfo().isNew());
        buy();

        // Starting the success screen is what shows the offer. getLatestDialog returns the dialog
        // shown most recently.
        Activity success = host.start(new Intent(host.app(), VipCardSuccessActivity.class));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BindBuyDialog && offer.isShowing());
        assertEquals("Hello, " + PHONE + ", your account needs a passphrase.",
                ((TextView) offer.findViewById(R.id.tv_dialog_tip1)).getText().toString());
        offer.findViewById(R.id.tv_confirm).performClick();
        assertFalse(offer.isShowing());
        // Confirming closes the offer and starts the password screen from the success screen.
        assertEquals(RetrievePaWActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        // A fresh success screen and a fresh dialog are used for the cancel path.
        success = host.start(new Intent(host.app(), VipCardSuccessActivity.class));
        offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_cancel).performClick();
        assertFalse(offer.isShowing());
        // Cancelling starts nothing and leaves the success screen open.
        assertEquals(null, shadowOf(success).getNextStartedActivity());
        assertFalse(success.isFinishing());
    }
}
