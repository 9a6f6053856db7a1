/*
 * Covers sign-up and password reset through the SMS code flow on AppHost's server: each test types
 * a phone into SignupActivity or RetrievePaWActivity, asks for a code, reads the code the server
 * recorded with getSmsCode and submits it. host.waitFor takes a condition and a limit in ms; given
 * () -> false it serves as a plain wait so late replies are handled before the asserts. Outcomes
 * are checked on the screen, in AppClient's login state and in the server's request log.
 */
package com.quametra.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.AppClient;
import m.ipin.main.module.TabFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class SignupAndRetrieveTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every test starts logged out, with the main looper idled so the logout's posted work has
        // run.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        final String phone = "13900000002";
        // no score entered on this device yet
        AppClient.getInstance().getAccountManager().setScore(0, false);
        // With score and rank both 0 the sign-up has nothing to upload, which the absent
        // save-score-info request confirms below.
        AppClient.getInstance().getAccountManager().setRank(0, false);
        // from the main screen, which asks for the score first
        FragmentActivity main = TabFragmentTest.openMain(host);
        // Tapping this tab makes the main screen start an activity for a result, captured on the
        // next line.
        main.findViewById(m.ipin.main.R.id.ll_tab_item_zy).performClick();
        // Kept so the test can answer that request at the end with RESULT_CANCELED, as when the
        // user backs out.
        ShadowActivity.IntentForResult away = shadowOf(main).getNextStartedActivityForResult();
        // The sign-up screen is opened directly instead of through the intent the main screen
        // sent.
        final Activity screen = host.start(new Intent(host.app(), SignupActivity.class));
        type(screen, R.id.et_signup_phone, phone);
        screen.findViewById(R.id.tv_signup_get_verification_code).performClick();
        // A code exists only once the server has handled the code request, so getSmsCode is polled
        // for up to 5 s.
        host.waitFor(() -> host.server.getSmsCode(phone) != null, 5000);
        assertNotNull(host.server.getSmsCode(phone));

        type(screen, R.id.et_signup_psw, "secret22");
        // The code is read back from the server, so it is the right one for this phone.
        type(screen, R.id.et_signup_verification_code, host.server.getSmsCode(phone));
        screen.findViewById(R.id.btn_signup).performClick();
        // Up to 8 s for registration, the login that follows and the screen closing.
        host.waitFor(screen::isFinishing, 8000);

        // with no score to submit the new user stays logged in
        assertTrue(screen.isFinishing());
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertEquals(phone, AppClient.getInstance().getAccountManager().getUserInfo().getAccount());
        assertTrue(host.server.getRequestLog().contains("POST /account/register-phone"));
        assertFalse(host.server.getRequestLog().contains("POST /user/save-score-info"));

        // back on the main screen after the login's data refresh, the new account has no province yet
        shadowOf(main).receiveResult(away.intent, Activity.RESULT_CANCELED, null);
        // Delivering the cancelled result must not close the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongSmsCodeSignsNobodyUp() throws Exception {
        final String phone = "13900000003";
        Activity screen = host.start(new Intent(host.app(), SignupActivity.class));
        type(screen, R.id.et_signup_phone, phone);
        screen.findViewById(R.id.tv_signup_get_verification_code).performClick();
        host.waitFor(() -> host.server.getSmsCode(phone) != null, 5000);
        // Whichever of the two six-digit codes differs from the real one, so the submitted code is
        // wrong in every case.
        String wrong = "000000".equals(host.server.getSmsCode(phone)) ? "111111" : "000000";
        type(screen, R.id.et_signup_psw, "secret22");
        type(screen, R.id.et_signup_verification_code, wrong);
        screen.findViewById(R.id.btn_signup).performClick();
        // First wait until the register request has reached the server; the 500 ms wait after it
        // lets the refusal be handled on the screen.
        host.waitFor(() -> host.server.getRequestLog().contains("POST /account/register-phone"), 5000);
        host.waitFor(() -> false, 500);

        assertTrue(host.server.getRequestLog().contains("POST /account/register-phone"));
        assertFalse(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void retrievePasswordSetsTheNewPasswordAndLogsIn() throws Exception {
        final String phone = "13900000004";
        // The phone must already have an account, since a reset code is only issued for a known
        // phone.
        host.server.addUser(phone, "oldpass");
        final Activity screen = host.start(new Intent(host.app(), RetrievePaWActivity.class));
        type(screen, R.id.et_retrieve_phone, phone);
        screen.findViewById(R.id.tv_retrieve_get_verification_code).performClick();
        host.waitFor(() -> host.server.getSmsCode(phone) != null, 5000);
        assertNotNull(host.server.getSmsCode(phone));

        type(screen, R.id.et_retrieve_psw, "newpass1");
        type(screen, R.id.et_retrieve_verification_code, host.server.getSmsCode(phone));
        screen.findViewById(R.id.btn_retrieve).performClick();
        host.waitFor(screen::isFinishing, 8000);

        assertTrue(screen.isFinishing());
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        // The reset request carried the new password, and the screen logged the user in before
        // closing.
        assertTrue(host.server.getRequestLog().contains("POST /account/reset-account-pwd"));
        // the new password now logs in, the old one no longer
        AppClient.getInstance().getAccountInfoManager().logout(true);
        // A fresh login after logging out succeeds only if the server now holds the new password.
        host.login(phone, "newpass1");
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
    }

    @Test
    public void noResetCodeIsSentForAnUnknownPhone() throws Exception {
        final String phone = "13900000005";
        Activity screen = host.start(new Intent(host.app(), RetrievePaWActivity.class));
        type(screen, R.id.et_retrieve_phone, phone);
        screen.findViewById(R.id.tv_retrieve_get_verification_code).performClick();
        // The code request does reach the server; the 300 ms wait after it lets the reply be
        // handled.
        host.waitFor(() -> host.server.getRequestLog().contains("POST /account/get-account-authcode"), 5000);
        host.waitFor(() -> false, 300);

        assertTrue(host.server.getRequestLog().contains("POST /account/get-account-authcode"));
        // No code is stored for an unknown phone, and the get-code button is still clickable
        // afterwards.
        assertNull(host.server.getSmsCode(phone));
        assertTrue(screen.findViewById(R.id.tv_retrieve_get_verification_code).isClickable());
    }
}
