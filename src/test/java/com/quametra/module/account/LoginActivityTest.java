/*
 * Drives LoginActivity against AppHost's server, which holds one registered user; each test starts
 * logged out, types a phone and password and clicks login. Replies arrive while real time passes,
 * so the tests pump the main looper in short steps until the screen finishes or a time limit runs
 * out. Results are read from the screen's finishing state, AppClient's account managers and the
 * server's request log.
 */
package com.quametra.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // logout(true) clears a session left from an earlier test, and idling the main looper then
        // runs whatever the logout posted.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        // The only account on the server; the wrong-password test relies on "wrong" differing from
        // this password.
        host.server.addUser("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens a fresh LoginActivity, fills both fields by id and clicks the login button as a user
     * would; the screen is returned for the caller to watch.
     */
    private Activity typeAndLogin(String phone, String password) throws Exception {
        Activity screen = host.start(new Intent(host.app(), LoginActivity.class));
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_login_psw)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /**
     * Uses the wall clock, not Robolectric's, because the server's replies come in from outside
     * the main looper; idling every 20 ms runs whatever they posted back.
     */
    private void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void phoneAndPasswordLogInLoadTheScoreProfileAndCloseTheScreen() throws Exception {
        Activity screen = typeAndLogin("13800000001", "secret1");
        // Allows up to 8 s for the login and the profile load that follows it, leaving the loop as
        // soon as the screen finishes.
        long end = System.currentTimeMillis() + 8000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            runFor(100);
        }
        assertTrue(screen.isFinishing());
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertEquals("13800000001", AppClient.getInstance().getAccountManager().getUserInfo().getAccount());
        assertTrue(host.server.getRequestLog().contains("POST /account/login-phone"));
        assertTrue(host.server.getRequestLog().contains("GET /user/get-score-info"));
    }

    @Test
    public void aWrongPasswordLeavesTheUserLoggedOutOnTheScreen() throws Exception {
        Activity screen = typeAndLogin("13800000001", "wrong");
        // Two seconds let the refusal arrive and be handled, after which the screen must still be
        // open.
        runFor(2000);
        assertFalse(screen.isFinishing());
        assertFalse(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertTrue(host.server.getRequestLog().contains("POST /account/login-phone"));
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
        // "12345" fails the phone format check, so the screen shows the format-error toast itself.
        typeAndLogin("12345", "secret1");
        runFor(300);
        assertEquals(host.app().getString(R.string.signup_phone_format_error), ShadowToast.getTextOfLatestToast());
        // No login request in the log shows the check stopped it before anything was sent.
        assertFalse(host.server.getRequestLog().contains("POST /account/login-phone"));
    }

    @Test
    public void aScoreEnteredBeforeLoginIsSavedToTheNewSession() throws Exception {
        // A province, a track value and score 520 are set while logged out; the login must then
        // upload them with save-score-info.
        m.ipin.common.account.manager.AccountManager user = AppClient.getInstance().getAccountManager();
        user.setProvinceId("120000000000", false);
        user.setWenLi(2, false);
        user.setScore(520, false);
        Activity screen = typeAndLogin("13800000001", "secret1");
        long end = System.currentTimeMillis() + 8000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            runFor(100);
        }

        assertTrue(screen.isFinishing());
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertTrue(host.server.getRequestLog().contains("POST /user/save-score-info"));
        assertEquals(520, user.getScore());
        // The rank was 0-free only after the server ranked the uploaded score and the app stored
        // the answer.
        assertTrue(user.getRank() > 0); // ranked by the server
    }
}
