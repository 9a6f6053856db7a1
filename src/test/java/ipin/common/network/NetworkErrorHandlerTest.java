/*
 * Tests the app's network error handling: an expired token leads to a login-expired alert whose OK
 * button logs out, and response codes or HTTP errors become toasts. The handler is AppClient's
 * network manager, used after SettingActivity is started. Most toasts append ":" and a code to a
 * message; code 1001 and the no-network case show only a message. tearDown restores the static
 * DebugConfig.debugLevel to 4, because one test lowers it to 1.
 */
package ipin.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManagerApi;
import m.ipin.main.module.me.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorHandlerTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // debugLevel is static and errorCodesBecomeTheirMessages sets it to 1; resetting it keeps
        // later tests from seeing debug-only messages.
        DebugConfig.debugLevel = 4;
        host.stop();
    }

    @Test
    public void anExpiredLoginShowsAnAlertThatLogsOut() throws Exception {
        host.login("13800000000", "123456");
        host.start(new Intent(host.app(), SettingActivity.class));
        // The updateUserInfo call below then carries a token the server rejects; its callbacks are
        // empty because only the resulting alert is checked.
        host.server.expireTokens();

        AppClient.getInstance().getAccountManager().updateUserInfo("2", new AccountManagerApi.UserCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        Dialog alert = null;
        // The alert follows a network round trip, so the loop polls up to 100 times: each pass
        // advances the main looper by 100 ms, sleeps 20 ms for background threads, and keeps the
        // latest dialog only if it is showing and holds the expiry text.
        for (int i = 0; i < 100 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && AppHost.findText(latest.getWindow().getDecorView(),
                    "Your login has expired, please log in again", TextView.class) != null) {
                alert = latest;
            }
        }
        assertNotNull(alert);
        // Still logged in while the alert shows; logout happens only on tapping OK.
        assertTrue(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        AppHost.findText(alert.getWindow().getDecorView(), "OK", Button.class).performClick();
        assertFalse(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
    }

    @Test
    public void errorCodesBecomeTheirMessages() throws Exception {
        host.start(new Intent(host.app(), SettingActivity.class));
        NetworkErrorHandler errors = AppClient.getInstance().getNetworkManager();

        // Code 0 counts as success and shows no toast.
        errors.handleResponse(JSONObject.parseObject("{code:0,msg:'fine'}"));
        assertEquals(0, ShadowToast.shownToastCount());
        // With an empty msg, 11003 uses the app's own text for that code followed by ":11003".
        errors.handleResponse(JSONObject.parseObject("{code:11003,msg:''}"));
        assertEquals("There is no data for this province yet:11003", ShadowToast.getTextOfLatestToast());
        // An HTTP 503 reported through handleErrorCode toasts the server-error text with ":-5",
        // not the HTTP status.
        errors.handleErrorCode(503, "");
        assertEquals("Server error, please try again later:-5", ShadowToast.getTextOfLatestToast());
        // An unknown code shows the server's msg; without a msg it falls back to the generic
        // network error text, the code appended either way.
        errors.handleResponse(JSONObject.parseObject("{code:12345,msg:'Card expired'}"));
        assertEquals("Card expired:12345", ShadowToast.getTextOfLatestToast());
        errors.handleResponse(JSONObject.parseObject("{code:12345}"));
        assertEquals("Network error, please try again:12345", ShadowToast.getTextOfLatestToast());
        // the server's own message for 1001 only in debug builds
        errors.handleResponse(JSONObject.parseObject("{code:1001,msg:'db down'}"));
        // Outside debug, 1001 gives the app's server-error text, and with debugLevel 1 the raw
        // msg; neither carries a code suffix.
        assertEquals("Server error, please try again later", ShadowToast.getTextOfLatestToast());
        DebugConfig.debugLevel = 1;
        errors.handleResponse(JSONObject.parseObject("{code:1001,msg:'db down'}"));
        assertEquals("db down", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, even 11003 toasts "No network connection" instead of its own
        // message, so connectivity is checked before the code is looked up.
        errors.handleResponse(JSONObject.parseObject("{code:11003}"));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
