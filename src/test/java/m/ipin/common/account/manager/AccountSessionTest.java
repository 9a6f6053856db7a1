/*
 * Drives the account session against the AppHost's server. The tests cover saving a score profile
 * and loading it back after logging in again, the expired-token dialog, a refused card login, and
 * checking the session at launch. setUp logs out, idles the looper so the logout settles, and adds
 * the one user the tests log in with. Callbacks write their outcome into the one-slot result
 * array; each step nulls it, sends a request, then polls with host.waitFor for up to 5000 ms.
 */
package m.ipin.common.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.module.pay.VipCardShopActivity;
import m.ipin.main.CareerMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    private AppHost host;
    /**
     * Latest callback outcome as text ("loaded", "saved" or "error <code>"); null means no reply
     * has arrived yet.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logging out before the user is added makes each test start without a session.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        host.server.addUser("13700000001", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }


    /**
     * Turns load replies into one string so an assert can compare the outcome and the error code
     * together.
     */
    private final TaskCallback loaded = new TaskCallback() {
        public void onTaskError(int error, String message) { result[0] = "error " + error; }
        public void onTaskComplete() { result[0] = "loaded"; }
    };

    /**
     * Same reduction for save replies: "saved" or "error <code>".
     */
    private final ConfigCallback saved = new ConfigCallback() {
        public void onError(int code, String message) { result[0] = "error " + code; }
        public void onComplete() { result[0] = "saved"; }
    };

    @Test
    public void aSavedScoreProfileIsLoadedBackAtTheNextLogin() throws Exception {
        AccountApi account = AppClient.getInstance().getAccountInfoManager();
        AccountManager user = AppClient.getInstance().getAccountManager();
        host.start(new Intent(host.app(), VipCardShopActivity.class)); // replies are reported on the screen in front
        host.login("13700000001", "secret1");
        account.loadScoreInfo(loaded, true);
        host.waitFor(() -> result[0] != null, 5000);
        assertEquals("error 11180", result[0]); // nothing saved yet

        result[0] = null;
        // The first three values come back after the next login: province id "110000000000", 1 as
        // getWenLi() and 600 as getScore().
        account.saveScoreInfo("110000000000", 1, 600, 0, "score", 0, new ArrayList<Integer>(), "", "", "", "", saved);
        host.waitFor(() -> result[0] != null, 5000);
        assertEquals("saved", result[0]);

        // Logging out and idling before the second login means the loaded profile has to come from
        // the server reply.
        account.logout(true);
        ShadowLooper.idleMainLooper();
        host.login("13700000001", "secret1");
        result[0] = null;
        account.loadScoreInfo(loaded, true);
        host.waitFor(() -> result[0] != null, 5000);

        assertEquals("loaded", result[0]);
        assertEquals("110000000000", user.getProvinceId());
        assertEquals(1, user.getWenLi());
        assertEquals(600, user.getScore());
        assertTrue(user.getRank() > 0); // the server ranks the score
    }

    @Test
    public void anExpiredTokenShowsTheDialogAndItsButtonLogsTheUserOut() throws Exception {
        AccountApi account = AppClient.getInstance().getAccountInfoManager();
        host.login("13700000001", "secret1");
        assertTrue(account.isLoggedIn());
        Activity screen = host.start(new Intent(host.app(), VipCardShopActivity.class));
        // From here on, any request made with the current token fails on the server.
        host.server.expireTokens();

        account.loadScoreInfo(loaded, true);
        final String message = screen.getString(com.quametra.R.string.error_token_incorrect);
        // Waits for a dialog that shows the token-error text, not just for any dialog to appear.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message, TextView.class) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppHost.findText(root, message, TextView.class));
        assertTrue(account.isLoggedIn()); // logged out only when the user taps the button

        // Finds the OK button by its text and clicks it; the looper is then idled so the logout it
        // triggers takes effect.
        AppHost.findText(root, screen.getString(com.quametra.R.string.ok), TextView.class).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(account.isLoggedIn());
    }

    @Test
    public void aVipCardLoginIsRefusedAndLeavesTheUserLoggedOut() throws Exception {
        AccountApi account = AppClient.getInstance().getAccountInfoManager();
        // The login goes through the card endpoint, which the server's request log records as
        // "POST /account/login-card".
        account.loginWithBindCard("8800123456", "654321", "login_pwd");
        host.waitFor(() -> host.server.getRequestLog().contains("POST /account/login-card"), 5000);
        // The condition is never true, so this call only lets time pass for the reply to be
        // handled before the login state is read.
        host.waitFor(() -> false, 300);

        assertTrue(host.server.getRequestLog().contains("POST /account/login-card"));
        assertFalse(account.isLoggedIn());
    }

    @Test
    public void atStartAValidSessionStaysLoggedInAndAnExpiredOneIsLoggedOut() throws Exception {
        AccountApi account = AppClient.getInstance().getAccountInfoManager();
        // With no splash_ad entry on the server, the launch is expected to reach
        // CareerMainActivity within the 3000 ms given to runUntil.
        host.server.data.remove("splash_ad");
        host.login("13700000001", "secret1");
        host.launch();
        host.runUntil(CareerMainActivity.class, 3000);
        assertTrue(account.isLoggedIn());
        // A launch with a valid session asks the server for the VIP status.
        assertTrue(host.server.getRequestLog().contains("GET /pay/user-vip-status"));

        // The second launch meets expired tokens, and the test waits up to 5000 ms for the session
        // to be dropped.
        host.server.expireTokens();
        host.launch();
        host.waitFor(() -> !account.isLoggedIn(), 5000);
        assertFalse(account.isLoggedIn());
    }
}
