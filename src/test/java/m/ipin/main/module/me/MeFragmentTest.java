/*
 * Robolectric tests of the "me" page, each driving it through an AppHost that setUp creates and
 * tearDown stops, so no test inherits another's host. Tests first set login or card state, open
 * MeActivity, let pending work settle, then read visible texts, click rows and check which screen,
 * dialog or intent follows. The tap helper opens a row's screen and finishes it so that several
 * rows can be checked from one page in turn. loaded reads the URL a screen's WebView was last
 * given, and redPoint reads a private flag of the tab icon by reflection.
 */
package m.ipin.main.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.FileUtils;
import com.quametra.module.pay.promocode.PromoCodeActivity;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.ipin.common.misc.ActivityConfResult;
import m.ipin.common.AppClient;
import m.ipin.common.storage.AppStorage;
import m.ipin.main.R;
import m.ipin.main.module.TabFragmentTest;
import m.ipin.main.module.me.setting.FeedbackActivity;
import m.ipin.main.module.me.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Created anew for each test; every test reaches the app and the host's server through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so one test's host never keeps running into
        // the next.
        host.stop();
    }

    /** The "me" page in its own host (the main screen's host does not compile yet). */
    private Activity openMeTab() throws Exception {
        Activity main = host.start(new Intent(host.app(), MeActivity.class));
        // With no screen class given, the call only lets pending work run for up to 300 ms before
        // callers read the views.
        host.runUntil(null, 300);
        return main;
    }

    @Test
    public void loggedInUserSeesProfileAndReachesSettings() throws Exception {
        // Login comes before the page opens, so the header is built for a logged-in user from the
        // start.
        host.login("13800000000", "123456");
        Activity main = openMeTab();

        List<String> texts = AppHost.visibleTexts(main);
        // The whole text list is the failure message, so a failed run shows what the page did
        // display.
        assertTrue(texts.toString(), texts.contains("Demo student"));
        assertTrue(texts.contains("18"));
        assertTrue(texts.contains("Activate a card"));

        main.findViewById(R.id.rl_profile_setting).performClick();
        // instanceof is also false for null, so a settings screen that never comes up within 1000
        // ms fails the test.
        assertTrue(host.runUntil(SettingActivity.class, 1000) instanceof SettingActivity);
    }

    @Test
    public void loggedOutUserMeetsTheLoginGate() throws Exception {
        // The page must open logged out, so the account is logged out before openMeTab.
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity main = openMeTab();

        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_profile_login).getVisibility());
        main.findViewById(R.id.rl_profile_collect).performClick();
        // A protected row answers a logged-out tap with a dialog instead of a screen; the latest
        // dialog is the one this click raised.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppHost.findText(alert.getWindow().getDecorView(), "Log in and enter your score to use this feature", TextView.class) != null);
        // getNextStartedActivity gives null when no start was recorded, so this proves the tap
        // opened nothing.
        assertNull(shadowOf(host.app()).getNextStartedActivity());
        // Dismissed so that the check below only passes if the promo-code row raises a new showing
        // dialog rather than finding this one.
        alert.dismiss();
        main.findViewById(R.id.rl_profile_promocode).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host.app()).getNextStartedActivity());

        main.findViewById(R.id.btn_profile_login).performClick();
        assertEquals("com.quametra.module.account.LoginActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppHost.visibleTexts(main).contains("Demo student"));
    }

    @Test
    public void theHeaderSwapsOnLoginAndLogout() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity main = openMeTab();

        // Logging in while the page is already open checks that the open header updates itself,
        // not only when it is created.
        host.login("13800000000", "123456");
        host.runUntil(null, 300);
        assertTrue(AppHost.visibleTexts(main).contains("Demo student"));
        // isShown is false when the button or any ancestor is not visible, so hiding the whole
        // block passes as well as hiding the button.
        assertFalse(main.findViewById(R.id.btn_profile_login).isShown());

        // logout(true) here, unlike the logout(false) used to prepare the other tests; the open
        // header must react to this one too.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        host.runUntil(null, 300);
        assertFalse(AppHost.visibleTexts(main).contains("Demo student"));
        assertTrue(main.findViewById(R.id.btn_profile_login).isShown());
    }

    /** Taps a row and returns the screen it opens, leaving the me page current again afterwards. */
    private Activity tap(Activity me, int row, Class<? extends Activity> screen) throws Exception {
        me.findViewById(row).performClick();
        Activity opened = host.runUntil(screen, 2000);
        // The opened activity's string form is the failure message, showing which screen came up
        // instead.
        assertTrue(String.valueOf(opened), screen.isInstance(opened));
        // Finishing the screen brings the me page back to the front so the next tap in the same
        // test reaches it; the returned activity can still be inspected for its texts and loaded
        // URL.
        opened.finish();
        return opened;
    }

    private static String loaded(Activity web) {
        // Finds a WebView in the screen's view tree and asks its Robolectric shadow for the last
        // URL it was told to load.
        return shadowOf(AppHost.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void theRowsOpenTheirPages() throws Exception {
        host.login("13800000000", "123456");
        Activity me = openMeTab();
        // Expected page URLs are built from the server's base URL; startsWith lets the app add
        // query parameters after the path.
        String base = host.server.getBaseUrl();

        Activity vip = tap(me, R.id.rl_profile_pay_normal, WebActivity.class);
        assertTrue(AppHost.visibleTexts(vip).contains("VIP card"));
        assertTrue(loaded(vip), loaded(vip).startsWith(base + "/api/myvip"));

        Activity team = tap(me, R.id.rl_profile_research_team, WebActivity.class);
        assertTrue(AppHost.visibleTexts(team).contains("Research team"));
        assertTrue(loaded(team), loaded(team).startsWith(base + "/api/page/man-data-team"));

        Activity feedback = tap(me, R.id.rl_profile_feedback, FeedbackActivity.class);
        assertTrue(AppHost.visibleTexts(feedback).contains("Feedback"));

        // Only the screen type is checked for the promo-code row, which tap already asserts.
        tap(me, R.id.rl_profile_promocode, PromoCodeActivity.class);

        me.findViewById(R.id.rl_profile_evaluate).performClick();
        // The store row starts no screen of the app but an ACTION_VIEW intent to a market URI,
        // read from the application's recorded starts.
        Intent store = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelnenex.career", store.getDataString());
    }

    @Test
    public void aCardHolderSeesItsCardInsteadOfTheActivation() throws Exception {
        // the demo user holds a card, as a purchase would give
        host.giveCard(JSON.parseObject("{\"package_name\":\"Gold card\"}"));
        host.login("13800000000", "123456");
        // The pay manager is refreshed after login, and the test waits until isVip turns true
        // before opening the page, which otherwise would show the activation row.
        AppClient.getInstance().getPayManager().refresh();
        host.waitFor(() -> AppClient.getInstance().getPayManager().isVip(), 3000);
        Activity me = openMeTab();

        List<String> texts = AppHost.visibleTexts(me);
        assertTrue(texts.toString(), texts.contains("My VIP card"));
        assertTrue(texts.contains("Gold card"));
        assertFalse(texts.contains("Activate a card"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_vip).getVisibility());
    }

    private static boolean redPoint(View icon) throws Exception {
        // getDeclaredField looks only at the icon's own class, so the icon must be the exact view
        // type that declares show, or NoSuchFieldException is thrown.
        java.lang.reflect.Field show = icon.getClass().getDeclaredField("show");
        show.setAccessible(true);
        return show.getBoolean(icon);
    }

    @Test
    public void theActivityConfigAddsRowsAndTheMeTabsRedPoint() throws Exception {
        // the manager asks the server for the activity config from its first use on, and keeps it
        // for the next start; a running process has it
        host.waitFor(() -> AppClient.getInstance().getMiscManager().hasMeTip(), 3000);
        // The config is kept in this file under the app's data directory; waiting until it reads
        // back as an ActivityConfResult shows the save has finished.
        String saved = AppStorage.getDataDir() + "activity_conf.ipin";
        host.waitFor(() -> FileUtils.readObjectFromFile(saved) instanceof ActivityConfResult, 3000);
        assertTrue(FileUtils.readObjectFromFile(saved) instanceof ActivityConfResult);
        // The main screen is opened here, unlike the other tests, because the red point sits on
        // its tab bar.
        FragmentActivity main = TabFragmentTest.openMain(host);
        View meTab = main.findViewById(R.id.iv_tab_item_my);
        assertTrue(redPoint(meTab));
        main.findViewById(R.id.ll_tab_item_my).performClick();
        // Runs the work the tab click posted to the main looper before the flag is read again.
        ShadowLooper.idleMainLooper();
        assertFalse(redPoint(meTab));

        View row = AppHost.findText(main.getWindow().getDecorView(), "Invite friends", TextView.class);
        assertTrue(row != null && row.isShown());
        ((View) row.getParent()).performClick();
        Activity web = host.runUntil(WebActivity.class, 2000);
        assertTrue(AppHost.visibleTexts(web).contains("Invite friends"));
        assertTrue(loaded(web), loaded(web).startsWith(host.server.getBaseUrl() + "/api/page/about-us"));
        // The cookie is looked up for the exact loaded URL, so the assertion shows the activity id
        // cookie applies to that page.
        String cookie = CookieManager.getInstance().getCookie(loaded(web));
        assertTrue(cookie, cookie.contains("activity_id=5808c246cea09904e1000004"));
    }
}
