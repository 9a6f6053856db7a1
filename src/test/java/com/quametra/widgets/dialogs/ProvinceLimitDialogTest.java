/*
 * Checks that EmployChangeActivity, opened with a VIP card limited to other provinces, shows a
 * ProvinceLimitDialog naming where the card holds and finishes when it is confirmed. setUp logs in
 * the demo user, saves a score for province 110000000000 and waits until LocationManager can name
 * 120000000000, since the dialog text uses province names. holdCard replaces the server card with
 * a province_limit bit mask and waits for the refreshed card info, so each screen is started after
 * the new limit is known.
 */
package com.quametra.widgets.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.home_v5.employchange.EmployChangeActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.location.LocationManager;

/** A card sold for other provinces than the student's: the screens it does not open say where it holds. */
@RunWith(RobolectricTestRunner.class)
public class ProvinceLimitDialogTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
        host.waitFor(() -> !LocationManager.getInstance().findCityName("120000000000").isEmpty(), 5000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Gives the demo user a valid card for the provinces of the bit mask (bit 0: Beijing, bit 1: Tianjin). */
    private void holdCard(long provinces) throws Exception {
        JSONObject limit = new JSONObject();
        limit.put("province_limit", provinces);
        host.giveCard(limit);
        // Set by the listener on the next successful card-info load; waiting on it keeps the old
        // province_limit from being used by the next screen.
        final boolean[] loaded = {false};
        AppClient.getInstance().getDataManager().addCardInfoListener(new CardInfoCallback() {
            public void onGetCardInfoSuccess() {
                loaded[0] = true;
            }

            public void onGetCardInfoFail(int code, String msg) {
            }
        });
        AppClient.getInstance().getPayManager().refresh();
        host.waitFor(() -> loaded[0], 3000);
    }

    @Test
    public void aCardOfAnotherProvinceClosesTheScreenAfterNamingTheProvince() throws Exception {
        // 0b10 sets only bit 1, so the card covers Tianjin but not the student's province (bit 0),
        // and the single province on the card is named.
        holdCard(0b10);
        Activity change = host.start(new Intent(host.app(), EmployChangeActivity.class));
        AppClient.getInstance().getDataManager().refresh(); // the score or the account changed
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProvinceLimitDialog && dialog.isShowing());
        assertEquals("Only in “Tianjin”.", ((TextView) dialog.findViewById(R.id.tv_dialog_tip1)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(change.isFinishing());

        // a card of several provinces, none the student's: the student's province is named
        holdCard(0b110);
        change = host.start(new Intent(host.app(), EmployChangeActivity.class));
        AppClient.getInstance().getDataManager().refresh();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Only: “Beijing”.", ((TextView) dialog.findViewById(R.id.tv_dialog_tip1)).getText().toString());

        // a card of the student's province leaves the screen open
        holdCard(0b11);
        change = host.start(new Intent(host.app(), EmployChangeActivity.class));
        AppClient.getInstance().getDataManager().refresh();
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        assertFalse(change.isFinishing());
    }
}
