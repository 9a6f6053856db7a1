/*
 * Drives the web screen under Robolectric with a logged-in user, checking how the page loads and
 * the JavaScript bridge the screen exposes. Each test opens the screen on the VIP intro page and
 * takes the NativeController object registered on its WebView. It calls that object's methods
 * directly, as page script would, then idles the main looper. Finally it checks the started
 * intents, the account state or the finishing flag. Setup runs in a set order: it ends any earlier
 * session and lets that settle before registering and logging in the test user.
 */
package com.quametra.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelnenex.career.AppHost;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.base.SchoolDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logging out first keeps a session left by another test from changing the token; idling
        // the looper lets the logout's posted work finish before the login.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        host.server.addUser("13500000001", "secret1");
        host.login("13500000001", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Extra cookies travel in a nested Bundle under "bundle", keyed "key_cookies", beside the url
     * and title extras.
     */
    private Activity openPage(String cookies) throws Exception {
        Intent intent = new Intent(host.app(), WebActivity.class);
        intent.putExtra("key_url", ApiUrls.PageUrls.vipIntroduceUrl);
        intent.putExtra("key_title", "VIP");
        Bundle bundle = new Bundle();
        bundle.putString("key_cookies", cookies);
        intent.putExtra("bundle", bundle);
        return host.start(intent);
    }

    private static WebView webView(Activity screen) {
        return AppHost.find(screen.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void thePageLoadsFromTheServerWithTheUsersCookies() throws Exception {
        Activity screen = openPage("vip_level=2");
        String url = shadowOf(webView(screen)).getLastLoadedUrl();

        // The page URL is rebased on the local server and gets the common query parameters,
        // including the current token, appended.
        assertTrue(url, url.startsWith(host.server.getBaseUrl() + "/api/vip/introduce?"));
        String token = AppClient.getInstance().getAccountManager().getToken();
        assertTrue(url, url.contains("token=" + token)); // the common parameters are added
        // Cookies are set for that URL: the token, the platform and the caller's vip_level=2 must
        // all be present.
        String cookies = CookieManager.getInstance().getCookie(url);
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("token=" + token));
        assertTrue(cookies, cookies.contains("_platform=android"));
        assertTrue(cookies, cookies.contains("vip_level=2"));
    }

    private BaseWebFragment.NativeController bridge(Activity screen) {
        // Asserts that the interface is registered before casting, so a missing bridge fails here
        // rather than with a null pointer later.
        Object bridge = shadowOf(webView(screen)).getJavascriptInterface("NativeController");
        assertNotNull(bridge);
        return (BaseWebFragment.NativeController) bridge;
    }

    private void idle() {
        // Bridge calls are checked only after the main looper has run for 100 ms, so that work
        // they post to it has taken effect.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theBridgeOpensLoginAndTheShopAndClosesThePage() throws Exception {
        Activity screen = openPage("");
        BaseWebFragment.NativeController bridge = bridge(screen);

        bridge.loginIpin("");
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        bridge.openPayShop();
        idle();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VipCardShopActivity.class.getName(), next.getComponent().getClassName());

        bridge.closeWeb();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBridgeSavesTheScoreAndLogsOut() throws Exception {
        Activity screen = openPage("");
        BaseWebFragment.NativeController bridge = bridge(screen);

        // The JSON mirrors a score reply; its province_id, wenli, score and score_rank values must
        // come back from getProvinceId, getWenLi, getScore and getRank.
        bridge.saveScore("{\"code\":0,\"data\":{\"user_id\":1000,\"province_id\":\"120000000000\",\"wenli\":2,"
                + "\"score\":555,\"score_rank\":4321,\"score_type\":\"score\",\"batch\":1,\"zj_opt_course\":[]}}");
        idle();
        AccountManager user = AppClient.getInstance().getAccountManager();
        assertEquals("120000000000", user.getProvinceId());
        assertEquals(2, user.getWenLi());
        assertEquals(555, user.getScore());
        assertEquals(4321, user.getRank());

        bridge.logoutIpin("");
        idle();
        // logoutIpin must end the session held by the account info manager.
        assertFalse(AppClient.getInstance().getAccountInfoManager().isLoggedIn());
    }

    @Test
    public void theBridgeOpensSchoolAndSchoolMajorPagesWithTheBatchOfThePage() throws Exception {
        Activity screen = openPage("");
        BaseWebFragment.NativeController bridge = bridge(screen);

        bridge.jumpToSchDetail("", "{\"sch_id\":\"s1\",\"sch_name\":\"North University\",\"batch\":2}");
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("sch_id"));
        // A batch number of 2 given by the page arrives as the code "bk2".
        assertEquals("bk2", next.getStringExtra("batch"));

        // no batch on the page: the diploma's first batch (diploma 5 = zk)
        bridge.jumpToSchMajDetail("", "{\"sch_id\":\"s1\",\"major_id\":\"m7\",\"diploma_id\":5}");
        idle();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchMajActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m7", next.getStringExtra("major_id"));
        assertEquals("zk1", next.getStringExtra("batch"));
        // The current account score is passed along; the default of -2 makes a missing extra fail.
        assertEquals(AppClient.getInstance().getAccountManager().getScore(), next.getIntExtra("score", -2));
    }
}
