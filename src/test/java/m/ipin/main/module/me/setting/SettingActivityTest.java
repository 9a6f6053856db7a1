/*
 * Robolectric tests of the settings screen, each opening SettingActivity straight from a fresh
 * AppHost and checking its rows: logout with confirmation, rows shown by login state and debug
 * level, the update check against the server and the agreement page. setUp keeps the account
 * manager for login checks across a test.
 */
package m.ipin.main.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AppHost host;
    /**
     * The account manager of the shared AppClient, used to log in, log out and check login state.
     */
    private AccountApi account;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        account = AppClient.getInstance().getAccountInfoManager();
    }

    @After
    public void tearDown() {
        // debugLevel is static, so it is set back to 4 here; otherwise the test that lowers it to
        // 1 would leave the test-interface row showing for later tests in the same run.
        DebugConfig.debugLevel = 4;
        host.stop();
    }

    private Activity open() throws Exception {
        return host.start(new Intent(host.app(), SettingActivity.class));
    }

    private static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the one the preceding click opened; its button is found by text.
        AppHost.findText(dialog.getWindow().getDecorView(), text, Button.class).performClick();
    }

    @Test
    public void logoutAfterConfirmClosesSettings() throws Exception {
        host.login("13800000000", "123456");
        assertTrue(account.isLoggedIn());
        Activity settings = open();
        assertTrue(AppHost.visibleTexts(settings).contains("Version 1.0.0"));

        settings.findViewById(R.id.rl_setting_logout).performClick();
        // Logout asks for confirmation first; the account is checked only after the dialog's Log
        // out button is tapped.
        tapDialogButton("Log out");
        host.runUntil(null, 500);

        assertFalse(account.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rowsFollowLoginAndDebugLevel() throws Exception {
        account.logout(false);
        Activity settings = open();
        // Logged out, the logout row is gone, and at the debug level in force here so is the
        // test-interface row.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_setting_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_setting_test_interface).getVisibility());

        DebugConfig.debugLevel = 1;
        // The screen is opened again after the level changes before the test-interface row is
        // tapped.
        settings = open();
        settings.findViewById(R.id.rl_setting_test_interface).performClick();
        assertEquals(EasterEggActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateOffersTheServersVersion() throws Exception {
        Activity settings = open();
        settings.findViewById(R.id.rl_setting_check_update).performClick();
        host.runUntil(null, 1500);

        // Log entries are method and path, so this shows the update check reached the server.
        assertTrue(host.server.getRequestLog().contains("GET /misc/app-update-info"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog offers the version the server reports, not the installed one shown as Version
        // 1.0.0 in the logout test.
        assertTrue(AppHost.findText(dialog.getWindow().getDecorView(), "Version 1.1.0", TextView.class) != null);
    }

    @Test
    public void agreementOpensInWebScreen() throws Exception {
        Activity settings = open();
        settings.findViewById(R.id.rl_setting_user_agreement).performClick();

        Intent web = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        assertEquals(ApiUrls.PageUrls.userProtocolUrl, web.getStringExtra("key_url"));
        assertEquals("User agreement", web.getStringExtra("key_title"));
    }
}
