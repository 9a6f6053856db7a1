/*
 * Runs Robolectric tests of LbManager against AppHost, whose server data setUp edits before each
 * test. The tests cover loading the access config and its persistence, the throttling of
 * refetches, and the access dialog's buttons for logged-out and logged-in users. They also check
 * that a card holder's service request is held back at level 5 and sent normally below it.
 */
package app.ipin.common.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.main.CareerMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LbManagerTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Removing splash_ad keeps the launch going straight on without an ad page.
        host.server.data.remove("splash_ad");
        // an app that has shown its guide
        GlobalPrefs.setShowedHomeGuide(host.app(), AppInfo.CHANNEL);
        JSONObject conf = host.server.data.getJSONObject("app_conf");
        conf.put("lb_level", 2);
        conf.put("hot_visible", 0);
        conf.put("major_score_visibility", 0);
        conf.put("province_limit", 0b101);   // province indexes 1 and 3
        conf.put("score_limit", 0b10);       // province index 2
    }

    @After
    public void tearDown() {
        // debugLevel is static, so resetting it here stops a change in one test from leaking into
        // the next.
        DebugConfig.debugLevel = 4;
        host.stop();
    }

    @Test
    public void aLoggedInStartLoadsTheAccessLevel() throws Exception {
        host.login("13800000000", "123456");
        host.launch();
        // This waits up to 8000 ms for the launch to reach the main screen.
        assertTrue(host.runUntil(CareerMainActivity.class, 8000) instanceof CareerMainActivity);
        assertTrue(host.server.getRequestLog().contains("GET /misc/app-conf"));

        LbManager lb = AppClient.getInstance().getLbsManager();
        assertEquals(2, lb.getLbLevel());
        assertFalse(lb.isHotVisible());
        // With province_limit 0b101, the codes starting 11 and 13 are limited and 12 is not. With
        // score_limit 0b10, only 12 is score-limited.
        assertTrue(lb.isProvinceLimited("110000000000"));
        assertFalse(lb.isProvinceLimited("120000000000"));
        assertTrue(lb.isProvinceLimited("130000000000"));
        assertTrue(lb.isScoreLimited("120000000000"));
        assertFalse(lb.isScoreLimited("110000000000"));
        // the level outlives the process
        ReflectionHelpers.setField(AppClient.getInstance(), "lbsManager", null);
        assertEquals(2, AppClient.getInstance().getLbsManager().getLbLevel());
    }

    @Test
    public void theConfigIsFetchedAtMostEveryFiveMinutes() throws Exception {
        LbManager lb = AppClient.getInstance().getLbsManager();
        assertTrue(lb.shouldFetchLbConfig());
        lb.fetchLbConfig();
        // This polls at most 100 times, each run advancing the looper 100 ms and sleeping 20 ms,
        // so the wait is about 2 s of real time.
        for (int i = 0; i < 100 && !lb.isLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertFalse(lb.shouldFetchLbConfig());
        // At debug level 1 a fetch is due even right after loading; level 3 brings back the time
        // check.
        DebugConfig.debugLevel = 1;
        assertTrue(lb.shouldFetchLbConfig());
        DebugConfig.debugLevel = 3;
        // Moving the stored request time five minutes back makes a fetch due again.
        GlobalPrefs.setLongByKey(host.app(), "lb_request_time", System.currentTimeMillis() - 5 * 60 * 1000);
        assertTrue(lb.shouldFetchLbConfig());
    }

    @Test
    public void theAccessDialogOpensOnceAndLeadsToLogin() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        LbManager lb = AppClient.getInstance().getLbsManager();
        // The dialog is requested twice, but only one activity start is recorded.
        lb.showLbDialog();
        lb.showLbDialog();
        Intent shown = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(LbDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(shadowOf(host.app()).getNextStartedActivity());

        Activity dialog = host.start(shown);
        assertTrue(AppHost.visibleTexts(dialog).contains("Log in or become a VIP to see more"));
        // While logged out, the login button opens the login screen.
        dialog.findViewById(m.ipin.common.R.id.btn_login).performClick();
        assertEquals("com.quametra.module.account.LoginActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserCancellingTheAccessDialogClosesItWithoutOpeningLogin() throws Exception {
        host.login("13800000000", "123456");
        AppClient.getInstance().getLbsManager().showLbDialog();
        Intent shown = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(LbDialogActivity.class.getName(), shown.getComponent().getClassName());

        Activity dialog = host.start(shown);
        // For a logged-in user the same button only finishes the dialog.
        dialog.findViewById(m.ipin.common.R.id.btn_login).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(host.app()).getNextStartedActivity());
    }

    @Test
    public void aServiceRequestOfACardHolderAtLevelFiveIsHeldForTheAccessDialog() throws Exception {
        host.giveCard(null);
        host.login("13800000000", "123456");
        AppClient.getInstance().getPayManager().refresh();
        // The test waits up to 3 s for the pay manager to report the card as enabled before it
        // raises the level.
        host.waitFor(() -> AppClient.getInstance().getPayManager().isEnabled(), 3000);
        host.server.data.getJSONObject("app_conf").put("lb_level", 5);
        LbManager lb = AppClient.getInstance().getLbsManager();
        lb.fetchLbConfig();
        host.waitFor(lb::isLoaded, 3000);
        assertEquals(5, lb.getLbLevel());

        // a request of the app's own service, sent to the stand-in
        final int[] replies = {0};
        // The counter is a one-element array so the anonymous callback can increment it. Any
        // success or error reply counts once.
        ResponseCallback counted = new ResponseCallback() {
            public void onSuccess(JSONObject data) { replies[0]++; }
            public void onSuccess(String data) { replies[0]++; }
            public void onError(int code) { replies[0]++; }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("sch_id", "1");
        HttpRequestManager http = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        http.get(ApiUrls.SchoolUrls.schIntroUrl, params, counted);
        Intent shown = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(LbDialogActivity.class.getName(), shown.getComponent().getClassName());
        // The condition never holds, so this simply waits 500 ms and then checks that no reply
        // came.
        host.waitFor(() -> false, 500);
        assertEquals(0, replies[0]);
        Activity dialog = host.start(shown);
        dialog.findViewById(m.ipin.common.R.id.btn_vip).performClick();
        assertEquals("com.quametra.module.pay.VipCardShopActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(m.ipin.common.R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());

        // below level 5 it goes out
        GlobalPrefs.setLongByKey(host.app(), "lb_request_time", 0);
        host.server.data.getJSONObject("app_conf").put("lb_level", 2);
        lb.fetchLbConfig();
        host.waitFor(() -> lb.getLbLevel() == 2, 3000);
        http.get(ApiUrls.SchoolUrls.schIntroUrl, params, counted);
        host.waitFor(() -> replies[0] > 0, 5000);
        // Exactly one reply arrives, and no dialog is started this time.
        assertEquals(1, replies[0]);
        assertNull(shadowOf(host.app()).getNextStartedActivity());
    }
}
